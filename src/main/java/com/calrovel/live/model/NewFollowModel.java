package com.calrovel.live.model;

import java.io.Serializable;

/**
 * A followed user's uid, nickname and avatar, plus a choice flag that, unlike the other fields,
 * can be toggled through setChoice.
 */
public class NewFollowModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * Starts false.
     */
    private boolean choice;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
