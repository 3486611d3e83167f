/*
 * Read-only serializable holder of three strings: time, nickname and uid, each with a getter only.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class BoundAnchorModel implements Serializable {
    private String time;
    private String nickname;
    private String uid;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }
}
