package com.galmeto.base.bean.user;

import java.io.Serializable;

/**
 * The login reply's data: who is logged in, the session token and IM signature, the account's
 * flags (has_recharge: the user has recharged before), and the user's profile.
 */
public class LoginModel implements Serializable {
    private int userid;
    private String token;
    private String sig;
    private String age;
    private boolean isagent;
    private String havesendgrab;
    private boolean ismanager;
    private boolean auth;
    private boolean has_recharge;
    private UserInfoModel userinfo;

    public int getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getSig() {
        return sig;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isIsagent() {
        return isagent;
    }

    public String isHavesendgrab() {
        return havesendgrab;
    }

    public boolean ismanager() {
        return ismanager;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public boolean isHas_recharge() {
        return has_recharge;
    }

    public UserInfoModel getUserinfo() {
        return userinfo;
    }
}
