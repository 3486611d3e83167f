package com.calrovel.live.model;

import com.galmeto.base.bean.user.UserInfoModel;

import java.io.Serializable;

/**
 * The JSON body of a chat line (ChatLineModel.msg). isManagerStr is "是超管" on a super
 * manager's message.
 */
public class MsgModel implements Serializable {
    public String isManagerStr;
    private String level;
    private String vipLevel;
    private String msg;
    private UserInfoModel userInfo;
    private String msgType;
    private String targetId;
    private String targetName;
    private String senderName;
    private String svga;
    private String numColor;
    private String nameColor;
    private String uid;
    private String userName;

    public MsgModel(String level, String vipLevel, String msg, UserInfoModel userInfo) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.msg = msg;
        this.userInfo = userInfo;
    }

    /**
     * A message with four extra values: the message type, the target's id and name and the
     * sender's name. Other lines (effects, extras) put their own four values in these places.
     */
    public MsgModel(String level, String vipLevel, String msg, String msgType, String targetId, String targetName, String senderName) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.msg = msg;
        this.msgType = msgType;
        this.targetId = targetId;
        this.targetName = targetName;
        this.senderName = senderName;
    }

    /**
     * An entry effect: its svga and colours, and the user who entered.
     */
    public MsgModel(String svga, String numColor, String nameColor, String uid, String userName) {
        this.svga = svga;
        this.numColor = numColor;
        this.nameColor = nameColor;
        this.uid = uid;
        this.userName = userName;
    }
}
