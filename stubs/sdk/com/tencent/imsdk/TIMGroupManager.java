// Stands in for the Tencent IM SDK (in-process replacement): the messaging server cannot be had; own code written from the app's calls.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps groups in memory (group id to notification). Create, join, quit and delete succeed. */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, String> notifications = new ConcurrentHashMap<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public static class CreateGroupParam {
        String groupId;

        /** Type and name are not kept: nothing reads them back. */
        public CreateGroupParam(String type, String name) {
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }

    public static class ModifyGroupInfoParam {
        final String groupId;
        String notification;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }
    }

    /**
     * Reports the group id after a server round trip (one frame), as the host's screen is laid out
     * before the reply. Creating a group that exists keeps its notification.
     */
    public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> callBack) {
        final String groupId = param.groupId;
        if (!notifications.containsKey(groupId)) {
            notifications.put(groupId, "");
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> callBack.onSuccess(groupId), 20);
    }

    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack callBack) {
        if (param.notification != null) {
            notifications.put(param.groupId, param.notification);
        }
        TIMManager.succeed(callBack);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMManager.succeed(callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        TIMManager.succeed(callBack);
    }

    /** Forgets the group and tells the listeners that the logged-in user dismissed it. */
    public void deleteGroup(String groupId, TIMCallBack callBack) {
        notifications.remove(groupId);
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, groupId,
                TIMManager.getInstance().getLoginUser(), new byte[0]));
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(msg, null);
        TIMManager.succeed(callBack);
    }

    /**
     * The app server's side of the messaging server: a custom group system message (e.g. a room
     * notice) from the server to everyone in the group.
     */
    public void sendCustomSystemMessage(String groupId, byte[] userData) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, groupId, "", userData));
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(msg, null);
    }

    /** One result for each known group among the ids; no list is an invalid request. */
    public void getGroupInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        if (groupIds == null) {
            TIMManager.post(() -> callBack.onError(6017, "invalid parameters"));
            return;
        }
        final List<TIMGroupDetailInfoResult> results = new ArrayList<>();
        for (String groupId : groupIds) {
            String notification = notifications.get(groupId);
            if (notification != null) {
                results.add(new TIMGroupDetailInfoResult(notification));
            }
        }
        TIMManager.post(() -> callBack.onSuccess(Collections.unmodifiableList(results)));
    }
}
