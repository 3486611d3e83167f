/*
 * Summary of a finished live session: its LiveModel record plus today's gain, the current
 * session's duration and today's total time span, all as strings.
 */
package com.calrovel.live.model;

import com.galmeto.base.bean.live.LiveModel;
import java.io.Serializable;

public class EndLiveModel implements Serializable {
    private LiveModel record;
    private String todayGain;
    private String currentLiveTime;
    private String todayTimeSpan;

    public LiveModel getRecord() {
        return record;
    }

    public String getTodayGain() {
        return todayGain;
    }

    public String getCurrentLiveTime() {
        return currentLiveTime;
    }

    public String getTodayTimeSpan() {
        return todayTimeSpan;
    }
}
