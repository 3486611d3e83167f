package com.galmeto.base.bean.user;

import java.io.Serializable;

/**
 * The user's editable profile as the profile editor loads it: avatar (with avatar_status true
 * while a new avatar awaits review), nickname, sex code ("1" male, "2" female), signature, and
 * age, the birthday saved, and freeNum, the nickname changes left free of charge.
 */
public class MultInfoModel implements Serializable {
    private String avatar;
    private boolean avatar_status;
    private String nickname;
    private String sex;
    private String sign;
    private String age;
    private String freeNum;

    public String getAvatar() {
        return avatar;
    }

    public boolean getAvatar_status() {
        return avatar_status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public String getAge() {
        return age;
    }

    public String getFreeNum() {
        return freeNum;
    }
}
