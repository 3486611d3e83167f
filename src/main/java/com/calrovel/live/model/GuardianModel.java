/*
 * One guardian entry: the user's uid, an ouid, the nickname, avatar and an amount, all strings
 * with getters only.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class GuardianModel implements Serializable {
    private String uid;
    private String ouid;
    private String nickname;
    private String avatar;
    /**
     * Kept as text; parse it before any arithmetic.
     */
    private String amount;

    public String getUid() {
        return uid;
    }

    public String getOuid() {
        return ouid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAmount() {
        return amount;
    }
}
