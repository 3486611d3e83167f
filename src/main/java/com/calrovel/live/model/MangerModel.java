/*
 * A manager entry with uid, nickname, avatar and join time. The first three can also be changed
 * through setters, while join_time can only be read.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class MangerModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * Kept as the text received, so its format is whatever the source sends.
     */
    private String join_time;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJoin_time() {
        return join_time;
    }
}
