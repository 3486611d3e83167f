/*
 * Outcome callback naming the group; failure puts the group id before code and message.
 */
package com.galmeto.im.call;

public interface QuitGroupListener {
    void onQuitSuccess(String groupId);

    void onQuitFailed(String groupId, int code, String msg);
}
