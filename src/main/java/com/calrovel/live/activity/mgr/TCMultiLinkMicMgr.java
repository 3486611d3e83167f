/*
 * Routes link-mic commands both ways: outgoing ones leave through one MessageSender as one-to-one
 * action messages, and incoming one-to-one text messages reach onTextMsg once setListener has
 * registered this object with MessageReceiver. onTextMsg parses each text as JSON and drops those
 * carrying the current user's own id. It then calls the listener method that matches userAction.
 * The listener field ties the two directions together: setListener must be given a listener before
 * anything is received, and release clears it and unregisters.
 */
package com.calrovel.live.activity.mgr;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.MessageSender;
import com.galmeto.im.call.C2CLinkListener;
import com.galmeto.im.dispatcher.MessageReceiver;
import com.galmeto.im.msg.TextMessage;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 多人连麦管理: the one-to-one link-mic commands between the host and up to two guests, the same
 * codes IMManager sends: 100001 a request, 100002 accepted (the host's stream addresses), 100003
 * refused (the reason), 100006 a guest left (its uid), 100007 a link notice.
 */
public class TCMultiLinkMicMgr implements C2CLinkListener {
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static TCMultiLinkMicMgr instance;

    private final MessageSender messageSender = new MessageSender();
    private TCMultiLinkMicListener listener;

    /**
     * Each method receives the sender's userId and the raw param string of the message, or an
     * empty string when param is absent.
     */
    public interface TCMultiLinkMicListener {
        void onLinkMicRequest(String userId, String request);

        void onLinkMicAccepted(String userId, String response);

        void onLinkMicMessage(String userId, String message);

        void onLinkMicEnded(String userId, String leaveUid);

        void onLinkMicNotice(String userId, String content);
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from creating two instances.
     */
    public static TCMultiLinkMicMgr getInstance() {
        if (instance == null) {
            synchronized (TCMultiLinkMicMgr.class) {
                if (instance == null) {
                    instance = new TCMultiLinkMicMgr();
                }
            }
        }
        return instance;
    }

    /**
     * A null listener stops the reception.
     */
    public void setListener(TCMultiLinkMicListener listener) {
        this.listener = listener;
        // Registration follows the listener, so onTextMsg is only called while there is someone to
        // tell.
        if (listener != null) {
            MessageReceiver.getInstance().addC2CLinkListener(this);
        } else {
            MessageReceiver.getInstance().removeC2CLinkListener(this);
        }
    }

    /**
     * sendRequest and sendResponse forward here unchanged, so only the command code tells the
     * receiver which kind of message it is.
     */
    public void sendCommand(int command, String toUserId, String content) {
        messageSender.sendC2CActionMsg(toUserId, command, content, null);
    }

    public void sendRequest(int command, String toUserId, String request) {
        sendCommand(command, toUserId, request);
    }

    public void sendResponse(int command, String toUserId, String response) {
        sendCommand(command, toUserId, response);
    }

    public void release() {
        setListener(null);
    }

    @Override
    public void onTextMsg(TextMessage msg) {
        // Messages arriving without a listener are dropped before any parsing.
        if (listener == null) {
            return;
        }
        try {
            // Text that is a JSON array or a plain value fails this cast, and invalid JSON fails
            // the parse; both end in the catch below.
            JSONObject json = (JSONObject) new JSONTokener(msg.getText()).nextValue();
            String userId = json.optString("userId");
            // Skips messages carrying the current user's own id; a missing userId reads as an
            // empty string and goes on.
            if (userId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                return;
            }
            String param = json.optString("param");
            // A missing userAction reads as 0 and falls to default; for example
            // {"userId":"42","userAction":100002,"param":"p"} calls onLinkMicAccepted("42", "p").
            switch (json.optInt("userAction")) {
                case 100001:
                    listener.onLinkMicRequest(userId, param);
                    break;
                case 100002:
                    listener.onLinkMicAccepted(userId, param);
                    break;
                case 100003:
                    listener.onLinkMicMessage(userId, param);
                    break;
                case 100006:
                    listener.onLinkMicEnded(userId, param);
                    break;
                case 100007:
                    listener.onLinkMicNotice(userId, param);
                    break;
                // Codes not listed here, such as 100004 or 100005, are ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            // Text that is not a JSON object is no command.
        }
    }
}
