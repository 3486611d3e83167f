package com.calrovel.live.model;

import java.io.Serializable;

public class WebTransportModel implements Serializable {
    /** Empty until a caller sets the page; BaseRoomLiveFragment.openNobleWeb reads it before setting it. */
    public String url = "";
    public String title;
    public String agentId;
    public String vipLevel;
}
