/*
 * Outcome callback for leaving IM: bare success, or an error code and message.
 */
package com.galmeto.im.call;

public interface ImLogoutListener {
    void onLogoutSuccess();

    void onLogoutFailed(int code, String msg);
}
