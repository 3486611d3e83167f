/*
 * Two public string fields, pushUrl and playUrl, read and written directly without accessors.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class PushUrlModel implements Serializable {
    public String pushUrl;
    public String playUrl;
}
