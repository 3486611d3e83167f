package com.galmeto.im.msg;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.Charset;

/**
 * One element of a received SDK message, with the message it came in.
 */
public class IMMessage {
    private final TIMMessage message;
    private final TIMElem elem;

    public IMMessage(TIMMessage message, TIMElem elem) {
        this.message = message;
        this.elem = elem;
    }

    /**
     * A TextMessage for a text element, a BaseCustomMessage for a custom one, else an IMMessage.
     */
    public static IMMessage create(TIMMessage message, TIMElem elem) {
        if (elem.getType() == TIMElemType.Text) {
            return new TextMessage(message, elem);
        } else if (elem.getType() == TIMElemType.Custom) {
            return new BaseCustomMessage(message, elem);
        }
        return new IMMessage(message, elem);
    }

    public String getSender() {
        return message.getSender();
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        message.getSenderProfile(callBack);
    }

    public TIMElemType getElemType() {
        return elem.getType();
    }

    public TIMElem getElem() {
        return elem;
    }

    public TIMMessage getTIMMessage() {
        return message;
    }

    /**
     * The text the element carries: a text element's text, a custom element's data read as UTF-8,
     * or "" for other elements.
     */
    public String getBody() {
        if (elem instanceof TIMTextElem) {
            return ((TIMTextElem) elem).getText();
        } else if (elem instanceof TIMCustomElem) {
            return new String(((TIMCustomElem) elem).getData(), Charset.forName("UTF-8"));
        }
        return "";
    }
}
