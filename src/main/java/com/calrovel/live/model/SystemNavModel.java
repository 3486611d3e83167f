/*
 * One navigation entry: a title and the href it points to, read-only.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class SystemNavModel implements Serializable {
    private String title;
    private String href;

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }
}
