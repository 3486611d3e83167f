/*
 * Serializable holder of one share_path string, with a getter only.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class shareuser implements Serializable {
    private String share_path;

    public String getShare_path() {
        return share_path;
    }
}
