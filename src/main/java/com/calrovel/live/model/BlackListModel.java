/*
 * Serializable page of ListBean entries, each holding uid, nickname, avatar, level and sex as
 * strings. Beside the list sit an int inx and a long seq. Nothing has a setter. getList returns
 * the stored list itself, or null if it was never set.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class BlackListModel implements Serializable {
    private int inx;
    private long seq;
    private List<ListBean> list;

    public int getInx() {
        return inx;
    }

    public long getSeq() {
        return seq;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String uid;
        private String nickname;
        private String avatar;
        private String level;
        private String sex;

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

        public String getSex() {
            return sex;
        }
    }
}
