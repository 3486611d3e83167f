/*
 * Serializable holder of seven strings: uid, nickname, avatar, level, contents, agent_id and
 * shell. Each field has only a getter, so no value can be changed through this class once set.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class AllDanmuModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private String contents;
    private String agent_id;
    private String shell;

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

    public String getContents() {
        return contents;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getShell() {
        return shell;
    }
}
