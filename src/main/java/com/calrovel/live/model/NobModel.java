/*
 * Holds a user's VIP standing and options: a relegation window with start and expire times, the
 * current VIP level with a url and expiry, the current amount and recharge total, and a list of
 * items, each with an id, base recharge, coin, monthly need and extra recharge. Every number and
 * time is kept as a string, so callers parse before comparing. The nested beans are static, so
 * they can be built without an outer instance.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class NobModel implements Serializable {
    private CanRelegationBean canRelegationBean;
    private ViplevelBean viplevel;
    private String nowmoeny;
    private String recharge_amount;
    private List<ItemsBean> items;

    public CanRelegationBean getCanRelegationBean() {
        return canRelegationBean;
    }

    public ViplevelBean getViplevel() {
        return viplevel;
    }

    public String getNowmoeny() {
        return nowmoeny;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class CanRelegationBean implements Serializable {
        private String start_time;
        private String expire_time;

        public String getStart_time() {
            return start_time;
        }

        public String getExpire_time() {
            return expire_time;
        }
    }

    /**
     * The level currently held, with its url and when it expires.
     */
    public static class ViplevelBean implements Serializable {
        private String vip_level;
        private String url;
        private String expire_time;

        public String getVip_level() {
            return vip_level;
        }

        public String getUrl() {
            return url;
        }

        public String getExpire_time() {
            return expire_time;
        }
    }

    /**
     * One selectable option; base_recharge, coin, month_need and more_recharge are strings and
     * must be parsed before any arithmetic.
     */
    public static class ItemsBean implements Serializable {
        private String id;
        private String base_recharge;
        private String coin;
        private String month_need;
        private String more_recharge;

        public String getId() {
            return id;
        }

        public String getBase_recharge() {
            return base_recharge;
        }

        public String getCoin() {
            return coin;
        }

        public String getMonth_need() {
            return month_need;
        }

        public String getMore_recharge() {
            return more_recharge;
        }
    }
}
