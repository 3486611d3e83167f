/*
 * Groups a family's live rooms: an agent_inx value, the family's name and the list of its
 * LiveModel rooms, all read-only through getters.
 */
package com.calrovel.live.model;

import com.galmeto.base.bean.live.LiveModel;
import java.io.Serializable;
import java.util.List;

public class FamilyLiveModel implements Serializable {
    private String agent_inx;
    private String family;
    private List<LiveModel> liveList;

    public String getAgent_inx() {
        return agent_inx;
    }

    public String getFamily() {
        return family;
    }

    public List<LiveModel> getLiveList() {
        return liveList;
    }
}
