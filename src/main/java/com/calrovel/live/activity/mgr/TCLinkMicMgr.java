package com.calrovel.live.activity.mgr;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.MessageSender;
import com.galmeto.im.call.C2CLinkListener;
import com.galmeto.im.dispatcher.MessageReceiver;
import com.galmeto.im.manager.IMManager;
import com.galmeto.im.msg.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 房间连麦管理 (one-to-one commands of the first link-mic version): 10001 a request, 10002 the
 * answer (result 1 agreed, 2 refused with a reason), 10004 a guest's stream is up, 10005 a guest
 * left, 10006 the link was ended for the receiver.
 */
public class TCLinkMicMgr implements C2CLinkListener {
    private static final int CMD_REQUEST = 10001;
    private static final int CMD_RESPONSE = 10002;
    private static final int CMD_MEMBER_JOIN = 10004;
    private static final int CMD_MEMBER_EXIT = 10005;
    private static final int CMD_KICK = 10006;

    private static TCLinkMicMgr instance;

    private final MessageSender messageSender = new MessageSender();
    private TCLinkMicListener listener;

    public interface TCLinkMicListener {
        /**
         * A request; content is what the requester sent, linkType 0 video or 1 audio.
         */
        void onLegacyLinkMicRequest(String userId, String content, int linkType);

        /**
         * An answer: result 1 agreed, 2 refused; message is the refusal's reason, else the content.
         */
        void onLinkMicResponse(String userId, int result, String message);

        /**
         * The guest userId pushes its stream, played at playUrl.
         */
        void onLinkMicStreamReady(String userId, String playUrl);

        void onLinkMicStopped(String userId);

        void onLinkMicReset();
    }

    public static TCLinkMicMgr getInstance() {
        if (instance == null) {
            synchronized (TCLinkMicMgr.class) {
                if (instance == null) {
                    instance = new TCLinkMicMgr();
                }
            }
        }
        return instance;
    }

    /**
     * 系统版本是否支持连麦
     */
    public static boolean isLinkMicSupported() {
        return IMManager.getInstance().isSdkSupported();
    }

    /**
     * A null listener stops the reception.
     */
    public void setListener(TCLinkMicListener listener) {
        this.listener = listener;
        if (listener != null) {
            MessageReceiver.getInstance().addC2CLinkListener(this);
        } else {
            MessageReceiver.getInstance().removeC2CLinkListener(this);
        }
    }

    /**
     * command 1 sends a request, any other value an answer with that result; content is the
     * request's text or the answer's {"reason": ...}.
     */
    public void sendLinkMicMessage(String toUserId, int command, String content, int linkType) {
        JSONObject param = new JSONObject();
        try {
            param.put("result", command);
            param.put("content", content);
            param.put("linkType", linkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageSender.sendC2CActionMsg(toUserId, command == 1 ? CMD_REQUEST : CMD_RESPONSE, param.toString(), null);
    }

    /**
     * Tells the host that this guest's stream is up and where it plays.
     */
    public void notifyPushBegin(String hostUid, String userId, String playUrl) {
        IMManager.getInstance().sendLinkMicJoinMsg(hostUid, userId, playUrl, null);
    }

    @Override
    public void onTextMsg(TextMessage msg) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject json = (JSONObject) new JSONTokener(msg.getText()).nextValue();
            String userId = json.optString("userId");
            if (userId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                return;
            }
            int action = json.optInt("userAction");
            String param = json.optString("param");
            if (CMD_REQUEST == action) {
                JSONObject request = new JSONObject(param);
                listener.onLegacyLinkMicRequest(userId, request.optString("content"), request.optInt("linkType"));
            } else if (CMD_RESPONSE == action) {
                JSONObject response = new JSONObject(param);
                String content = response.optString("content");
                String reason = content;
                if (content.startsWith("{")) {
                    reason = new JSONObject(content).optString("reason", content);
                }
                listener.onLinkMicResponse(userId, response.optInt("result"), reason);
            } else if (CMD_MEMBER_JOIN == action) {
                JSONObject join = new JSONObject(param);
                listener.onLinkMicStreamReady(join.optString("joinerID"), join.optString("playUrl"));
            } else if (CMD_MEMBER_EXIT == action) {
                listener.onLinkMicStopped(userId);
            } else if (CMD_KICK == action) {
                listener.onLinkMicReset();
            }
        } catch (Exception e) {
            // Text that is not a JSON object is no command.
        }
    }
}
