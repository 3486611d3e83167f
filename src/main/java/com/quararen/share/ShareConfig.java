package com.quararen.share;

/**
 * Settings for UShare. The app makes one and sets its market channel on it.
 */
public class ShareConfig {

    private String channel;

    public ShareConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
