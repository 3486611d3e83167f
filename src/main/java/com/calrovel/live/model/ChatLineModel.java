package com.calrovel.live.model;

import com.calrovel.live.application.App;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;

import java.io.Serializable;

/**
 * One line of the room chat, as it goes through the group messages: the action code (260 a chat
 * message, 261 entered the room, 262 left the room, ...), the sender, the plain text in
 * normal_Msg and a MsgModel as JSON in msg.
 */
public class ChatLineModel implements Serializable {
    public int userAction;
    public int userId;
    public String headPic;
    public String nickName;
    public String vipLevel;
    public int isNewAgent;
    public int isPotential;
    public String normal_Msg;
    public String msg;
    private String chat_img;

    /**
     * Fills this line as the current user's "entered the room" line, with the user's medal image.
     */
    public ChatLineModel setEnterRoomMedel() {
        UserInfoModel userInfo = UserInfoManager.INSTANCE.getUserInfo();
        fill(261, userInfo, "进入了直播间", App.medalImg);
        isNewAgent = App.isNewAgent ? 1 : 0;
        isPotential = App.isPotential ? 1 : 0;
        return this;
    }

    /**
     * Fills this line as the given user's "left the room" line, with the medal image chatImg.
     */
    public ChatLineModel setExitRoomMedel(UserInfoModel userInfo, String chatImg) {
        fill(262, userInfo, "离开了直播间", chatImg);
        return this;
    }

    private void fill(int action, UserInfoModel userInfo, String text, String chatImg) {
        userAction = action;
        userId = userInfo.getUid();
        headPic = userInfo.getAvatar();
        nickName = userInfo.getNickname();
        vipLevel = userInfo.getVip_level();
        normal_Msg = text;
        chat_img = chatImg;
        msg = JsonUtil.getInstance().toJson(new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip_level(), text, userInfo));
    }
}
