/*
 * Holds one member entry as uid, nickname, avatar, level, the ismanager flag and medal_use_lower,
 * with level kept as a String. No method sets any field, so anything not loaded stays null or
 * false.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class MamberModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private boolean ismanager;
    private String medal_use_lower;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    public String getMedal_use_lower() {
        return medal_use_lower;
    }
}
