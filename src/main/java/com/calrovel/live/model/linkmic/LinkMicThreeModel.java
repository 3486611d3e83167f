/*
 * Holds the tUid, tSteamUrl and tAccelerateUrl values carried in LinkMicResponseModel's
 * threeModel. tSteamUrl has only a setter, while tUid and tAccelerateUrl can be both set and read.
 */
package com.calrovel.live.model.linkmic;

import java.io.Serializable;

public class LinkMicThreeModel implements Serializable {
    private String tUid;
    private String tSteamUrl;
    private String tAccelerateUrl;

    public String gettUid() {
        return tUid;
    }

    public void settUid(String tUid) {
        this.tUid = tUid;
    }

    public void settSteamUrl(String tSteamUrl) {
        this.tSteamUrl = tSteamUrl;
    }

    public String gettAccelerateUrl() {
        return tAccelerateUrl;
    }

    public void settAccelerateUrl(String tAccelerateUrl) {
        this.tAccelerateUrl = tAccelerateUrl;
    }
}
