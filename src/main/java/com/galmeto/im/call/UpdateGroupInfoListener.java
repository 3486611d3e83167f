/*
 * Outcome callback without a group id: bare success, or code and description on failure.
 */
package com.galmeto.im.call;

public interface UpdateGroupInfoListener {
    void onUpdateSuccess();

    void onUpdateFailed(int code, String desc);
}
