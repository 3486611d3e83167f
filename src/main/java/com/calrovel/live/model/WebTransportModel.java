package com.calrovel.live.model;

import java.io.Serializable;

public class WebTransportModel implements Serializable {
    /** Empty until a caller sets the page. */
    public String url = "";
    public String title;
    public String agentId;
    public String vipLevel;
}
