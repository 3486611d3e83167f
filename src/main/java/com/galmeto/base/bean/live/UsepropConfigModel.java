/*
 * Four public string fields, remainCoins among them, accessed directly with no getters or setters.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class UsepropConfigModel implements Serializable {
    public String barrage;
    public String broadcast;
    public String transfer;
    public String remainCoins;
}
