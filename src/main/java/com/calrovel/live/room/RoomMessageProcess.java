/*
 * Turns the IM messages of one live room into calls on a RoomGroupMsgListener. processGroupMsg
 * switches on the action code; it parses the parameter as a ChatLineModel up front and, in some
 * cases, again as a gift, a danmaku or nested JSON, and it hands code 270 to processManageMsg.
 * processSystemMsg handles the three-part share form itself and passes decoded JSON to
 * processWorldMsg, which switches on its type string. Notices are filtered by comparing ids with
 * the current user's id, read from UserInfoManager on each message, or with the shown room's host
 * uid. JSONExceptions are caught and printed, so a malformed message stops before its listener
 * call.
 */
package com.calrovel.live.room;

import android.content.Context;

import com.calrovel.live.model.AllDanmuModel;
import com.calrovel.live.model.AllWorldModel;
import com.calrovel.live.model.BagGiftAnimModel;
import com.calrovel.live.model.BigRedModel;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.pk.PKCurrentResultModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.string.security.Base64Utils;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMUserProfile;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the room's IM messages and calls the room screen back for each kind.
 * <p>
 * Group messages come with their action code; most parameters are a chat line (ChatLineModel).
 * System messages are either "x|share|nickname" or Base64 JSON {"type": ..., "msgBody": ...}.
 */
public class RoomMessageProcess {
    /**
     * Only its host's uid is read, when a world message arrives; with a null model that uid
     * becomes an empty string.
     */
    private final LiveModel liveModel;
    private final RoomGroupMsgListener listener;
    /**
     * Whether the current user is the room's agent, as the enter-room reply says.
     */
    private boolean isMyAgent;

    /**
     * What the room screen does with the room's messages.
     */
    public interface RoomGroupMsgListener {
        void onKicked();

        void onRedPacketArrived();

        void onPkStart();

        void onPkEnd();

        void onPacketStateChanged(boolean isRoomShowNewShell);

        void onRedPacketFinished();

        void onNoSpeakMessage(String msg);

        void onNoSpeakTip(String tip);

        void onRoomForceClosed(String msg);

        void onKickedOut();

        void showTipDialog(String tip);

        void onSvgaMessage(String msg);

        void onBagGiftAnim(BagGiftAnimModel bagGiftAnimModel);

        void onReceiveChatMessage(ChatLineModel msg);

        /**
         * message is the notice's text, suid and is_abnormal come from its data object, and pkTime
         * is its ptime, 0 when absent.
         */
        void onPkResult(String message, String suid, int pkTime, String isAbnormal);

        void onOnePriceGift(GiftAnimationModel gift);

        void onSystemChatMessage(ChatLineModel message);

        /**
         * first is false for every call made from this class.
         */
        void onDanmaku(boolean first, DanmakuEntity danmuEntity);

        void onLiveBanned(String origin, long endTime);

        void onRankUp(int countRank, String countPrivilege);

        void onBigRedPacket(BigRedModel bigRedModel);

        void onNobleDanmu(AllDanmuModel danmuModel, DanmakuEntity danmuEntity);

        /**
         * isAdd is true only for normal_bigGrab.
         */
        void onWorldDanmu(boolean isAdd, AllWorldModel allWorldModel);

        /**
         * extension is a chat_img value; profile is the leaving user's id for group messages and
         * the host uid for normal_outLiveSendMsg.
         */
        void onMemberExit(UserInfoModel value, String extension, String profile);

        /**
         * isFinish is false for every call made from this class.
         */
        void onPkCurrentResult(CommonParseModel<PKCurrentResultModel> resultModel, boolean isFinish);

        /** The user's account is in use elsewhere: the room closes. */
        void onPkEnabled();

        /** The current user was muted (true) or the mute was lifted (false). */
        void onNoWordsChanged(boolean isNoWords);

        /** The current user's account was blocked: the notice says why. */
        void onGiftMessage(String gifName);

        /** 277 and 278 name the user whose voice link starts and ends. */
        void onSystemMessage(String undercover);

        void onRoomEvent(String event);

        void showTopTip(String tip);

        void onTopTipReceived(String tip);

        void onRoomShowNewShell(boolean showNewShell);
    }

    /**
     * liveModel is the room shown; its host decides which room-wide notices concern this room.
     */
    public RoomMessageProcess(Context context, LiveModel liveModel, RoomGroupMsgListener listener) {
        this.liveModel = liveModel;
        this.listener = listener;
    }

    public void setMyAgent(boolean isMyAgent) {
        this.isMyAgent = isMyAgent;
    }

    /**
     * A group message: its action code, its parameter, its sender and the room's group.
     */
    public void processGroupMsg(int action, String param, TIMUserProfile sender, String groupId) {
        // Parsed for every action, even those that read param another way, so that aboutMe can
        // gate codes 269 and 270.
        ChatLineModel line = JsonUtil.getInstance().fromJson(param, ChatLineModel.class);
        // True only when the line parsed and its userId equals the current user's id.
        boolean aboutMe = line != null && line.userId == UserInfoManager.INSTANCE.getUserId();
        switch (action) {
            case 257: {//礼物
                GiftAnimationModel gift = JsonUtil.getInstance().fromJson(param, GiftAnimationModel.class);
                if (gift != null) {
                    listener.onOnePriceGift(gift);
                }
                break;
            }
            case 258: {//弹幕
                DanmakuEntity danmaku = JsonUtil.getInstance().fromJson(param, DanmakuEntity.class);
                // Empty or missing text drops the danmaku; first is passed as false.
                if (danmaku != null && danmaku.msg != null && !danmaku.msg.isEmpty()) {
                    listener.onDanmaku(false, danmaku);
                }
                break;
            }
            case 260://聊天
            case 261://进入房间
                if (line != null) {
                    listener.onReceiveChatMessage(line);
                }
                break;
            case 262: {//离开房间
                if (line != null) {
                    // The leaving user's fields are rebuilt as JSON by userJson and parsed into a
                    // UserInfoModel; chat_img is read from the raw param, and the userId is passed
                    // as a string.
                    UserInfoModel user = JsonUtil.getInstance().fromJson(userJson(line), UserInfoModel.class);
                    listener.onMemberExit(user, chatImg(param), String.valueOf(line.userId));
                }
                break;
            }
            case 265://点亮
            case 266://关注、分享
                if (line != null) {
                    listener.onSystemChatMessage(line);
                }
                break;
            case 267://踢人
                // The kick target is named by the line's msg, compared as a string with the
                // current user's id, not by the line's userId.
                if (line != null && UserInfoManager.INSTANCE.getUserIdtoString().equals(line.msg)) {
                    listener.onKicked();
                }
                break;
            case 269://关闭直播间
                // aboutMe also makes sure line is non-null before msg is read.
                if (aboutMe) {
                    listener.onRoomForceClosed(line.msg);
                }
                break;
            case 270:
                if (aboutMe) {
                    processManageMsg(line);
                }
                break;
            case 274://禁言状态变更
                try {
                    // The msg field is itself a JSON string, so it is parsed a second time; a
                    // missing msg gives "", which fails to parse and is only logged.
                    JSONObject state = new JSONObject(new JSONObject(param).optString("msg"));
                    if (UserInfoManager.INSTANCE.getUserIdtoString().equals(state.optString("uid"))) {
                        // isNoSpeek 1 gives true and any other number gives false; a missing key
                        // throws and is logged without a call.
                        listener.onNoWordsChanged(state.getInt("isNoSpeek") == 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 275: {//排名推送
                try {
                    JSONObject rank = new JSONObject(new JSONObject(param).optString("msg"));
                    // Both keys are required, and rank must be an int; otherwise the exception is
                    // logged and onRankUp is not called.
                    listener.onRankUp(rank.getInt("rank"), rank.getString("differ_points"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 276://进房间特效
                // The raw param is passed on unparsed.
                listener.onSvgaMessage(param);
                break;
            case 277:
            case 278:
                try {
                    String suid = new JSONObject(new JSONObject(param).optString("msg")).optString("suid");
                    // Both codes share the same parse, so 277 and 278 pass the same suid to
                    // different listener methods.
                    if (action == 277) {
                        listener.onSystemMessage(suid);
                    } else {
                        listener.onRoomEvent(suid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1016:
                listener.onPkStart();
                break;
            case 1017:
                listener.onPkEnd();
                break;
            default:
                break;
        }
    }

    /**
     * A management line about the current user: msg names the measure, nickName the scope and
     * headPic the duration in seconds.
     */
    private void processManageMsg(ChatLineModel line) {
        // A null msg becomes "" and falls to default, so nothing is called.
        String measure = line.msg == null ? "" : line.msg;
        switch (measure) {
            case "禁播":
                // headPic holds seconds: "3600" gives an end time of now plus 3,600,000 ms, while
                // "0", a negative or an unparsable value gives 0.
                long seconds = parseLong(line.headPic);
                listener.onLiveBanned("公会长禁播", seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0);
                break;
            case "踢人":
                listener.onKickedOut();
                break;
            case "禁言":
                if ("是全局".equals(line.nickName)) {
                    // Only the global scope reads headPic. The exact string "4294967296" selects
                    // the permanent tip; any other value is read as seconds and shown as whole
                    // minutes, e.g. "90" gives 1 by integer division.
                    if ("4294967296".equals(line.headPic)) {
                        listener.onNoSpeakTip("您已经被超管永久禁言! 如有问题请联系官方客服.");
                    } else {
                        listener.onNoSpeakTip("您已经被超管禁言：" + parseLong(line.headPic) / 60 + "分钟! 如有问题请联系官方客服.");
                    }
                } else {
                    listener.onNoSpeakTip("当前超管已经将您禁言了! 如有问题请联系官方客服.");
                }
                break;
            case "封号":
                listener.showTipDialog("您的账号因违规被管理员封停! 如有问题请联系官方客服.");
                break;
            default:
                break;
        }
    }

    /**
     * A system message of the room's group.
     */
    public void processSystemMsg(String sender, String message) {
        // A null message is ignored.
        if (message == null) {
            return;
        }
        if (message.contains("|")) {
            // split drops trailing empty strings, so "x|share|" yields two parts and is dropped;
            // only exactly three parts become a line.
            String[] parts = message.split("\\|");
            if (parts.length == 3) {
                ChatLineModel line = new ChatLineModel();
                // "weixin" maps to 255, "qq" to 256, and any other middle part, such as "share",
                // to 257; the first part is never read.
                line.userAction = "weixin".equals(parts[1]) ? 255 : "qq".equals(parts[1]) ? 256 : 257;
                line.nickName = parts[2];
                listener.onSystemChatMessage(line);
            }
            // Any message containing "|" stops here, even when it isn't three parts, so it is
            // never tried as Base64.
            return;
        }
        if (!Base64Utils.isBase64(message)) {
            return;
        }
        try {
            // The bytes from Base64Utils.a are read as UTF-8 and must form a JSON object. A
            // missing type or msgBody becomes "", and an empty type matches no case;
            // JSONExceptions thrown by processWorldMsg are also caught here.
            JSONObject object = new JSONObject(new String(Base64Utils.a(message), Charset.forName("UTF-8")));
            processWorldMsg(object.optString("type"), object.optString("msgBody"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cases that build a JSONObject from body throw JSONException for a malformed body, and
     * processSystemMsg catches and logs it.
     */
    private void processWorldMsg(String type, String body) throws JSONException {
        String myId = UserInfoManager.INSTANCE.getUserIdtoString();
        // hostId is the filter for room-specific notices; with no LiveModel it is an empty string.
        String hostId = liveModel == null ? "" : liveModel.getHost().getUid();
        switch (type) {
            case "normal_bigRed": {//大红包
                BigRedModel bigRed = JsonUtil.getInstance().fromJson(body, BigRedModel.class);
                if (bigRed != null) {
                    listener.onBigRedPacket(bigRed);
                }
                break;
            }
            case "normal_bigGrab"://普通礼物
            case "normal_luckGrab"://幸运礼物,上榜
            case "normal_enterLuckGrab": {//幸运礼物，未上榜
                AllWorldModel world = JsonUtil.getInstance().fromJson(body, AllWorldModel.class);
                if (world != null) {
                    // normal_bigGrab gives type 1, is added and has no lucky start;
                    // normal_luckGrab gives type 2, is not added and has no lucky start;
                    // normal_enterLuckGrab gives type 2, is not added and has a lucky start.
                    world.setType("normal_bigGrab".equals(type) ? 1 : 2);
                    world.setLuckyStart("normal_enterLuckGrab".equals(type));
                    listener.onWorldDanmu("normal_bigGrab".equals(type), world);
                }
                break;
            }
            case "normal_viphonor"://VIP开通弹幕
            case "normal_broadcast": {//广播弹幕
                AllDanmuModel danmuModel = JsonUtil.getInstance().fromJson(body, AllDanmuModel.class);
                if (danmuModel != null) {
                    DanmakuEntity danmaku = new DanmakuEntity();
                    danmaku.setHeadPic(danmuModel.getAvatar());
                    danmaku.setMsg(danmuModel.getContents());
                    danmaku.setUserId(danmuModel.getUid());
                    danmaku.setLevel(danmuModel.getLevel());
                    danmaku.setNickName(danmuModel.getNickname());
                    danmaku.setType(1);
                    // Stripping the prefix gives "viphonor" or "broadcast"; agentId is set to the
                    // host uid.
                    danmaku.setDanmuType(type.substring("normal_".length()));
                    danmaku.setAgentId(hostId);
                    listener.onNobleDanmu(danmuModel, danmaku);
                }
                break;
            }
            case "normal_waplogin"://wap 登录
                // Only a notice naming the current user's own uid calls onPkEnabled.
                if (myId.equals(new JSONObject(body).optString("uid"))) {
                    listener.onPkEnabled();
                }
                break;
            case "normal_forceOffline": {//封号或禁播通知
                JSONObject object = new JSONObject(body);
                if (myId.equals(object.optString("uid"))) {
                    // type "0" goes to onGiftMessage with the contents, and "1" goes to
                    // onLiveBanned with endTime, 0 if absent; other types do nothing.
                    if ("0".equals(object.optString("type"))) {
                        listener.onGiftMessage(object.optString("contents"));
                    } else if ("1".equals(object.optString("type"))) {
                        listener.onLiveBanned(object.optString("contents"), object.optLong("endTime"));
                    }
                }
                break;
            }
            case "normal_grabsocket"://红点开关
                // A missing status reads as false.
                listener.onPacketStateChanged(new JSONObject(body).optBoolean("status"));
                break;
            case "normal_sendMsgtoUser": {//发送消息给用户
                JSONObject object = new JSONObject(body);
                if (myId.equals(object.optString("uid"))) {
                    listener.showTipDialog(object.optString("contents"));
                }
                break;
            }
            case "normal_sendLiveRed": {
                JSONObject object = new JSONObject(body);
                // The red packet must be for this room's host and have a positive red_number; a
                // missing count reads as 0 and is ignored.
                if (hostId.equals(object.optString("live_id")) && object.optInt("red_number") > 0) {
                    listener.onRedPacketArrived();
                }
                break;
            }
            case "normal_liveRedOver":
                if (hostId.equals(new JSONObject(body).optString("live_id"))) {
                    listener.onRedPacketFinished();
                }
                break;
            case "normal_outLiveSendMsg": {
                JSONObject object = new JSONObject(body);
                JSONObject user = new JSONObject();
                // uid is read as an int, 0 when absent; the uid, nickname and vip_level keys are
                // the same ones userJson writes.
                user.put("uid", object.optInt("uid"));
                user.put("nickname", object.optString("nickname"));
                user.put("level", object.optString("level"));
                user.put("vip_level", object.optString("vipLevel"));
                // the notice came to this room's group: onMemberExit shows a line naming this room's host
                listener.onMemberExit(JsonUtil.getInstance().fromJson(user.toString(), UserInfoModel.class),
                        object.optString("chat_img"), hostId);
                break;
            }
            case "normal_pkprocess": {
                CommonParseModel<PKCurrentResultModel> result = JsonUtil.getInstance().fromJson(body,
                        new TypeToken<CommonParseModel<PKCurrentResultModel>>() {
                        }.getType());
                // The parsed result is passed on without a null or code check.
                listener.onPkCurrentResult(result, false);
                break;
            }
            case "normal_pkfinal": {
                JSONObject object = new JSONObject(body);
                JSONObject data = object.optJSONObject("data");
                // Without a data object nothing is called; ptime defaults to 0.
                if (data != null) {
                    listener.onPkResult(object.optString("message"), data.optString("suid"), data.optInt("ptime", 0),
                            data.optString("is_abnormal"));
                }
                break;
            }
            case "normal_usePlane": {
                JSONObject object = new JSONObject(body);
                // Every field is copied with optString, so a missing one becomes an empty string.
                BagGiftAnimModel model = new BagGiftAnimModel();
                model.setGifeName(object.optString("giftName"));
                model.setReciveId(object.optString("reciveId"));
                model.setReciveName(object.optString("reciveName"));
                model.setSendId(object.optString("sendId"));
                model.setSendName(object.optString("sendName"));
                model.setSvgaUrl(object.optString("svgaUrl"));
                listener.onBagGiftAnim(model);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The sender of a chat line as a UserInfoModel's JSON.
     */
    private String userJson(ChatLineModel line) {
        JSONObject user = new JSONObject();
        try {
            user.put("uid", line.userId);
            user.put("nickname", line.nickName);
            user.put("avatar", line.headPic);
            user.put("vip_level", line.vipLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user.toString();
    }

    /**
     * A param that isn't a JSON object yields an empty string rather than an error.
     */
    private String chatImg(String param) {
        try {
            return new JSONObject(param).optString("chat_img");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Null or non-numeric text gives 0, e.g. "12a" gives 0.
     */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
