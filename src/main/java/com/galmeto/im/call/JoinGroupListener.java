/*
 * Outcome callback naming the group either way; failure also gives code and message.
 */
package com.galmeto.im.call;

public interface JoinGroupListener {
    void onJoinSuccess(String groupId);

    void onJoinFailed(int code, String msg, String groupId);
}
