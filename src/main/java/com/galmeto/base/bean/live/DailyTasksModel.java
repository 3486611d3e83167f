/*
 * Holds two lists of task entries, watch and share; each entry carries coins, desctxt, inx and
 * status, and only watch entries add have_watch_time. No method assigns a field, so the getters
 * return null or 0 unless the fields were filled from outside. Java serialization of the model
 * walks into both lists, which is why both entry classes implement Serializable as well.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;
import java.util.List;

public class DailyTasksModel implements Serializable {
    private List<WatchBean> watch;
    private List<ShareBean> share;

    public List<WatchBean> getWatch() {
        return watch;
    }

    public List<ShareBean> getShare() {
        return share;
    }

    public static class WatchBean implements Serializable {
        private String coins;
        private String desctxt;
        private int inx;
        private int status;
        private int have_watch_time;

        public String getCoins() {
            return coins;
        }

        public String getDesctxt() {
            return desctxt;
        }

        public int getInx() {
            return inx;
        }

        public int getStatus() {
            return status;
        }

        public int getHave_watch_time() {
            return have_watch_time;
        }
    }

    public static class ShareBean implements Serializable {
        private String coins;
        private String desctxt;
        private int inx;
        private int status;

        public String getCoins() {
            return coins;
        }

        public String getDesctxt() {
            return desctxt;
        }

        public int getInx() {
            return inx;
        }

        public int getStatus() {
            return status;
        }
    }
}
