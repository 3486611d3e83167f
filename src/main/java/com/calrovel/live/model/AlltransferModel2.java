/*
 * Read-only serializable holder with the same top-level fields as AlltransferModel. Its
 * ContentsBean carries show_msg as a nested ShowMsgBean of anchor and grab rather than as a
 * string. No member has a setter.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class AlltransferModel2 implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private ContentsBean contents;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public static class ContentsBean implements Serializable {
        private String living;
        private ShowMsgBean show_msg;

        public String getLiving() {
            return living;
        }

        public ShowMsgBean getShow_msg() {
            return show_msg;
        }
    }

    /**
     * Nested in the outer class, not in ContentsBean, though only ContentsBean refers to it.
     */
    public static class ShowMsgBean implements Serializable {
        private String anchor;
        private String grab;

        public String getAnchor() {
            return anchor;
        }

        public String getGrab() {
            return grab;
        }
    }
}
