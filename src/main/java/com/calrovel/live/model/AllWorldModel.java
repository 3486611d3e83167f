/*
 * Serializable holder of a nickname and a nested ContentsBean of grab, anchor and an int mutil.
 * nickname and contents can only be read. type and luckyStart can only be written, having setters
 * but no getters, so they stay 0 and false until set.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class AllWorldModel implements Serializable {
    private String nickname;
    private ContentsBean contents;
    private int type;
    private boolean luckyStart;

    public String getNickname() {
        return nickname;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLuckyStart(boolean luckyStart) {
        this.luckyStart = luckyStart;
    }

    public static class ContentsBean implements Serializable {
        private String grab;
        private String anchor;
        private int mutil;

        public String getGrab() {
            return grab;
        }

        public String getAnchor() {
            return anchor;
        }

        public int getMutil() {
            return mutil;
        }
    }
}
