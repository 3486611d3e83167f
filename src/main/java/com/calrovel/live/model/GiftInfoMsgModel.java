/*
 * Describes one gift event: sender, gift, receiver, count, a cid, a multiple, an int type and a
 * price. It is built through setters. multiple and type can be both set and read; senderName,
 * giftName, receiveName and giftCount have getters too, while cid and price have setters but no
 * getter in this class.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class GiftInfoMsgModel implements Serializable {
    private String senderName;
    private String giftName;
    private String receiveName;
    private String giftCount;
    private String cid;
    private String multiple;
    /**
     * An int, unlike the other fields, so callers compare it as a number without parsing.
     */
    private int type;
    private String price;

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getGiftCount() {
        return giftCount;
    }
}
