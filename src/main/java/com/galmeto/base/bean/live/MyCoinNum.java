/*
 * Wraps one String field, coin_ramin, so callers parse it before any arithmetic.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class MyCoinNum implements Serializable {
    private String coin_ramin;

    public String getCoin_ramin() {
        return coin_ramin;
    }
}
