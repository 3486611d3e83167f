/*
 * Serializable holder of four strings: img, timespan, start_time and end_time. Each has a getter
 * only, so nothing can change them through this class.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class ActiveTabModel implements Serializable {
    private String img;
    private String timespan;
    private String start_time;
    private String end_time;

    public String getImg() {
        return img;
    }

    public String getTimespan() {
        return timespan;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
