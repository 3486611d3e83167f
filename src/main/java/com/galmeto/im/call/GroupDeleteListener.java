/*
 * Outcome callback; both paths name the group, failure adds code and message.
 */
package com.galmeto.im.call;

public interface GroupDeleteListener {
    void onDeleteSuccess(String groupId);

    void onDeleteFailed(String groupId, int code, String msg);
}
