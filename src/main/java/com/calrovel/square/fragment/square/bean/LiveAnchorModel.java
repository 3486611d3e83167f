/*
 * Holds one record of room, host, location and counter fields, with two nested value types, and
 * lets it travel between Android components as a Parcelable or through Java serialization. Callers
 * build it with the no-arg constructor and setters and read it through getters. writeToParcel and
 * the protected Parcel constructor move the parceled fields in one fixed order, and CREATOR joins
 * the two for the framework. LbsBean and HostBean follow the same pattern and are written inside
 * the outer Parcel. Only part of the fields is parceled, and the rest come back at their defaults
 * after a Parcel round trip.
 */
package com.calrovel.square.fragment.square.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 直播模型
 */

public class LiveAnchorModel implements Parcelable, Serializable
{
    /**
     * rid through pre, plus redPackageNum, plane_expire_time, rank, star, pk_uid and
     * pk_uid_avatar, are the fields writeToParcel carries, and each is read back in the same
     * position.
     */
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
    private long watchCount;
    private String xanchor;
    private int level;
    private String vip_level;
    private String npi;
    private String accumulatePoints;
    /**
     * May be null, because writeStringList and createStringArrayList keep a null list as null; a
     * non-null list of any List type comes back as an ArrayList.
     */
    private List<String> steamurl;
    private String room_password;
    private String family; //家族
    private String pre;

    public int getRedPackageNum()
    {
        return redPackageNum;
    }

    public void setRedPackageNum(int redPackageNum)
    {
        this.redPackageNum = redPackageNum;
    }

    private int redPackageNum;

    public long getPlane_expire_time()
    {
        return plane_expire_time;
    }

    public void setPlane_expire_time(long plane_expire_time)
    {
        this.plane_expire_time = plane_expire_time;
    }

    /**
     * Written with writeLong and read with readLong, so the full 64-bit value survives a Parcel
     * round trip.
     */
    private long plane_expire_time; //座驾过期时间 时间戳

    private int rank;//	排名

    public int getRank()
    {
        return rank;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    private String star; //星级

    public String getStar()
    {
        return star;
    }

    public void setStar(String star)
    {
        this.star = star;
    }

    private String pk_uid;

    private String pk_uid_avatar;

    public String getPk_uid()
    {
        return pk_uid;
    }

    public void setPk_uid(String pk_uid)
    {
        this.pk_uid = pk_uid;
    }

    public String getPk_uid_avatar()
    {
        return pk_uid_avatar;
    }

    public void setPk_uid_avatar(String pk_uid_avatar)
    {
        this.pk_uid_avatar = pk_uid_avatar;
    }

    /**
     * isFollow and the fields declared after it (tag, distance, content, isLike, pushTime,
     * anchorName, anchorImage, clickLoveNum, anchorPushImage) are not written to the Parcel, so a
     * copy built by CREATOR holds null, 0 or false for them.
     */
    private boolean isFollow;

    public boolean isFollow()
    {
        return isFollow;
    }

    public void setFollow(boolean follow)
    {
        isFollow = follow;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getClickLoveNum()
    {
        return clickLoveNum;
    }

    public void setClickLoveNum(int clickLoveNum)
    {
        this.clickLoveNum = clickLoveNum;
    }

    /**
     * Entries for a multi-type adapter; as it is not parceled, this list is null on any instance
     * rebuilt from a Parcel.
     */
    List<AnchorPushImgModel> anchorPushImage;

    public List<AnchorPushImgModel> getAnchorPushImage()
    {
        return anchorPushImage;
    }

    public void setAnchorPushImage(List<AnchorPushImgModel> anchorPushImage)
    {
        this.anchorPushImage = anchorPushImage;
    }

    public String getDistance()
    {
        return distance;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    public String getPushTime()
    {
        return pushTime;
    }

    public void setPushTime(String pushTime)
    {
        this.pushTime = pushTime;
    }

    String anchorName;

    public String getAnchorName()
    {
        return anchorName;
    }

    public void setAnchorName(String anchorName)
    {
        this.anchorName = anchorName;
    }

    int anchorImage;

    private String tag;

    private String distance;

    String content;

    boolean isLike;

    String pushTime;

    public int getAnchorImage()
    {
        return anchorImage;
    }

    public void setAnchorImage(int anchorImage)
    {
        this.anchorImage = anchorImage;
    }

    public boolean isLike()
    {
        return isLike;
    }

    public void setLike(boolean like)
    {
        isLike = like;
    }

    int clickLoveNum;


    public boolean isShow()
    {
        return isShow;
    }

    public void setShow(boolean show)
    {
        isShow = show;
    }

    public String getRid()
    {
        return rid;
    }

    public void setRid(String rid)
    {
        this.rid = rid;
    }

    public String getAccumulatePoints()
    {
        return accumulatePoints;
    }

    public void setAccumulatePoints(String accumulatePoints)
    {
        this.accumulatePoints = accumulatePoints;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getCover()
    {
        return cover;
    }

    public void setCover(String cover)
    {
        this.cover = cover;
    }

    public LbsBean getLbs()
    {
        return lbs;
    }

    public void setLbs(LbsBean lbs)
    {
        this.lbs = lbs;
    }

    public HostBean getHost()
    {
        return host;
    }

    public void setHost(HostBean host)
    {
        this.host = host;
    }

    public int getAdmireCount()
    {
        return admireCount;
    }

    public void setAdmireCount(int admireCount)
    {
        this.admireCount = admireCount;
    }

    public String getChatRoomId()
    {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId)
    {
        this.chatRoomId = chatRoomId;
    }

    public String getAvRoomId()
    {
        return avRoomId;
    }

    public void setAvRoomId(String avRoomId)
    {
        this.avRoomId = avRoomId;
    }

    public int getTimeSpan()
    {
        return timeSpan;
    }

    public void setTimeSpan(int timeSpan)
    {
        this.timeSpan = timeSpan;
    }

    public long getWatchCount()
    {
        return watchCount;
    }

    public void setWatchCount(long watchCount)
    {
        this.watchCount = watchCount;
    }

    public String getXanchor()
    {
        return xanchor;
    }

    public void setXanchor(String xanchor)
    {
        this.xanchor = xanchor;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public String getVip_level()
    {
        return vip_level;
    }

    public void setVip_level(String vip_level)
    {
        this.vip_level = vip_level;
    }

    public String getNpi()
    {
        return npi;
    }

    public void setNpi(String npi)
    {
        this.npi = npi;
    }

    public List<String> getSteamurl()
    {
        return steamurl;
    }

    public void setSteamurl(List<String> steamurl)
    {
        this.steamurl = steamurl;
    }

    public String getRoom_password()
    {
        return room_password;
    }

    public void setRoom_password(String room_password)
    {
        this.room_password = room_password;
    }

    public String getFamily()
    {
        return family;
    }

    public void setFamily(String family)
    {
        this.family = family;
    }

    public String getPre()
    {
        return pre;
    }

    public void setPre(String pre)
    {
        this.pre = pre;
    }

    /**
     * Builds a debug string in which lbs and host appear through their own toString, and null
     * fields print as the text null.
     */
    @Override
    public String toString()
    {
        return "LiveModel{" + "isShow=" + isShow + ", createTime='" + createTime + '\'' + ", title='" + title + '\'' +
                       ", cover='" + cover + '\'' + ", lbs=" + lbs + ", host=" + host + ", admireCount=" + admireCount +
                       ", chatRoomId='" + chatRoomId + '\'' + ", avRoomId='" + avRoomId + '\'' + ", timeSpan=" + timeSpan +
                       ", watchCount=" + watchCount + ", xanchor='" + xanchor + '\'' + ", level=" + level + ", vip_level='" +
                       vip_level + '\'' + ", npi='" + npi + '\'' + ", accumulatePoints='" + accumulatePoints + '\'' + ", steamurl=" +
                       steamurl + ", room_password='" + room_password + '\'' + ", family='" + family + '\'' + ", pre='" + pre + '\'' +
                       '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is
     * never set.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * A Parcel stores values by position with no names, so the order of writes here must match the
     * order of reads in the Parcel constructor one for one. For example, an extra writeInt before
     * admireCount with no matching read would make admireCount take the new value, and every field
     * after it would read the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.rid);
        // A boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.createTime);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        // writeParcelable records the nested class name before its fields and writes a null marker
        // for a null object, so lbs and host may be null and come back null; flags is passed on
        // unchanged.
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
        dest.writeStringList(this.steamurl);
        dest.writeString(this.room_password);
        dest.writeString(this.family);
        dest.writeString(this.pre);
        // These six values follow pre, and the constructor reads them at the same point; adding
        // new fields at the end of both methods keeps every earlier position intact.
        dest.writeInt(this.redPackageNum);
        dest.writeLong(this.plane_expire_time);
        dest.writeInt(this.rank);
        dest.writeString(this.star);
        dest.writeString(this.pk_uid);
        dest.writeString(this.pk_uid_avatar);

    }

    /**
     * Leaves every field null, 0 or false until the setters fill it.
     */
    public LiveAnchorModel()
    {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; only
     * CREATOR calls it here. Nothing checks the layout, so a Parcel written with a different field
     * order is misread rather than rejected.
     */
    protected LiveAnchorModel(Parcel in)
    {
        this.rid = in.readString();
        this.isShow = in.readByte() != 0;
        this.createTime = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        // The nested type's class loader lets readParcelable resolve the class name stored in the
        // Parcel; on a null marker it returns null.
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
        // Gives a new ArrayList, or null when a null list was written.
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
     * The Parcelable framework finds this public static final field by its name CREATOR to rebuild
     * instances, and createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<LiveAnchorModel> CREATOR = new Creator<LiveAnchorModel>()
    {
        @Override
        public LiveAnchorModel createFromParcel(Parcel source)
        {
            return new LiveAnchorModel(source);
        }

        // Allocates a typed array for reading Parcelable arrays; size 3, for example, gives three
        // null slots.
        @Override
        public LiveAnchorModel[] newArray(int size)
        {
            return new LiveAnchorModel[size];
        }
    };

    /**
     * Longitude, latitude and address are all kept as strings, so no numeric range or format is
     * checked. The object is parceled as three strings in that order and nested in the outer
     * Parcel through writeParcelable.
     */
    public static class LbsBean implements Parcelable, Serializable
    {

        private String longitude;
        private String latitude;
        private String address;

        public LbsBean()
        {
        }

        public String getAddress()
        {
            return address;
        }

        public String getLatitude()
        {
            return latitude;
        }

        public String getLongitude()
        {
            return longitude;
        }

        public void setAddress(String address)
        {
            this.address = address;
        }

        public void setLatitude(String latitude)
        {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude)
        {
            this.longitude = longitude;
        }

        @Override
        public String toString()
        {
            return "LbsBean{" + "longitude='" + longitude + '\'' + ", latitude='" + latitude + '\'' + ", address='" + address +
                           '\'' + '}';
        }

        /**
         * Returns 0 because the three string fields carry no file descriptor.
         */
        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.address);
        }

        /**
         * Reads the strings in the written order; since all three are strings, a swapped read
         * would exchange values, such as latitude landing in longitude, without any error.
         */
        protected LbsBean(Parcel in)
        {
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.address = in.readString();
        }

        /**
         * The outer constructor's readParcelable call relies on this field to rebuild lbs.
         */
        public static final Creator<LbsBean> CREATOR = new Creator<LbsBean>()
        {
            @Override
            public LbsBean createFromParcel(Parcel source)
            {
                return new LbsBean(source);
            }

            @Override
            public LbsBean[] newArray(int size)
            {
                return new LbsBean[size];
            }
        };
    }

    /**
     * Follows the same pattern as LbsBean with uid, avatar and username, parceled as three strings
     * and nested in the outer Parcel.
     */
    public static class HostBean implements Serializable, Parcelable
    {

        private String uid;
        private String avatar;
        private String username;

        public HostBean()
        {
        }

        public String getAvatar()
        {
            return avatar;
        }

        public String getUid()
        {
            return uid;
        }

        public String getUsername()
        {
            return username;
        }

        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }

        public void setUid(String uid)
        {
            this.uid = uid;
        }

        public void setUsername(String username)
        {
            this.username = username;
        }

        @Override
        public String toString()
        {
            return "HostBean{" + "uid='" + uid + '\'' + ", avatar='" + avatar + '\'' + ", username='" + username + '\'' + '}';
        }

        /**
         * Returns 0 because the three string fields carry no file descriptor.
         */
        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Writes uid, avatar, username, and this order must match the reads in the Parcel
         * constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.uid);
            dest.writeString(this.avatar);
            dest.writeString(this.username);
        }

        /**
         * Reads uid, avatar, username in the written order; a mismatch would only swap string
         * values, with no exception to show it.
         */
        protected HostBean(Parcel in)
        {
            this.uid = in.readString();
            this.avatar = in.readString();
            this.username = in.readString();
        }

        /**
         * The outer constructor's readParcelable call relies on this field to rebuild host.
         */
        public static final Creator<HostBean> CREATOR = new Creator<HostBean>()
        {
            @Override
            public HostBean createFromParcel(Parcel source)
            {
                return new HostBean(source);
            }

            @Override
            public HostBean[] newArray(int size)
            {
                return new HostBean[size];
            }
        };
    }

}
