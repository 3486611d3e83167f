/*
 * Holds a PK history: an overall result with the number of PKs, a success rate and total shell,
 * and a list of past PKs with the result, the opponent's avatar and nickname and the shell earned.
 * pk_num and success_rate are ints; the rest are strings.
 */
package com.calrovel.live.model.pk;

import java.io.Serializable;
import java.util.List;

public class PkRecordModel implements Serializable {
    private MyResultBean myResult;
    private List<MyListBean> myList;

    public MyResultBean getMyResult() {
        return myResult;
    }

    public List<MyListBean> getMyList() {
        return myList;
    }

    public static class MyResultBean implements Serializable {
        private int pk_num;
        /**
         * An int, so it carries no fractional part.
         */
        private int success_rate;
        private String all_mypkshell;

        public int getPk_num() {
            return pk_num;
        }

        public int getSuccess_rate() {
            return success_rate;
        }

        public String getAll_mypkshell() {
            return all_mypkshell;
        }
    }

    public static class MyListBean implements Serializable {
        private String pkResult;
        private String pkUidAvatar;
        private String pkUidNickname;
        private String myPkShell;

        public String getPkResult() {
            return pkResult;
        }

        public String getPkUidAvatar() {
            return pkUidAvatar;
        }

        public String getPkUidNickname() {
            return pkUidNickname;
        }

        public String getMyPkShell() {
            return myPkShell;
        }
    }
}
