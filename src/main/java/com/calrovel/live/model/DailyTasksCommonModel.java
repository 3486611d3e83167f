/*
 * Serializable holder of coins, desctxt and cate as strings, inx and status as ints, and ratio as
 * a double. Every field has both a getter and a setter. Unset numbers read as 0 and 0.0, and unset
 * strings as null.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class DailyTasksCommonModel implements Serializable {
    private String coins;
    private String desctxt;
    private int inx;
    private int status;
    private String cate;
    private double ratio;

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setDesctxt(String desctxt) {
        this.desctxt = desctxt;
    }

    public int getInx() {
        return inx;
    }

    public void setInx(int inx) {
        this.inx = inx;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getCoins() {
        return coins;
    }

    public String getDesctxt() {
        return desctxt;
    }

    public double getRatio() {
        return ratio;
    }
}
