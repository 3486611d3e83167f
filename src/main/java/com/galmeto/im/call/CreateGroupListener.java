/*
 * Outcome callback: success carries the group id, failure a code and description.
 */
package com.galmeto.im.call;

public interface CreateGroupListener {
    void onCreateSuccess(String groupId);

    void onCreateFailed(int code, String desc);
}
