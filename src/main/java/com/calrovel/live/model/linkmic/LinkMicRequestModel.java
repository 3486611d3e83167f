/*
 * A link-mic request, built through setters: the caller's uid, nickname, cover, level, sex, stream
 * url and accelerate url. Five of these can be read back, but level and sex only have setters, so
 * they are carried and not read in this class.
 */
package com.calrovel.live.model.linkmic;

import java.io.Serializable;

public class LinkMicRequestModel implements Serializable {
    /**
     * Set by the caller, as every field is; a field that is never set stays null.
     */
    private String uid;
    private String nickname;
    private String cover;
    private String level;
    private String sex;
    private String steamUrl;
    private String accelerateUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSteamUrl() {
        return steamUrl;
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
}
