/*
 * Carries rank and plane_expire_time, both as strings, so callers parse them before comparing them
 * or doing arithmetic.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class HotRankModel implements Serializable {
    private String rank;
    private String plane_expire_time;

    public String getRank() {
        return rank;
    }

    public String getPlane_expire_time() {
        return plane_expire_time;
    }
}
