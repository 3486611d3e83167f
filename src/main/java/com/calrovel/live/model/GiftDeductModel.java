/*
 * One record of a gain: when it happened, the amount gained, and the user's nickname and uid, all
 * kept as strings.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class GiftDeductModel implements Serializable {
    private String time;
    private String gain;
    private String nickname;
    private String uid;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGain() {
        return gain;
    }

    public String getTime() {
        return time;
    }
}
