/*
 * One pairing of a shell amount with a coin amount, both as strings.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class Shell2coinListModel implements Serializable {
    private String shell;
    private String coin;

    public String getShell() {
        return shell;
    }

    public String getCoin() {
        return coin;
    }
}
