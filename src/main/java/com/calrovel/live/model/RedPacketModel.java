/*
 * Describes one red packet: id, sender nickname, a string type and an int red_type, int values for
 * can_recevice and received, and end_time alongside the reply's now. With both times from the same
 * reply, end_time minus now gives what is left without the device clock, e.g. end_time 1000 and
 * now 940 leave 60 units.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class RedPacketModel implements Serializable {
    private String id;
    private String nickname;
    private String type;
    private int red_type;
    private int can_recevice;
    private int received;
    private long end_time;
    private long now;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRed_type() {
        return red_type;
    }

    public int getCan_recevice() {
        return can_recevice;
    }

    public int getReceived() {
        return received;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getNow() {
        return now;
    }
}
