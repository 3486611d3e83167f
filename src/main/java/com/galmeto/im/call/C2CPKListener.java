/*
 * Callback that MessageReceiver.dispatch invokes once per one-to-one custom element.
 */
package com.galmeto.im.call;

import com.galmeto.im.msg.BaseCustomMessage;

/**
 * One-to-one custom messages.
 */
public interface C2CPKListener {
    void onCustomMsg(BaseCustomMessage msg);
}
