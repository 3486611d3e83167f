/*
 * Holds one friend entry's picture value, name, age, zodiac sign and location as plain get/set
 * fields, with no checks on any of them.
 */
package com.example.qiyu.comp_cardswipe.bean;

public class AnchorFriendBean {
    private int friendImage;
    private String friendName;
    /**
     * Age and sign are kept as strings, so no numeric range is enforced.
     */
    private String friendAge;
    private String friendStar;
    private String friendWhere;

    public AnchorFriendBean(int friendImage, String friendName, String friendAge, String friendStar, String friendWhere) {
        this.friendImage = friendImage;
        this.friendName = friendName;
        this.friendAge = friendAge;
        this.friendStar = friendStar;
        this.friendWhere = friendWhere;
    }

    public String getFriendAge() {
        return friendAge;
    }

    public int getFriendImage() {
        return friendImage;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendStar() {
        return friendStar;
    }

    public String getFriendWhere() {
        return friendWhere;
    }

    public void setFriendAge(String friendAge) {
        this.friendAge = friendAge;
    }

    public void setFriendImage(int friendImage) {
        this.friendImage = friendImage;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setFriendStar(String friendStar) {
        this.friendStar = friendStar;
    }

    public void setFriendWhere(String friendWhere) {
        this.friendWhere = friendWhere;
    }

    /**
     * Leaves every field at its default, null for the strings and 0 for the image value, until the
     * setters fill them.
     */
    public AnchorFriendBean() {

    }
}
