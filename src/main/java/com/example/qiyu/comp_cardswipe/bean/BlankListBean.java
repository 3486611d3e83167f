/*
 * Holds one blacklisted user's id, nickname, avatar and level as plain fields with a getter and
 * setter each, ready for JSON conversion.
 */
package com.example.qiyu.comp_cardswipe.bean;

/**
 * One user on the local blacklist, stored as JSON in the "blank" preferences.
 */
public class BlankListBean {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * A primitive int, so an unset level reads as 0 and never as null.
     */
    private int level;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
