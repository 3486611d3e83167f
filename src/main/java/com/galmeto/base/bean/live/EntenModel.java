/*
 * A flat record with no nesting: booleans such as ismanager, newAgent, liveManage, is_viceAgent,
 * potential, my_agent, onPKing and followed, two ints (redPackageNum and pk_ptime) and three
 * strings (vipLevel, accumulate_points and newStar).
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class EntenModel implements Serializable {
    private boolean ismanager;
    private String vipLevel;
    private boolean newAgent;
    private boolean liveManage;
    private boolean is_viceAgent;
    private boolean potential;
    private boolean my_agent;
    private int redPackageNum;
    private boolean onPKing;
    private int pk_ptime;
    private boolean noWords;
    private boolean followed;
    private String accumulate_points;
    private String newStar;

    public boolean isIsmanager() {
        return ismanager;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public boolean isNewAgent() {
        return newAgent;
    }

    public boolean isLiveManage() {
        return liveManage;
    }

    public boolean is_viceAgent() {
        return is_viceAgent;
    }

    public boolean isPotential() {
        return potential;
    }

    public boolean isMy_agent() {
        return my_agent;
    }

    public int getRedPackageNum() {
        return redPackageNum;
    }

    public boolean isOnPKing() {
        return onPKing;
    }

    public int getPk_ptime() {
        return pk_ptime;
    }

    public boolean isNoWords() {
        return noWords;
    }

    /**
     * noWords is the only field with a setter, so it alone can be changed on a held instance;
     * every other field keeps the value it was loaded with.
     */
    public void setNoWords(boolean noWords) {
        this.noWords = noWords;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String getAccumulate_points() {
        return accumulate_points;
    }

    public String getNewStar() {
        return newStar;
    }
}
