/*
 * A reply to a link-mic request with the uid, stream url and accelerate url, plus a
 * LinkMicThreeModel. uid and steamUrl can be set but have no getter here; threeModel stays null
 * unless setThreeModel is called.
 */
package com.calrovel.live.model.linkmic;

import java.io.Serializable;

public class LinkMicResponseModel implements Serializable {
    private String uid;
    private String steamUrl;
    private String accelerateUrl;
    private LinkMicThreeModel threeModel;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSteamUrl(String steamUrl) {
        this.steamUrl = steamUrl;
    }

    public String getAccelerateUrl() {
        return accelerateUrl;
    }

    public void setAccelerateUrl(String accelerateUrl) {
        this.accelerateUrl = accelerateUrl;
    }

    public LinkMicThreeModel getThreeModel() {
        return threeModel;
    }

    public void setThreeModel(LinkMicThreeModel threeModel) {
        this.threeModel = threeModel;
    }
}
