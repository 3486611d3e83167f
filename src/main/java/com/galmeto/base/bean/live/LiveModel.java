/*
 * Copies a live room between screens by flattening it into an Android Parcel. writeToParcel writes
 * the 34 fields in one fixed order, the protected Parcel constructor reads them back in that same
 * order, and CREATOR hands that constructor and a typed array factory to the framework. LbsBean
 * and HostBean are nested the same way: each writes its three strings and rebuilds them through
 * its own Parcel constructor and CREATOR. Booleans cross the parcel as single bytes, the two longs
 * as longs and steamurl as a string list, so every write call has a matching read of the same
 * kind.
 */
package com.galmeto.base.bean.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A live room as the room lists and the room screens pass it around: the room ids, its host, its
 * cover and counters. It goes into Bundles both as a Parcelable and as a Serializable; the parcel
 * carries every field.
 */
public class LiveModel implements Parcelable, Serializable {
    private String rid;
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
     * Held as a long, so it is written with writeLong and read with readLong; reading it as an int
     * would shift every field read after it.
     */
    private long watchCount;
    private String xanchor;
    private int level;
    private String vip_level;
    private String npi;
    private String accumulatePoints;
    /**
     * May be null: writeStringList records a null list and createStringArrayList gives null back;
     * otherwise the reader gets a new ArrayList with the same strings in the same order.
     */
    private List<String> steamurl;
    private String room_password;
    private String pass;
    private String family;
    private String pre;
    private int redPackageNum;
    /**
     * A long here, while HotRankModel carries a field of the same name as a String.
     */
    private long plane_expire_time;
    private int rank;
    private String star;
    /**
     * Has a getter but no setter; among the shown methods only the Parcel constructor assigns it,
     * so new LiveModel() leaves it null.
     */
    private String newStar;
    private String anchor_level;
    private String pk_uid;
    private String pk_uid_avatar;
    private String tag;
    private String distance;
    private boolean isFollow;
    private boolean room_show_newshell;

    /**
     * Declared explicitly because declaring the Parcel constructor removes Java's implicit
     * no-argument one; it leaves every field at its default (null, 0 or false).
     */
    public LiveModel() {
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        this.isShow = show;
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

    public String getRoom_password() {
        return room_password;
    }

    public void setRoom_password(String room_password) {
        this.room_password = room_password;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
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

    public int getRedPackageNum() {
        return redPackageNum;
    }

    public void setRedPackageNum(int redPackageNum) {
        this.redPackageNum = redPackageNum;
    }

    public long getPlane_expire_time() {
        return plane_expire_time;
    }

    public void setPlane_expire_time(long plane_expire_time) {
        this.plane_expire_time = plane_expire_time;
    }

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

    public String getNewStar() {
        return newStar;
    }

    public String getAnchor_level() {
        return anchor_level;
    }

    public void setAnchor_level(String anchor_level) {
        this.anchor_level = anchor_level;
    }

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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        this.isFollow = follow;
    }

    public boolean isRoom_show_newshell() {
        return room_show_newshell;
    }

    public void setRoom_show_newshell(boolean room_show_newshell) {
        this.room_show_newshell = room_show_newshell;
    }

    /**
     * Location of the room as three strings; it parcels itself and is written into LiveModel's
     * parcel as a nested Parcelable.
     */
    public static class LbsBean implements Parcelable, Serializable {
        private String longitude;
        private String latitude;
        private String address;

        /**
         * Declared for the same reason as LiveModel's no-argument constructor: the Parcel
         * constructor below would otherwise hide the implicit one.
         */
        public LbsBean() {
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * 0 because the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is longitude, latitude, address, and the Parcel constructor reads in
            // exactly this order; swapping one side only would swap the values silently, for
            // example putting the latitude into longitude.
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.address);
        }

        /**
         * Reached through CREATOR; each readString consumes the next string that writeToParcel
         * wrote.
         */
        protected LbsBean(Parcel in) {
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.address = in.readString();
        }

        /**
         * readParcelable looks up this field by the name CREATOR when it rebuilds an LbsBean, so
         * it has to stay public, static and named this way.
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
     * Host of the room as uid, username and avatar, parcelled like LbsBean.
     */
    public static class HostBean implements Parcelable, Serializable {
        private String uid;
        private String username;
        private String avatar;

        public HostBean() {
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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same contract as LbsBean: uid, username, avatar, read back in that order by the
            // constructor below.
            dest.writeString(this.uid);
            dest.writeString(this.username);
            dest.writeString(this.avatar);
        }

        protected HostBean(Parcel in) {
            this.uid = in.readString();
            this.username = in.readString();
            this.avatar = in.readString();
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
     * 0: neither this parcel nor the nested ones hold file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the Parcel constructor reads field by field in the same
        // sequence, so a field added or moved has to change in both places at the same position.
        dest.writeString(this.rid);
        // A boolean goes as one byte, 1 for true and 0 for false; the reader turns any non-zero
        // byte back into true.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.createTime);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        // writeParcelable writes the class name before the bean's own fields, or a null marker
        // when lbs is null, so a missing location comes back as null; host is written the same
        // way.
        dest.writeParcelable(this.lbs, flags);
        dest.writeParcelable(this.host, flags);
        dest.writeInt(this.admireCount);
        dest.writeString(this.chatRoomId);
        dest.writeString(this.avRoomId);
        dest.writeInt(this.timeSpan);
        // The first of the two longs; it pairs with readLong in the constructor, as
        // plane_expire_time does further down.
        dest.writeLong(this.watchCount);
        dest.writeString(this.xanchor);
        dest.writeInt(this.level);
        dest.writeString(this.vip_level);
        dest.writeString(this.npi);
        dest.writeString(this.accumulatePoints);
        dest.writeStringList(this.steamurl);
        dest.writeString(this.room_password);
        dest.writeString(this.pass);
        dest.writeString(this.family);
        dest.writeString(this.pre);
        dest.writeInt(this.redPackageNum);
        dest.writeLong(this.plane_expire_time);
        dest.writeInt(this.rank);
        dest.writeString(this.star);
        dest.writeString(this.newStar);
        dest.writeString(this.anchor_level);
        dest.writeString(this.pk_uid);
        dest.writeString(this.pk_uid_avatar);
        dest.writeString(this.tag);
        dest.writeString(this.distance);
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.room_show_newshell ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds a room from a parcel made by writeToParcel, called by CREATOR.createFromParcel. The
     * reads follow the writes one to one: the fifth read fills cover because the fifth write was
     * cover (rid, isShow, createTime, title, cover).
     */
    protected LiveModel(Parcel in) {
        this.rid = in.readString();
        // Reverses the byte written for isShow: 1 gives true, 0 gives false.
        this.isShow = in.readByte() != 0;
        this.createTime = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        // The nested class's class loader lets readParcelable resolve the class name written
        // before the bean; it returns null when a null was written.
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
        // Null if a null list was written, otherwise a fresh ArrayList of the strings.
        this.steamurl = in.createStringArrayList();
        this.room_password = in.readString();
        this.pass = in.readString();
        this.family = in.readString();
        this.pre = in.readString();
        this.redPackageNum = in.readInt();
        this.plane_expire_time = in.readLong();
        this.rank = in.readInt();
        this.star = in.readString();
        this.newStar = in.readString();
        this.anchor_level = in.readString();
        this.pk_uid = in.readString();
        this.pk_uid_avatar = in.readString();
        this.tag = in.readString();
        this.distance = in.readString();
        // The last two reads take the two bytes written last, isFollow before room_show_newshell,
        // as in writeToParcel.
        this.isFollow = in.readByte() != 0;
        this.room_show_newshell = in.readByte() != 0;
    }

    /**
     * Used by name when a LiveModel is read from a Parcel or Bundle; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<LiveModel> CREATOR = new Parcelable.Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel source) {
            return new LiveModel(source);
        }

        @Override
        public LiveModel[] newArray(int size) {
            // Returns a sized array with every slot null, as Parcelable.Creator expects.
            return new LiveModel[size];
        }
    };
}
