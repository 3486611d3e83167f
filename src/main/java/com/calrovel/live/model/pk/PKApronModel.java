/*
 * One user row in a PK: uid, avatar, nickname, level, shell amount and VIP level. Each field has a
 * getter and a setter, so a row can be built or changed in place. PKCurrentResultModel lists these
 * rows for each side in topUid.
 */
package com.calrovel.live.model.pk;

import java.io.Serializable;

public class PKApronModel implements Serializable {
    private String uid;
    private String avatar;
    private String nickname;
    private String level;
    /**
     * A string; parse it before summing or comparing.
     */
    private String shell;
    private String vip_level;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getShell() {
        return shell;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }
}
