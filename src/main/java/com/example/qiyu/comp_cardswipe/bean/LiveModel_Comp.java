/*
 * Models one live room with its host, location, counters and stream addresses. It can be moved
 * between Android components as a Parcelable or written with Java serialization. writeToParcel
 * flattens the fields in a fixed order and the protected Parcel constructor reads them back in
 * that same order, while the nested LbsBean and HostBean are parcelled the same way through their
 * own CREATOR objects. Any field added to the parcel must be written and read at the same position
 * in both methods, or every later value is read from the wrong bytes. A few fields are kept only
 * in memory and skipped by the parcel code, so after a round trip they come back at their
 * defaults.
 */
package com.example.qiyu.comp_cardswipe.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Both interfaces are implemented, so the object can go into a Bundle as a Parcelable or be
 * written with ObjectOutputStream. The nested beans also implement both, so either path reaches
 * them.
 */
public class LiveModel_Comp implements Parcelable ,Serializable {

    private String rid;
    /**
     * Sent in the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isShow;
    private String createTime;
    private String title;
    private String cover;
    private LbsBean lbs;
    private HostBean host;
    private int admireCount;
    private String chatRoomId;
    private String avRoomId;
    private int timeSpan;
    /**
     * Written and read as a long, so counts beyond the int range are kept.
     */
    private long watchCount;
    private String xanchor;
    private int level;
    private String vip_level;
    private String npi;
    private String accumulatePoints;
    /**
     * May be null, and the parcel code keeps null distinct from an empty list.
     */
    private List<String> steamurl;
    private String room_password;
    private String family;
    private String pre;
    private int redPackageNum;
    private long plane_expire_time;
    private int rank;

    public String getAnchor_level() {
        return anchor_level;
    }

    public void setAnchor_level(String anchor_level) {
        this.anchor_level = anchor_level;
    }

    /**
     * writeToParcel does not write this field, so a copy made through a Parcel has it null. Java
     * serialization does keep it.
     */
    private String anchor_level;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    private String star;

    public String getPk_uid() {
        return pk_uid;
    }

    public void setPk_uid(String pk_uid) {
        this.pk_uid = pk_uid;
    }

    public String getPk_uid_avatar() {
        return pk_uid_avatar;
    }

    public void setPk_uid_avatar(String pk_uid_avatar) {
        this.pk_uid_avatar = pk_uid_avatar;
    }

    private String  pk_uid;
    private String pk_uid_avatar;
    public long getPlane_expire_time() {
        return plane_expire_time;
    }

    public void setPlane_expire_time(long plane_expire_time) {
        this.plane_expire_time = plane_expire_time;
    }

    public int getRedPackageNum() {
        return redPackageNum;
    }

    public void setRedPackageNum(int redPackageNum) {
        this.redPackageNum = redPackageNum;
    }



    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Like distance and isFollow, this field is left out of the parcel and of toString. It
     * survives only in the original object or through Java serialization.
     */
    private String tag;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    private String distance;

    public String getRoom_password() {
        return room_password;
    }

    public void setRoom_password(String room_password) {
        this.room_password = room_password;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public LbsBean getLbs() {
        return lbs;
    }

    public void setLbs(LbsBean lbs) {
        this.lbs = lbs;
    }

    public HostBean getHost() {
        return host;
    }

    public void setHost(HostBean host) {
        this.host = host;
    }

    public int getAdmireCount() {
        return admireCount;
    }

    public void setAdmireCount(int admireCount) {
        this.admireCount = admireCount;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public void setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public long getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(long watchCount) {
        this.watchCount = watchCount;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getNpi() {
        return npi;
    }

    public void setNpi(String npi) {
        this.npi = npi;
    }

    public String getAccumulatePoints() {
        return accumulatePoints;
    }

    public void setAccumulatePoints(String accumulatePoints) {
        this.accumulatePoints = accumulatePoints;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }


    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }



    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    /**
     * The parcel code skips this field, so a parcelled copy always reads false here.
     */
    private boolean isFollow;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
    @Override
    public String toString() {
        // Reports the fields from isShow through pre under the label LiveModel. rid, rank, star,
        // redPackageNum, plane_expire_time and the pk_uid fields are not included. The nested lbs
        // and host print through their own toString, or as null.
        return "LiveModel{" +
                "isShow=" + isShow +
                ", createTime='" + createTime + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", lbs=" + lbs +
                ", host=" + host +
                ", admireCount=" + admireCount +
                ", chatRoomId='" + chatRoomId + '\'' +
                ", avRoomId='" + avRoomId + '\'' +
                ", timeSpan=" + timeSpan +
                ", watchCount=" + watchCount +
                ", xanchor='" + xanchor + '\'' +
                ", level=" + level +
                ", vip_level='" + vip_level + '\'' +
                ", npi='" + npi + '\'' +
                ", accumulatePoints='" + accumulatePoints + '\'' +
                ", steamurl=" + steamurl +
                ", room_password='" + room_password + '\'' +
                ", family='" + family + '\'' +
                ", pre='" + pre + '\'' +
                '}';
    }

    /**
     * Location attached to a room. The coordinates are kept as strings, so no parsing or range
     * check happens here.
     */
    public static class LbsBean implements Serializable,Parcelable{
        private String longitude;
        private String latitude;
        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return "LbsBean{" +
                    "longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes longitude, latitude and address, and the Parcel constructor must read them
            // back in exactly this order.
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.address);
        }

        public LbsBean() {
        }

        /**
         * Reads the three strings back in the order writeToParcel wrote them, and nulls written
         * there come back as null.
         */
        protected LbsBean(Parcel in) {
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.address = in.readString();
        }

        /**
         * Android finds this public static field by the name CREATOR when unparcelling, including
         * through readParcelable in the outer class.
         */
        public static final Parcelable.Creator<LbsBean> CREATOR = new Parcelable.Creator<LbsBean>() {
            @Override
            public LbsBean createFromParcel(Parcel source) {
                return new LbsBean(source);
            }

            @Override
            public LbsBean[] newArray(int size) {
                return new LbsBean[size];
            }
        };
    }

    /**
     * Host user of the room. FriendAdapter reads its username for the name on each card.
     */
    public static class HostBean implements Serializable,Parcelable{
        private String uid;
        private String avatar;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public String toString() {
            return "HostBean{" +
                    "uid='" + uid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", username='" + username + '\'' +
                    '}';
        }

        public HostBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeString(this.avatar);
            dest.writeString(this.username);
        }

        /**
         * Reads uid, avatar and username in the order writeToParcel wrote them. Since all three
         * are strings, swapping two lines would silently exchange their values.
         */
        protected HostBean(Parcel in) {
            this.uid = in.readString();
            this.avatar = in.readString();
            this.username = in.readString();
        }

        public static final Parcelable.Creator<HostBean> CREATOR = new Parcelable.Creator<HostBean>() {
            @Override
            public HostBean createFromParcel(Parcel source) {
                return new HostBean(source);
            }

            @Override
            public HostBean[] newArray(int size) {
                return new HostBean[size];
            }
        };
    }

    /**
     * Allows an empty model to be created and then filled through the setters. All references
     * start null and all numbers start at zero.
     */
    public LiveModel_Comp() {

    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The order here is the parcel layout: 27 values from rid to pk_uid_avatar, matched one for
     * one by the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rid);
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.createTime);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        // writeParcelable records the nested object's class name before its fields, and writes a
        // null marker when lbs or host is null. Missing nested beans therefore come back as null.
        dest.writeParcelable(this.lbs, flags);
        dest.writeParcelable(this.host, flags);
        dest.writeInt(this.admireCount);
        dest.writeString(this.chatRoomId);
        dest.writeString(this.avRoomId);
        dest.writeInt(this.timeSpan);
        dest.writeLong(this.watchCount);
        dest.writeString(this.xanchor);
        dest.writeInt(this.level);
        dest.writeString(this.vip_level);
        dest.writeString(this.npi);
        dest.writeString(this.accumulatePoints);
        // A null list is written as a length of -1 and read back as null, while an empty list
        // stays empty.
        dest.writeStringList(this.steamurl);
        dest.writeString(this.room_password);
        dest.writeString(this.family);
        dest.writeString(this.pre);
        dest.writeInt(this.redPackageNum);
        dest.writeLong(this.plane_expire_time);
        dest.writeInt(this.rank);
        dest.writeString(this.star);
        dest.writeString(this.pk_uid);
        dest.writeString(this.pk_uid_avatar);
    }

    /**
     * Used only through CREATOR. Each read must mirror the type and position of the matching
     * write, for example readInt for admireCount right after host.
     */
    protected LiveModel_Comp(Parcel in) {
        this.rid = in.readString();
        // Any non-zero byte counts as true, which matches the 1 or 0 written above.
        this.isShow = in.readByte() != 0;
        this.createTime = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        // The nested class's loader is passed so that readParcelable can find the LbsBean and
        // HostBean CREATOR fields by class name.
        this.lbs = in.readParcelable(LbsBean.class.getClassLoader());
        this.host = in.readParcelable(HostBean.class.getClassLoader());
        this.admireCount = in.readInt();
        this.chatRoomId = in.readString();
        this.avRoomId = in.readString();
        this.timeSpan = in.readInt();
        this.watchCount = in.readLong();
        this.xanchor = in.readString();
        this.level = in.readInt();
        this.vip_level = in.readString();
        this.npi = in.readString();
        this.accumulatePoints = in.readString();
        // Always rebuilds the list as an ArrayList, whatever List type was parcelled.
        this.steamurl = in.createStringArrayList();
        this.room_password = in.readString();
        this.family = in.readString();
        this.pre = in.readString();
        this.redPackageNum = in.readInt();
        this.plane_expire_time = in.readLong();
        this.rank = in.readInt();
        this.star = in.readString();
        this.pk_uid = in.readString();
        this.pk_uid_avatar = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<LiveModel_Comp> CREATOR = new Parcelable.Creator<LiveModel_Comp>() {
        @Override
        public LiveModel_Comp createFromParcel(Parcel source) {
            return new LiveModel_Comp(source);
        }

        @Override
        public LiveModel_Comp[] newArray(int size) {
            return new LiveModel_Comp[size];
        }
    };
}
