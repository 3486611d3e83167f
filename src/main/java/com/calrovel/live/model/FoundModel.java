/*
 * One entry with an image, a title and a link target href, read-only through its getters.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class FoundModel implements Serializable {
    private String img;
    private String title;
    private String href;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }
}
