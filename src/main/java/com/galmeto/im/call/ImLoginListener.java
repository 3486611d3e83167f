/*
 * Outcome callback: success carries nothing, failure an error code and message.
 */
package com.galmeto.im.call;

public interface ImLoginListener {
    void onLoginSuccess();

    void onLoginFailed(int code, String msg);
}
