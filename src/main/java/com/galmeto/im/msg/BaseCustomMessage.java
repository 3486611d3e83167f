package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * A received custom element; its data is JSON text.
 */
public class BaseCustomMessage extends IMMessage {

    public BaseCustomMessage(TIMMessage message, TIMElem elem) {
        super(message, elem);
    }

    public String getText() {
        return getBody();
    }
}
