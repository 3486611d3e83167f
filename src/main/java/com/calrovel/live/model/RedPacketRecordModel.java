/*
 * Holds who received a red packet: send_red_info with the packet's title, and a list of
 * recipients, each with uid, nickname, avatar, amount and an is_big flag.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class RedPacketRecordModel implements Serializable {
    private SendRedInfoBean send_red_info;
    private List<ListBean> list;

    public SendRedInfoBean getSend_red_info() {
        return send_red_info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class SendRedInfoBean implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * One recipient row; amount is a string, so totals need parsing, and isIs_big reads the is_big
     * flag.
     */
    public static class ListBean implements Serializable {
        private String uid;
        private String nickname;
        private String avatar;
        private String amount;
        private boolean is_big;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAmount() {
            return amount;
        }

        public boolean isIs_big() {
            return is_big;
        }
    }
}
