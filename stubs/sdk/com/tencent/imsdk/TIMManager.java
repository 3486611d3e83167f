// Stands in for the Tencent IM SDK (in-process replacement): the messaging server cannot be had; own code written from the app's calls.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The in-process server: login state, conversations, and delivery of every sent message to every listener. */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final CopyOnWriteArrayList<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new ConcurrentHashMap<>();
    /** The app server's callback for the group messages that users send: the server's side, not the app's. */
    private volatile TIMMessageListener groupMessageCallback;
    private volatile String loginUser = "";
    private TIMUserConfig userConfig = new TIMUserConfig();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Callbacks reach the app on the main thread. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void succeed(final TIMCallBack callBack) {
        if (callBack != null) {
            post(callBack::onSuccess);
        }
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(TIMUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        loginUser = identifier;
        succeed(callBack);
    }

    public void logout(TIMCallBack callBack) {
        loginUser = "";
        succeed(callBack);
    }

    /** Empty while nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversations.computeIfAbsent(type + ":" + peer, key -> new TIMConversation(type, peer));
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + ":" + peer) != null;
    }

    /** No messages are stored locally, so this drops the conversation alone. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return deleteConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The app's server asks for each group message sent, as the real service calls it back after a send. */
    public void setGroupMessageCallback(TIMMessageListener callback) {
        groupMessageCallback = callback;
    }

    /**
     * Stamps the sender, hands a group message to the app server's callback, reports the send,
     * then hands the message to the listeners. A one-to-one message is received in the
     * conversation with its sender; a group message in the group's.
     */
    void deliver(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        msg.sender = loginUser;
        msg.conversation = conversation;
        TIMConversation received = conversation.getType() == TIMConversationType.C2C
                ? getConversation(TIMConversationType.C2C, msg.sender) : conversation;
        final List<TIMMessage> msgs = Collections.singletonList(new TIMMessage(msg, received));
        TIMMessageListener server = groupMessageCallback;
        if (server != null && conversation.getType() == TIMConversationType.Group) {
            server.onNewMessages(msgs);
        }
        if (callBack != null) {
            post(() -> callBack.onSuccess(msg));
        }
        post(() -> {
            for (TIMMessageListener listener : listeners) {
                if (listener.onNewMessages(msgs)) {
                    break;
                }
            }
        });
    }
}
