/*
 * Plain serializable holder for a lucky-star grab result: grab id, name and per-count, an end
 * flag, count, gain, multi and current_multi, price, and the charge_assign, agent_assign and
 * daily_shell strings, each with a getter and setter and no other logic. Numeric fields are ints
 * here, unlike GrabInfo in GiftAnimationModel.DataBean, which keeps its values as Strings.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class LuckyStarGiftModel implements Serializable {

    /**
     * Each int field starts at 0 and end starts false, so a value never set cannot be told apart
     * from a real zero or false.
     */
    private int grab_id;
    private boolean end;
    private int count;
    private int gain;
    private int multi;
    private int current_multi;
    private String grab_name;
    public int getGrab_id() {
        return grab_id;
    }


    public void setGrab_id(int grab_id) {
        this.grab_id = grab_id;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getMulti() {
        return multi;
    }

    public void setMulti(int multi) {
        this.multi = multi;
    }

    public int getCurrent_multi() {
        return current_multi;
    }

    public void setCurrent_multi(int current_multi) {
        this.current_multi = current_multi;
    }

    public String getGrab_name() {
        return grab_name;
    }

    public void setGrab_name(String grab_name) {
        this.grab_name = grab_name;
    }

    public int getGrab_per_count() {
        return grab_per_count;
    }

    public void setGrab_per_count(int grab_per_count) {
        this.grab_per_count = grab_per_count;
    }

    /**
     * Declared apart from the fields above but works the same way, with a plain getter and setter
     * and a default of 0.
     */
    private int grab_per_count;
    private int price;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCharge_assign() {
        return charge_assign;
    }

    public void setCharge_assign(String charge_assign) {
        this.charge_assign = charge_assign;
    }

    public String getAgent_assign() {
        return agent_assign;
    }

    public void setAgent_assign(String agent_assign) {
        this.agent_assign = agent_assign;
    }

    /**
     * Kept as Strings, so any numeric reading is left to the caller.
     */
    private String charge_assign;
    private String agent_assign;
    public String getDaily_shell() {
        return daily_shell;
    }

    public void setDaily_shell(String daily_shell) {
        this.daily_shell = daily_shell;
    }

    private String daily_shell;
}
