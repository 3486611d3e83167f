/*
 * One row of a ranking list: a user's uid, avatar, nickname and level, the value numval with a
 * companion diff_numval, and star and newStar values. Every field is a string with a getter only,
 * so numeric comparisons need parsing first.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class RankingListModel implements Serializable {
    private String uid;
    private String avatar;
    private String nickname;
    private String level;
    private String numval;
    private String diff_numval;
    private String star;
    private String newStar;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLevel() {
        return level;
    }

    public String getNumval() {
        return numval;
    }

    public String getDiff_numval() {
        return diff_numval;
    }

    public String getStar() {
        return star;
    }

    public String getNewStar() {
        return newStar;
    }
}
