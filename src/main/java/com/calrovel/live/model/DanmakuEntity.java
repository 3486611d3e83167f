/*
 * Holds one bullet message and its sender as a serializable value. It is filled field by field
 * through the setters, in one step from a UserInfoModel by Danmaku, or by copying another
 * instance. Danmaku sets six fields and leaves danmuType and agentId as they were, so a caller
 * that needs those must set them separately.
 */
package com.calrovel.live.model;

import com.galmeto.base.bean.user.UserInfoModel;

import java.io.Serializable;

/**
 * One danmaku (bullet message): who sent it and the text. type 0 is a room danmaku, 1 a site-wide
 * one; danmuType names special kinds ("viphonor").
 */
public class DanmakuEntity implements Serializable {
    /**
     * Public, unlike the other fields, so the text can be read or set directly; Danmaku writes it
     * as well.
     */
    public String msg;
    private String userId;
    private String nickName;
    private String headPic;
    private String level;
    private int type;
    private String danmuType;
    private String agentId;

    public DanmakuEntity() {
    }

    /**
     * Copies all eight fields one by one; other must not be null. Strings cannot change, so the
     * copy and other cannot affect each other through them.
     */
    public DanmakuEntity(DanmakuEntity other) {
        this.msg = other.msg;
        this.userId = other.userId;
        this.nickName = other.nickName;
        this.headPic = other.headPic;
        this.level = other.level;
        this.type = other.type;
        this.danmuType = other.danmuType;
        this.agentId = other.agentId;
    }

    /**
     * Fills this danmaku as sent by user with the given text and type, and returns it.
     */
    public DanmakuEntity Danmaku(UserInfoModel user, String text, int type) {
        // The uid is stored as its text form, for example a uid of 1024 becomes "1024".
        this.userId = String.valueOf(user.getUid());
        this.nickName = user.getNickname();
        this.headPic = user.getAvatar();
        this.level = user.getVip_level();
        this.msg = text;
        this.type = type;
        return this;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDanmuType(String danmuType) {
        this.danmuType = danmuType;
    }

    public String getDanmuType() {
        return danmuType;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }
}
