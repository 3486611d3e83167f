/*
 * Serializable holder of a LiveModel named living and the strings anchor, avatar and nickname, all
 * read-only. The live flag is the one settable field and stays false until setLive is called.
 */
package com.calrovel.live.model;

import com.galmeto.base.bean.live.LiveModel;

import java.io.Serializable;

public class BigRedModel implements Serializable {
    private LiveModel living;
    private String anchor;
    private String avatar;
    private String nickname;
    private boolean live;

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAnchor() {
        return anchor;
    }

    public LiveModel getLiving() {
        return living;
    }

    public boolean isLive() {
        return live;
    }
}
