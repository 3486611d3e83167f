/*
 * Holds one user's profile as strings (showId, type, nickname, avatar, sex, level, vip_level,
 * fans, star, anchor_star) and booleans (is_agent, ismanager, liveManage, myconcern, noWords_all,
 * noWords_live). Only showId, type, liveManage and myconcern have setters, so just those four can
 * change on a loaded instance; the others keep their loaded values.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class UinfoModel implements Serializable {
    private String showId;
    private String type;
    private String nickname;
    private String avatar;
    private String sex;
    private String level;
    private String vip_level;
    private String fans;
    private String star;
    private String anchor_star;
    private boolean is_agent;
    private boolean ismanager;
    private boolean liveManage;
    private boolean myconcern;
    /**
     * noWords_all and noWords_live are separate flags with separate getters; nothing here derives
     * one from the other.
     */
    private boolean noWords_all;
    private boolean noWords_live;

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getLevel() {
        return level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public String getFans() {
        return fans;
    }

    public String getStar() {
        return star;
    }

    public String getAnchor_star() {
        return anchor_star;
    }

    public boolean isIs_agent() {
        return is_agent;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    public boolean isLiveManage() {
        return liveManage;
    }

    public void setLiveManage(boolean liveManage) {
        this.liveManage = liveManage;
    }

    public boolean isMyconcern() {
        return myconcern;
    }

    /**
     * Changes only this in-memory copy; nothing in the class passes the new value on.
     */
    public void setMyconcern(boolean myconcern) {
        this.myconcern = myconcern;
    }

    public boolean isNoWords_all() {
        return noWords_all;
    }

    public boolean isNoWords_live() {
        return noWords_live;
    }
}
