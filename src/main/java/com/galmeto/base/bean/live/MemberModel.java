/*
 * Holds one member entry as uid, avatar, vip_level and medal_use plus three booleans: ismanager,
 * my_agent and is_viceAgent. No method sets any field.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class MemberModel implements Serializable {
    private String uid;
    private String avatar;
    private String vip_level;
    private boolean ismanager;
    private boolean my_agent;
    private boolean is_viceAgent;
    private String medal_use;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVip_level() {
        return vip_level;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    /**
     * A boolean getter named getMy_agent rather than isMy_agent; callers have to use this exact
     * name.
     */
    public boolean getMy_agent() {
        return my_agent;
    }

    public boolean is_viceAgent() {
        return is_viceAgent;
    }

    public String getMedal_use() {
        return medal_use;
    }
}
