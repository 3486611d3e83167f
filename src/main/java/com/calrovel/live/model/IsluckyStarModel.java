/*
 * Carries one flag telling whether a room is a lucky star room.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class IsluckyStarModel implements Serializable {
    private boolean lucky_star_room;

    public boolean isLucky_star_room() {
        return lucky_star_room;
    }
}
