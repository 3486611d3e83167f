/*
 * Holds the current state of a PK between two rooms: this side's data and the other side's, each
 * with uid, nickname, avatar, total shell and a topUid list of PKApronModel rows, plus a timeout
 * and the other side's LiveModel room. The two side beans have identical fields but are separate
 * types, so code handling both sides must deal with each type separately. all_shell values are
 * strings, so comparing the sides needs parsing first: as text "950" sorts above "1200", as
 * numbers it does not.
 */
package com.calrovel.live.model.pk;

import com.galmeto.base.bean.live.LiveModel;
import java.io.Serializable;
import java.util.List;

public class PKCurrentResultModel implements Serializable {
    private ThisUidDataBean thisUidData;
    private OtherUidDataBean otherUidData;
    private String timeout;
    private LiveModel otherUidLiveRoom;

    public ThisUidDataBean getThisUidData() {
        return thisUidData;
    }

    public OtherUidDataBean getOtherUidData() {
        return otherUidData;
    }

    public String getTimeout() {
        return timeout;
    }

    public LiveModel getOtherUidLiveRoom() {
        return otherUidLiveRoom;
    }

    public static class ThisUidDataBean implements Serializable {
        private String uid;
        private String nickname;
        private String avatar;
        private String all_shell;
        private List<PKApronModel> topUid;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAll_shell() {
            return all_shell;
        }

        public List<PKApronModel> getTopUid() {
            return topUid;
        }
    }

    public static class OtherUidDataBean implements Serializable {
        private String uid;
        private String nickname;
        private String avatar;
        private String all_shell;
        private List<PKApronModel> topUid;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAll_shell() {
            return all_shell;
        }

        public List<PKApronModel> getTopUid() {
            return topUid;
        }
    }
}
