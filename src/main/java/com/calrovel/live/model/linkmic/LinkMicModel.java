/*
 * Describes one participant on a linked mic: uid, nickname, cover, a push url, an accelerate url
 * and the int micNum. nickname and cover can be set but have no getter here, while the other four
 * fields can be both set and read.
 */
package com.calrovel.live.model.linkmic;

import java.io.Serializable;

public class LinkMicModel implements Serializable {
    private String uid;
    private String nickname;
    private String cover;
    private String pushUrl;
    private String accelerateUrl;
    /**
     * An int, so it is 0 until setMicNum is called.
     */
    private int micNum;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getAccelerateUrl() {
        return accelerateUrl;
    }

    public void setAccelerateUrl(String accelerateUrl) {
        this.accelerateUrl = accelerateUrl;
    }

    public int getMicNum() {
        return micNum;
    }

    public void setMicNum(int micNum) {
        this.micNum = micNum;
    }
}
