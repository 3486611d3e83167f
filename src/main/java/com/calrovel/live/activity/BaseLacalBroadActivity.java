/*
 * Base activity that registers itself as a group listener on the ImEngine singleton for
 * chatRoomId, both in onCreate and on every onResume. On destroy it clears the engine's
 * conversation, unsubscribes and disconnects. The three TCChatRoomListener callbacks are empty
 * here, so group messages and notices have no effect unless a subclass overrides them.
 */
package com.calrovel.live.activity;

import android.os.Bundle;

import com.galmeto.im.call.TCChatRoomListener;
import com.galmeto.imengine.ImEngine;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserProfile;

public class BaseLacalBroadActivity extends BaseActivity implements TCChatRoomListener {
    private String chatRoomId = "00000";

    /**
     * With userIm true, the listener is added only after setOnlineStatus reports success, and an
     * error leaves the activity unregistered. With false, the listener is added at once.
     */
    public void joinChatRoom(boolean userIm) {
        if (userIm) {
            ImEngine.getInstance().setOnlineStatus(new TIMCallBack() {
                @Override
                public void onError(int code , String msg) {
                }

                @Override
                public void onSuccess() {
                    ImEngine.getInstance().addGroupListener(chatRoomId, BaseLacalBroadActivity.this);

                }
            }, true);

        } else {
            ImEngine.getInstance().addGroupListener(chatRoomId, BaseLacalBroadActivity.this);

        }

    }
    @Override
    public void onUserMessage(String userName , String userContent) {

    }

    @Override
    public void onReceiveRoomGroupMsg(int msgcode , String erroinfo , TIMUserProfile sender , String SessionId) {

    }

    @Override
    public void onUserNotice(String userName , String userContent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        joinChatRoom(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs after super.onDestroy and in this order: delete the conversation,
        // unsubscribe, then disconnect the shared engine.
        ImEngine.getInstance().deleteConversation((String) null);
        ImEngine.getInstance().unsubscribe();
        ImEngine.getInstance().disconnect();

    }

    @Override
    protected void onResume() {
        // The listener is added again before super.onResume. On first start this follows the call
        // made in onCreate.
        joinChatRoom(false);
        super.onResume();

    }
}
