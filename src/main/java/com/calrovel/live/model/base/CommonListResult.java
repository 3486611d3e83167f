package com.calrovel.live.model.base;

import java.util.List;

/**
 * A server reply whose "data" is a list of T.
 */
public class CommonListResult<T> extends CommonModel {
    public List<T> data;
    /** The next page to ask for. */
    public int npi;
    /** How many items there are in all. */
    public int countNum;
    /** The room members' count that a room with a password shows (/room/members). */
    public long realCount;
    /** Seconds until the room's member list is asked for again (/room/members). */
    public long updateIn;
    public String total;
    public String countGain;
}
