// Stands in for the Tencent IM SDK (in-process replacement): the messaging server cannot be had; own code written from the app's calls.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong lastId = new AtomicLong();

    private final String msgId;
    private final List<TIMElem> elements;
    String sender = "";
    TIMConversation conversation;

    public TIMMessage() {
        msgId = String.valueOf(lastId.incrementAndGet());
        elements = new ArrayList<>();
    }

    /** The copy a receiver gets: same id, elements and sender, seen in the receiver's conversation. */
    TIMMessage(TIMMessage sent, TIMConversation conversation) {
        msgId = sent.msgId;
        elements = sent.elements;
        sender = sent.sender;
        this.conversation = conversation;
    }

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return msgId;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void getSenderProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
        final TIMUserProfile profile = TIMFriendshipManager.getInstance().profile(sender);
        TIMManager.post(() -> callBack.onSuccess(profile));
    }
}
