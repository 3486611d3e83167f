/*
 * Serializable bean of nine strings: identity and display fields plus respType, message, pkEndTime
 * and accelerateUrl. rid, nickname, cover and type can only be set here, while uid, respType,
 * message, pkEndTime and accelerateUrl have both a getter and a setter.
 */
package com.calrovel.live.model.pk;

import java.io.Serializable;

public class ResponsePKModel implements Serializable {
    private String uid;
    private String rid;
    private String nickname;
    private String cover;
    private String type;
    private String respType;
    private String message;
    /**
     * Kept as text, so any conversion into a time is left to the code that reads it.
     */
    private String pkEndTime;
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

    public void setType(String type) {
        this.type = type;
    }

    public String getRespType() {
        return respType;
    }

    public void setRespType(String respType) {
        this.respType = respType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPkEndTime() {
        return pkEndTime;
    }

    public void setPkEndTime(String pkEndTime) {
        this.pkEndTime = pkEndTime;
    }

    public String getAccelerateUrl() {
        return accelerateUrl;
    }

    public void setAccelerateUrl(String accelerateUrl) {
        this.accelerateUrl = accelerateUrl;
    }
}
