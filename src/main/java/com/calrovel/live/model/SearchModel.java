/*
 * One search hit: a user's uid, nickname, avatar and level, whether they are followed, and their
 * room as a LiveModel. Only follow has a setter, so it can change after the object is built while
 * the rest stays as received.
 */
package com.calrovel.live.model;

import com.galmeto.base.bean.live.LiveModel;
import java.io.Serializable;

public class SearchModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private boolean follow;
    private LiveModel avroom;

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

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public LiveModel getAvroom() {
        return avroom;
    }
}
