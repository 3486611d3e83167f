/*
 * Data for starting a live session: an xanchor value, the VIP level, a list of stream urls held in
 * steamurl, and a star value.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class StartLiveModel implements Serializable {
    private String xanchor;
    private String vip_level;
    private List<String> steamurl;
    private String star;

    public String getXanchor() {
        return xanchor;
    }

    public String getVip_level() {
        return vip_level;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public String getStar() {
        return star;
    }
}
