/*
 * Serializable holder of a gift's gifeName and svgaUrl, a sender (sendId, sendName) and a receiver
 * (reciveId, reciveName). Every field has a setter, and all but reciveId also have a getter. So
 * reciveId can be written but not read back through this class.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class BagGiftAnimModel implements Serializable {
    private String gifeName;
    private String svgaUrl;
    private String sendId;
    private String sendName;
    private String reciveId;
    private String reciveName;

    public void setGifeName(String gifeName) {
        this.gifeName = gifeName;
    }

    public void setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setReciveId(String reciveId) {
        this.reciveId = reciveId;
    }

    public void setReciveName(String reciveName) {
        this.reciveName = reciveName;
    }

    public String getGifeName() {
        return gifeName;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public String getSendName() {
        return sendName;
    }

    public String getReciveName() {
        return reciveName;
    }
}
