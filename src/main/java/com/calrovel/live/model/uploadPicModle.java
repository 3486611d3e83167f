/*
 * Serializable holder of one avatar string, with a getter only.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class uploadPicModle implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
