/*
 * Holds a ranking reply: a list of entries, each with a user's id, avatar, nickname and points,
 * and the anchor's own standing with its rank, points, a time span and a newStar value. All values
 * are kept as strings as received, so callers parse any numbers themselves. There are no setters;
 * the fields are read through the getters only.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class EightRankModel implements Serializable {
    /**
     * Entries of the ranking, in the order the reply lists them.
     */
    private List<RankingListBean> ranking_list;
    private AnchorSelfBean anchor_self;

    public List<RankingListBean> getRanking_list() {
        return ranking_list;
    }

    public AnchorSelfBean getAnchor_self() {
        return anchor_self;
    }

    public static class RankingListBean implements Serializable {
        private String uid;
        private String avatar;
        private String nickname;
        private String points;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPoints() {
            return points;
        }
    }

    /**
     * The current anchor's own row, kept apart from ranking_list.
     */
    public static class AnchorSelfBean implements Serializable {
        private String rank;
        private String avatar;
        private String nickname;
        private String points;
        private String time_span;
        private String newStar;

        public String getRank() {
            return rank;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPoints() {
            return points;
        }

        public String getTime_span() {
            return time_span;
        }

        public String getNewStar() {
            return newStar;
        }
    }
}
