/*
 * One entry in a PK list: uid, nickname, avatar, star and level, all strings read through getters,
 * with no setters.
 */
package com.calrovel.live.model.pk;

import java.io.Serializable;

public class PKListModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String star;
    private String level;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getStar() {
        return star;
    }

    public String getLevel() {
        return level;
    }
}
