/*
 * Wraps a single boolean, is_living, read through isIs_living().
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class IsLiveModel implements Serializable {
    private boolean is_living;

    public boolean isIs_living() {
        return is_living;
    }
}
