/*
 * Pairs an int status with the LiveModel of a room, both read-only through getters.
 */
package com.calrovel.live.model;

import com.galmeto.base.bean.live.LiveModel;
import java.io.Serializable;

public class SearchBroweModel implements Serializable {
    private int status;
    private LiveModel livedata;

    public int getStatus() {
        return status;
    }

    public LiveModel getLivedata() {
        return livedata;
    }
}
