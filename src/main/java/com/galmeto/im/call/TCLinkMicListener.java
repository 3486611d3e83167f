package com.galmeto.im.call;

/**
 * Link-mic commands received one-to-one: uid is the sender, the second value the command's
 * parameter.
 */
public interface TCLinkMicListener {
    /** 100001: a viewer asks the host to link. */
    void onReceiveLinkMicRequest(String uid, String request);

    /** 100002: the host accepted; the parameter holds its stream addresses. */
    void onReceiveLinkMicResponse(String uid, String response);

    /** 100003: the host refused; the parameter is the reason. */
    void onReceiveLinkMicRefuse(String uid, String response);

    /** 100007: a link-mic message. */
    void onReceiveLinkMicMessage(String uid, String message);

    /** 100006: the user quitUid left the link. */
    void onReceiveLinkMicQuit(String senderId, String quitUid);
}
