/*
 * Mixes types: uid is an int, coin and shell are strings, and the flags are booleans. The ten
 * fields from uid through cellphone have setters, so they can be updated on a held instance.
 * concern, fans, familyname, avatar_status, is_agent, is_viceAgent, authName, authStatus and
 * xanchor have only getters.
 */
package com.galmeto.base.bean.user;

import java.io.Serializable;

/**
 * The logged-in user's profile and balances, as the server sends them.
 */
public class UserInfoModel implements Serializable {
    private int uid;
    private String nickname;
    private String avatar;
    private String sex;
    private String sign;
    private String level;
    private String vip_level;
    /**
     * Both balances are strings, so arithmetic on them needs parsing first, and an unset one is
     * null.
     */
    private String coin;
    private String shell;
    private String cellphone;
    private String concern;
    private String fans;
    /**
     * Starts as an empty string instead of null when an instance is created with new, so
     * getFamilyname() gives "" until a value replaces it; Java deserialization restores the saved
     * value without running this initialiser.
     */
    private String familyname = "";
    private boolean avatar_status;
    private boolean is_agent;
    private boolean is_viceAgent;
    /**
     * Same default as familyname: "" rather than null for an instance made with new.
     */
    private String authName = "";
    private String authStatus;
    private String xanchor;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getShell() {
        return shell;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getConcern() {
        return concern;
    }

    public String getFans() {
        return fans;
    }

    public String getFamilyname() {
        return familyname;
    }

    /**
     * This boolean getter is spelled with get, and the two after it are named is_agent() and
     * is_viceAgent(); callers have to use these exact names.
     */
    public boolean getAvatar_status() {
        return avatar_status;
    }

    public boolean is_agent() {
        return is_agent;
    }

    public boolean is_viceAgent() {
        return is_viceAgent;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getXanchor() {
        return xanchor;
    }
}
