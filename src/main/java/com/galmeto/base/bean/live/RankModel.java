/*
 * Holds rank and luck_rank as ints and differ_points and differ_coins as strings; no method sets
 * them, so an unfilled instance reads 0, 0, null, null.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class RankModel implements Serializable {
    private int rank;
    private int luck_rank;
    private String differ_points;
    private String differ_coins;

    public int getRank() {
        return rank;
    }

    public int getLuck_rank() {
        return luck_rank;
    }

    public String getDiffer_points() {
        return differ_points;
    }

    public String getDiffer_coins() {
        return differ_coins;
    }
}
