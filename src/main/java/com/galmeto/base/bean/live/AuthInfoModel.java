/*
 * A Serializable holder of a single authName string, exposed only through its getter.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class AuthInfoModel implements Serializable {
    private String authName;

    public String getAuthName() {
        return authName;
    }
}
