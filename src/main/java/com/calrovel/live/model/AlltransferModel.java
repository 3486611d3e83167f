/*
 * Serializable holder of a uid, nickname, avatar and level, with a nested ContentsBean of living
 * and show_msg. uid, nickname, level and living have setters but no getters, so they can be
 * written but not read back through these classes. avatar, contents and show_msg can be both set
 * and read. Here show_msg is a plain string, unlike in AlltransferModel2.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class AlltransferModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private ContentsBean contents;

    public void setUid(String uid) {
        this.uid = uid;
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

    public void setLevel(String level) {
        this.level = level;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public void setContents(ContentsBean contents) {
        this.contents = contents;
    }

    public static class ContentsBean implements Serializable {
        private String living;
        private String show_msg;

        public void setLiving(String living) {
            this.living = living;
        }

        public String getShow_msg() {
            return show_msg;
        }

        public void setShow_msg(String show_msg) {
            this.show_msg = show_msg;
        }
    }
}
