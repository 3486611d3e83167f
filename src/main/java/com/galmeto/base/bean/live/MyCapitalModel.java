/*
 * Holds one account's balances (cash, todayCash, shell, coin, cashOuted and cashout) and a
 * pub_agent flag, with a getter and setter for each and no logic.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class MyCapitalModel implements Serializable{
     /**
      * Every amount is a String with no parsing or validation here, so callers convert it and must
      * handle null or non-numeric values.
      */
     private String cash;
     private String todayCash;
     private String shell;
     private String coin;
     private  String cashOuted;
     private  String cashout;
     /**
      * Defaults to false when never set.
      */
     private  boolean pub_agent;

    public boolean isPub_agent() {
        return pub_agent;
    }

    public void setPub_agent(boolean pub_agent) {
        this.pub_agent = pub_agent;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getTodayCash() {
        return todayCash;
    }

    public void setTodayCash(String todayCash) {
        this.todayCash = todayCash;
    }

    public String getShell() {
        return shell;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCashOuted() {
        return cashOuted;
    }

    public void setCashOuted(String cashOuted) {
        this.cashOuted = cashOuted;
    }

    public String getCashout() {
        return cashout;
    }

    public void setCashout(String cashout) {
        this.cashout = cashout;
    }
}
