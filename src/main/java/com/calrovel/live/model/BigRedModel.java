package com.calrovel.live.model;

import java.io.Serializable;

public class BigRedModel implements Serializable {
    private boolean live;

    public void setLive(boolean live) {
        this.live = live;
    }
}
