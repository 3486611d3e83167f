package com.galmeto.base.bean.common;

import java.util.List;

/**
 * A server reply whose data is a list of T, with the list extras some endpoints add.
 */
public class CommonListResult<T> {
    public int code;
    public String message;
    public List<T> data;
    public List<String> multiLick;
    public List<String> luckyGrabsPrivileges;
    public List<String> vipGrabLimit;
    public long frequence;
    public long count;
    public long realCount;
}
