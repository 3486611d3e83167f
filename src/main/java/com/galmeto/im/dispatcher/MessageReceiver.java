/*
 * One receiver is attached to the SDK as soon as the class is initialized, and unregister/register
 * detach and reattach it. Group listeners sit in maps from listener to its set of group ids,
 * guarded by this object's lock, while one-to-one listeners sit in copy-on-write lists. Each
 * incoming message is split into elements, and each element is routed by a fixed order of tests:
 * group system element, then group conversation, then one-to-one text, then one-to-one custom.
 */
package com.galmeto.im.dispatcher;

import com.galmeto.im.call.C2CLinkListener;
import com.galmeto.im.call.C2CPKListener;
import com.galmeto.im.call.GroupMsgListener;
import com.galmeto.im.call.GroupSystemMsgListener;
import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TextMessage;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes every message the IM SDK receives and hands each element to the listeners of its kind:
 * group text/custom messages and group system messages to the listeners registered for that
 * group, one-to-one text messages to the link listeners, one-to-one custom messages to the PK
 * listeners. It listens from its creation until unregister (IMInitialize.init listens again).
 */
public class MessageReceiver implements TIMMessageListener {
    /**
     * Built eagerly, and the constructor calls register, so the first getInstance call already
     * starts receiving.
     */
    private static final MessageReceiver instance = new MessageReceiver();

    /**
     * Insertion-ordered, so the listeners of one group are called in the order they were first
     * added, and adding a listener again keeps its original position.
     */
    private final Map<GroupMsgListener, Set<String>> groupMsgListeners = new LinkedHashMap<>();
    private final Map<GroupSystemMsgListener, Set<String>> groupSystemMsgListeners = new LinkedHashMap<>();
    /**
     * Copy-on-write, so dispatch can iterate while listeners are added or removed; the contains
     * checks in the add methods skip duplicates.
     */
    private final List<C2CLinkListener> c2cLinkListeners = new CopyOnWriteArrayList<>();
    private final List<C2CPKListener> c2cPKListeners = new CopyOnWriteArrayList<>();

    public static MessageReceiver getInstance() {
        return instance;
    }

    private MessageReceiver() {
        register();
    }

    /**
     * The constructor and IMInitialize (init, and setEnabled when going online) call this; after
     * unregister no listener here is called until register runs again.
     */
    public void register() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public void unregister() {
        TIMManager.getInstance().removeMessageListener(this);
    }

    /**
     * A listener added again keeps the groups it had and gets the new ones too.
     */
    public synchronized void addGroupMsgListener(GroupMsgListener listener, List<String> groupIds) {
        add(groupMsgListeners, listener, groupIds);
    }

    public synchronized void removeGroupMsgListener(GroupMsgListener listener) {
        // Drops the listener from all of its groups at once; there is no per-group removal.
        groupMsgListeners.remove(listener);
    }

    public synchronized void addGroupSystemMsgListener(GroupSystemMsgListener listener, List<String> groupIds) {
        add(groupSystemMsgListeners, listener, groupIds);
    }

    public synchronized void removeGroupSystemMsgListener(GroupSystemMsgListener listener) {
        groupSystemMsgListeners.remove(listener);
    }

    public void addC2CLinkListener(C2CLinkListener listener) {
        if (!c2cLinkListeners.contains(listener)) {
            c2cLinkListeners.add(listener);
        }
    }

    public void removeC2CLinkListener(C2CLinkListener listener) {
        c2cLinkListeners.remove(listener);
    }

    public void addC2CPKListener(C2CPKListener listener) {
        if (!c2cPKListeners.contains(listener)) {
            c2cPKListeners.add(listener);
        }
    }

    public void removeC2CPKListener(C2CPKListener listener) {
        c2cPKListeners.remove(listener);
    }

    private static <T> void add(Map<T, Set<String>> listeners, T listener, List<String> groupIds) {
        Set<String> groups = listeners.get(listener);
        if (groups == null) {
            groups = new HashSet<>();
            listeners.put(listener, groups);
        }
        // An empty list still registers the listener but gives it no groups, so it receives
        // nothing; repeated ids collapse in the set, and a null list makes addAll throw
        // NullPointerException.
        groups.addAll(groupIds);
    }

    /**
     * The listeners registered for the group, copied so that a listener may unregister while
     * being called.
     */
    private synchronized <T> List<T> listenersOf(Map<T, Set<String>> listeners, String groupId) {
        List<T> result = new ArrayList<>();
        for (Map.Entry<T, Set<String>> entry : listeners.entrySet()) {
            if (entry.getValue().contains(groupId)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Returns false, so the SDK's other listeners (e.g. TCPKMgr) get the messages too.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // Each non-null element is dispatched on its own, so a message holding one text and
            // one custom element reaches dispatch twice, once as TextMessage and once as
            // BaseCustomMessage.
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (msg.getElement(i) != null) {
                    dispatch(IMMessage.create(msg, msg.getElement(i)));
                }
            }
        }
        return false;
    }

    private void dispatch(IMMessage msg) {
        TIMMessage timMessage = msg.getTIMMessage();
        String peer = timMessage.getConversation().getPeer();
        // Tested first, so a group system element goes only to the system listeners, even when it
        // arrives in a group conversation.
        if (msg.getElemType() == TIMElemType.GroupSystem) {
            String groupId = groupIdOf(timMessage);
            for (GroupSystemMsgListener listener : listenersOf(groupSystemMsgListeners, groupId)) {
                listener.onGroupSystemMsg(msg, groupId);
            }
        } else if (timMessage.getConversation().getType() == TIMConversationType.Group) {
            for (GroupMsgListener listener : listenersOf(groupMsgListeners, peer)) {
                listener.onGroupMsg(msg, peer);
            }
        } else if (msg instanceof TextMessage) {
            for (C2CLinkListener listener : c2cLinkListeners) {
                listener.onTextMsg((TextMessage) msg);
            }
        } else if (msg instanceof BaseCustomMessage) {
            for (C2CPKListener listener : c2cPKListeners) {
                listener.onCustomMsg((BaseCustomMessage) msg);
            }
        }
    }

    /**
     * Takes the first group system element in the whole message and falls back to the peer; with
     * two such elements for groups g1 and g2, both dispatches use g1.
     */
    private static String groupIdOf(TIMMessage timMessage) {
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            if (timMessage.getElement(i) instanceof TIMGroupSystemElem) {
                return ((TIMGroupSystemElem) timMessage.getElement(i)).getGroupId();
            }
        }
        return timMessage.getConversation().getPeer();
    }
}
