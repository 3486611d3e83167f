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
    public String total;
    public String countGain;
}
