/*
 * Read-only serializable tree with three parts. One LastMonthDataBean holds a star string, and one
 * ThisMonthDataBean holds effective_days, all_points and vip_num. A list of AnchorStarConfigBean
 * entries each holds starName, days, all_points and vip_num, the same counters as this month's
 * data plus a name. All values are strings, so comparing them as numbers needs parsing first.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class AnchorStarLevelModel implements Serializable {
    private LastMonthDataBean lastMonthData;
    private ThisMonthDataBean thisMonthData;
    private List<AnchorStarConfigBean> anchorStarConfig;

    public LastMonthDataBean getLastMonthData() {
        return lastMonthData;
    }

    public ThisMonthDataBean getThisMonthData() {
        return thisMonthData;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this model. It is null
     * if the field was never set.
     */
    public List<AnchorStarConfigBean> getAnchorStarConfig() {
        return anchorStarConfig;
    }

    public static class LastMonthDataBean implements Serializable {
        private String star;

        public String getStar() {
            return star;
        }
    }

    public static class ThisMonthDataBean implements Serializable {
        private String effective_days;
        private String all_points;
        private String vip_num;

        public String getEffective_days() {
            return effective_days;
        }

        public String getAll_points() {
            return all_points;
        }

        public String getVip_num() {
            return vip_num;
        }
    }

    public static class AnchorStarConfigBean implements Serializable {
        private String starName;
        private String days;
        private String all_points;
        private String vip_num;

        public String getStarName() {
            return starName;
        }

        public String getDays() {
            return days;
        }

        public String getAll_points() {
            return all_points;
        }

        public String getVip_num() {
            return vip_num;
        }
    }
}
