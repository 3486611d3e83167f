/*
 * Serializable bean holding a uid, rid, nickname, cover, level, type and two URL strings. Only
 * uid, type and accelerateUrl have getters, so the other five fields can be set but not read back
 * through this class.
 */
package com.calrovel.live.model.pk;

import java.io.Serializable;

public class RequestPKModel implements Serializable {
    /**
     * Every field starts null and stays null until its setter runs.
     */
    private String uid;
    private String rid;
    private String nickname;
    private String cover;
    private String level;
    private String type;
    private String steamUrl;
    private String accelerateUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
