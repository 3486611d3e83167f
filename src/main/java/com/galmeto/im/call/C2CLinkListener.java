package com.galmeto.im.call;

import com.galmeto.im.msg.TextMessage;

/**
 * One-to-one text messages, which carry the link-mic commands.
 */
public interface C2CLinkListener {
    void onTextMsg(TextMessage msg);
}
