/*
 * Read-only serializable holder of three strings: level, my_points and next_need_points, each with
 * a getter only.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class AnchorLevelModel implements Serializable {
    private String level;
    private String my_points;
    private String next_need_points;

    public String getLevel() {
        return level;
    }

    public String getMy_points() {
        return my_points;
    }

    public String getNext_need_points() {
        return next_need_points;
    }
}
