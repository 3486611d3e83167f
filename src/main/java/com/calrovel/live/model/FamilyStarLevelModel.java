/*
 * Carries a family's level data: last month's level, this month's effective anchors, total points
 * and VIP count, and a list of level configurations giving thresholds for the same three measures.
 * Because this month's figures and each config entry use matching measures, a caller can set them
 * against each other measure by measure. All values are strings and must be parsed before
 * comparing.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class FamilyStarLevelModel implements Serializable {
    private LastMonthDataBean lastMonthData;
    private ThisMonthDataBean thisMonthData;
    private List<FamilyLevelConfigBean> familyLevelConfig;

    public LastMonthDataBean getLastMonthData() {
        return lastMonthData;
    }

    public ThisMonthDataBean getThisMonthData() {
        return thisMonthData;
    }

    public List<FamilyLevelConfigBean> getFamilyLevelConfig() {
        return familyLevelConfig;
    }

    public static class LastMonthDataBean implements Serializable {
        private String level;

        public String getLevel() {
            return level;
        }
    }

    public static class ThisMonthDataBean implements Serializable {
        private String effective_anchors;
        private String all_points;
        private String vip_num;

        public String getEffective_anchors() {
            return effective_anchors;
        }

        public String getAll_points() {
            return all_points;
        }

        public String getVip_num() {
            return vip_num;
        }
    }

    /**
     * One level's requirements; anchor_num pairs with effective_anchors in ThisMonthDataBean.
     */
    public static class FamilyLevelConfigBean implements Serializable {
        private String anchor_num;
        private String all_points;
        private String vip_num;

        public String getAnchor_num() {
            return anchor_num;
        }

        public String getAll_points() {
            return all_points;
        }

        public String getVip_num() {
            return vip_num;
        }
    }
}
