/*
 * Three related amounts, cash, shell and coin, each kept as a string with a getter only.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class Shell2CoinsModel implements Serializable {
    private String cash;
    private String shell;
    private String coin;

    public String getCash() {
        return cash;
    }

    public String getShell() {
        return shell;
    }

    public String getCoin() {
        return coin;
    }
}
