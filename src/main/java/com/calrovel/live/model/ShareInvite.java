/*
 * Holds an invitation share: a finish flag and a person count that can only be read, and a title,
 * content, link and avatar that can also be set. Because of those setters, the share text can be
 * filled in or replaced after the object is built and before it is used.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class ShareInvite implements Serializable {
    private boolean finish;
    private int person;
    private String title;
    private String content;
    private String link;
    private String avatar;

    public boolean isFinish() {
        return finish;
    }

    public int getPerson() {
        return person;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
