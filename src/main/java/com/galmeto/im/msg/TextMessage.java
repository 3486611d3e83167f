/*
 * IMMessage.create wraps text elements in this; dispatch sends one-to-one ones to C2CLinkListener.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * A received text element.
 */
public class TextMessage extends IMMessage {

    public TextMessage(TIMMessage message, TIMElem elem) {
        super(message, elem);
    }

    public String getText() {
        return getBody();
    }
}
