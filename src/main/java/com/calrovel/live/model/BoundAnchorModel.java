package com.calrovel.live.model;

import java.io.Serializable;

public class BoundAnchorModel implements Serializable {
    private String uid;

    public String getUid() {
        return uid;
    }
}
