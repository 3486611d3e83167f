/*
 * One honor badge with its id, name, image and a status, all kept as text and read-only through
 * getters.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class HonorModel implements Serializable {
    private String id;
    private String name;
    private String status;
    private String img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getImg() {
        return img;
    }
}
