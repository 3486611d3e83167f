/*
 * Holds one gift event ready for display: the gift's id, category id, price, image and svga, the
 * sender's avatar, name, level and vip level, the other party's name and id, and the amount and
 * count sent. The three makeGiftAnimationModel overloads each build a new instance from a
 * GiftModel and a UserInfoModel. They turn the gift's numeric strings into ints and its
 * "0"-or-other flag strings into booleans, and leave the instance they are called on untouched.
 * The nested DataBean, with its GrabInfo and LuckyStarBean, carries extra payload that the first
 * two overloads attach unchanged. Fields the overloads do not set, such as mAddTime, animatorType,
 * isUp, receiveId, daily_shell and the lucky-star flags, keep their defaults until a setter is
 * called.
 */
package com.galmeto.base.bean.live;

import com.galmeto.base.bean.user.UserInfoModel;

import java.io.Serializable;

public class GiftAnimationModel implements Serializable {
    private String charge_assign;
    private String daily_shell;
    public int price;
    public String level;
    public String vipLevel;
    /**
     * Shared by two accessor pairs, getOthersName/setOthersName and getOtherName/setOtherName, so
     * a value written through either pair is read back through both.
     */
    public String otherName;
    public DataBean data;
    public int id;
    /**
     * The first two factories set this from the gift's multi_click string: "0" gives false and any
     * other non-null value, such as "1" or "2", gives true; the third factory leaves it false.
     */
    public boolean multi_click;
    /**
     * Filled from the gift's is_luck string by the same "0" test as multi_click; is_luck() and
     * isIs_luck() both return this field.
     */
    public boolean is_luck;
    public int isUp;
    public String userIconUrl;
    public String userName;
    public int uid;
    public int cid;
    public String img;
    public String name;
    /**
     * Both lucky-star flags start false and change only through their own setters; no factory
     * touches them.
     */
    private boolean is_luckStarMode = false;
    private boolean is_MyluckStar = false;
    private String svga;

    public int getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    /**
     * Parsed from the count string by the first two overloads, so "10" becomes 10, while giftCount
     * below is copied as an int; the third overload leaves both at 0.
     */
    public int giftAmount;
    /**
     * Read and written only through getmAddTime and setmAddTime; no factory sets it, so it is 0 on
     * a fresh instance.
     */
    private long mAddTime;
    public int giftCount;




    /**
     * Extra data attached to an event; every field is private and reached through plain accessors,
     * and nothing in it is converted or checked.
     */
    public static class DataBean {
        private String showMsg;
        private String mutil;
        private LuckyStarBean lucky_star;
        private String daily_shell;

        public String getDaily_shell() {
            return daily_shell;
        }

        public void setDaily_shell(String daily_shell) {
            this.daily_shell = daily_shell;
        }

        /**
         * The announce accessors work on the medals field, the same one behind getMedals and
         * setMedals, so setting either name overwrites the other.
         */
        public String getAnnounce() {
            return medals;
        }

        public void setAnnounce(String medals) {
            this.medals = medals;
        }

        private String remainCoins;

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        private String medals;

        public GrabInfo getGrab_info() {
            return grab_info;
        }

        public void setGrab_info(GrabInfo grab_info) {
            this.grab_info = grab_info;
        }

        private String selectedNum;


        private GrabInfo grab_info;


        /**
         * Grab details kept entirely as Strings, including price, weight and the flag-like
         * multi_click and is_luck, with no parsing; callers that need numbers must convert them.
         */
        public static class GrabInfo {
            private String  id;
            private String  grab_name;
            private String  cid;
            private String  img;
            private String  price;
            private String  weight;
            private String   multi_click;
            private String   svga;
            private String   is_luck;
            private String   agent_assign;
            private String   charge_assign;
            private String   comment;
            private String   getcoin;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGrab_name() {
                return grab_name;
            }

            public void setGrab_name(String grab_name) {
                this.grab_name = grab_name;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getMulti_click() {
                return multi_click;
            }

            public void setMulti_click(String multi_click) {
                this.multi_click = multi_click;
            }

            public String getSvga() {
                return svga;
            }

            public void setSvga(String svga) {
                this.svga = svga;
            }

            public String getIs_luck() {
                return is_luck;
            }

            public void setIs_luck(String is_luck) {
                this.is_luck = is_luck;
            }

            public String getAgent_assign() {
                return agent_assign;
            }

            public void setAgent_assign(String agent_assign) {
                this.agent_assign = agent_assign;
            }

            public String getCharge_assign() {
                return charge_assign;
            }

            public void setCharge_assign(String charge_assign) {
                this.charge_assign = charge_assign;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getGetcoin() {
                return getcoin;
            }

            public void setGetcoin(String getcoin) {
                this.getcoin = getcoin;
            }
        }

        public LuckyStarBean getLucky_star() {
            return lucky_star;
        }

        public void setLucky_star(LuckyStarBean lucky_star) {
            this.lucky_star = lucky_star;
        }


        /**
         * Lucky-star settings held as plain ints and one boolean, with no conversion or range
         * checks; each is 0 or false until set.
         */
        public static class LuckyStarBean {
            private int count_limit;
            private int end_time;
            private boolean luckyStar;
            private int play_time;
            private int prepare_time;
            private int start_time;


            public int getCount_limit() {
                return count_limit;
            }

            public void setCount_limit(int count_limit) {
                this.count_limit = count_limit;
            }

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public boolean isLuckyStar() {
                return luckyStar;
            }

            public void setLuckyStar(boolean luckyStar) {
                this.luckyStar = luckyStar;
            }

            public int getPlay_time() {
                return play_time;
            }

            public void setPlay_time(int play_time) {
                this.play_time = play_time;
            }

            public int getPrepare_time() {
                return prepare_time;
            }

            public void setPrepare_time(int prepare_time) {
                this.prepare_time = prepare_time;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }
        }

        public String getSelectedNum() {
            return selectedNum;
        }

        public void setSelectedNum(String selectedNum) {
            this.selectedNum = selectedNum;
        }

        public String getRemainCoins() {
            return remainCoins;
        }

        public void setRemainCoins(String remainCoins) {
            this.remainCoins = remainCoins;
        }

        public String getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(String showMsg) {
            this.showMsg = showMsg;
        }

        public String getMutil() {
            return mutil;
        }

        public void setMutil(String mutil) {
            this.mutil = mutil;
        }



        /**
         * Prints only mutil, the medals value under the label "announce", and showMsg; grab info,
         * lucky-star data, remaining coins, selected number and daily_shell are left out.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "mutil='" + mutil + '\'' +
                    ", announce='" + medals + '\'' +
                    ", showMsg='" + showMsg + '\'' +
                    '}';
        }
    }


    public int getAnimatorType() {
        return animatorType;
    }

    public void setAnimatorType(int animatorType) {
        this.animatorType = animatorType;
    }

    /**
     * Not set by any factory, so it reads 0 until setAnimatorType is called.
     */
    private int animatorType;

    public long getmAddTime() {
        return mAddTime;
    }

    public void setmAddTime(long mAddTime) {
        this.mAddTime = mAddTime;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    /**
     * Set from the otherId argument in all three factories and copied without checks, so it may be
     * null.
     */
    public String otherUserId;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Builds and returns a new instance. gift.getId, getCid, getPrice and count must parse as
     * ints, or Integer.valueOf throws NumberFormatException. getMulti_click and getIs_luck must be
     * non-null because equals is called on them. The data bean is stored by reference, so later
     * changes to it show through the returned model.
     */
    public GiftAnimationModel makeGiftAnimationModel(DataBean data, GiftModel gift, String othersName, UserInfoModel userInfoModel, String count, int giftCount, String otherId) {
        GiftAnimationModel giftAnimationModel = new GiftAnimationModel();
        giftAnimationModel.data = data;
        giftAnimationModel.setId(Integer.valueOf(gift.getId()));
        if(gift.getMulti_click().equals("0")){
            giftAnimationModel.setMulti_click(false);
        }else{
            giftAnimationModel.setMulti_click(true);
        }
        if(gift.getIs_luck().equals("0")){
            giftAnimationModel.setIs_luck(false);
        }else{
            giftAnimationModel.setIs_luck(true);
        }
        giftAnimationModel.setCharge_assign(gift.getCharge_assign());
        giftAnimationModel.setUserIconUrl(userInfoModel.getAvatar());
        giftAnimationModel.setCid(Integer.valueOf(gift.getCid()));
        giftAnimationModel.setImg(gift.getImg());
        giftAnimationModel.setPrice(Integer.valueOf(gift.getPrice()));
        // String.valueOf turns the user's level into text, so a level of 5 is stored as "5".
        giftAnimationModel.setLevel(String.valueOf(userInfoModel.getLevel()));
        giftAnimationModel.setVipLevel(userInfoModel.getVip_level());
        giftAnimationModel.setUserName(userInfoModel.getNickname());
        giftAnimationModel.setName(gift.getName());
        // Example: count "3" with giftCount 2 gives giftAmount 3 and giftCount 2; a blank or
        // non-numeric count throws here before the model is returned.
        giftAnimationModel.setGiftAmount(Integer.valueOf(count));
        giftAnimationModel.setGiftCount(giftCount);
        giftAnimationModel.setUid(userInfoModel.getUid());
        giftAnimationModel.setOthersName(othersName);
        giftAnimationModel.setOtherUserId(otherId);
        giftAnimationModel.setSvga(gift.getSvga());
        return giftAnimationModel;
    }

    /**
     * Same steps as the overload above, except that setOthersName is never called, so otherName
     * stays null.
     */
    public GiftAnimationModel makeGiftAnimationModel(DataBean data, GiftModel gift, UserInfoModel userInfoModel, String count, int giftCount, String otherId) {
        GiftAnimationModel giftAnimationModel = new GiftAnimationModel();
        giftAnimationModel.data = data;
        giftAnimationModel.setId(Integer.valueOf(gift.getId()));
        if(gift.getMulti_click().equals("0")){
            giftAnimationModel.setMulti_click(false);
        }else{
            giftAnimationModel.setMulti_click(true);
        }
        if(gift.getIs_luck().equals("0")){
            giftAnimationModel.setIs_luck(false);
        }else{
            giftAnimationModel.setIs_luck(true);
        }
        giftAnimationModel.setCharge_assign(gift.getCharge_assign());
        giftAnimationModel.setUserIconUrl(userInfoModel.getAvatar());
        giftAnimationModel.setCid(Integer.valueOf(gift.getCid()));
        giftAnimationModel.setImg(gift.getImg());
        giftAnimationModel.setPrice(Integer.valueOf(gift.getPrice()));
        giftAnimationModel.setLevel(String.valueOf(userInfoModel.getLevel()));
        giftAnimationModel.setVipLevel(userInfoModel.getVip_level());
        giftAnimationModel.setUserName(userInfoModel.getNickname());
        giftAnimationModel.setName(gift.getName());
        giftAnimationModel.setGiftAmount(Integer.valueOf(count));
        giftAnimationModel.setGiftCount(giftCount);
        giftAnimationModel.setUid(userInfoModel.getUid());
        giftAnimationModel.setOtherUserId(otherId);
        giftAnimationModel.setSvga(gift.getSvga());
        return giftAnimationModel;
    }

    /**
     * Lighter build with no data bean, count or flags: multi_click and is_luck stay false, and
     * giftAmount and giftCount stay 0. Unlike the other two overloads, it tolerates a null cid,
     * but id and price are still parsed without a null check.
     */
    public GiftAnimationModel makeGiftAnimationModel(GiftModel gift, String othersName, UserInfoModel userInfoModel, String otherId) {
        GiftAnimationModel giftAnimationModel = new GiftAnimationModel();
        giftAnimationModel.setId(Integer.valueOf(gift.getId()));
        giftAnimationModel.setCharge_assign(gift.getCharge_assign());
        giftAnimationModel.setUserIconUrl(userInfoModel.getAvatar());
        // A null cid maps to 0 instead of throwing; "7" becomes 7, and a non-numeric cid still
        // throws NumberFormatException.
        giftAnimationModel.setCid(gift.getCid()==null?0:Integer.valueOf(gift.getCid()));
        giftAnimationModel.setImg(gift.getImg());
        giftAnimationModel.setPrice(Integer.valueOf(gift.getPrice()));
        giftAnimationModel.setLevel(String.valueOf(userInfoModel.getLevel()));
        giftAnimationModel.setVipLevel(userInfoModel.getVip_level());
        giftAnimationModel.setUserName(userInfoModel.getNickname());
        giftAnimationModel.setName(gift.getName());
        giftAnimationModel.setUid(userInfoModel.getUid());
        giftAnimationModel.setOthersName(othersName);
        giftAnimationModel.setOtherUserId(otherId);
        giftAnimationModel.setSvga(gift.getSvga());
        return giftAnimationModel;
    }

    public boolean isMulti_click() {
        return multi_click;
    }

    public void setMulti_click(boolean multi_click) {
        this.multi_click = multi_click;
    }

    /**
     * Returns the same value as isIs_luck; both getters read one field.
     */
    public boolean is_luck() {
        return is_luck;
    }

    public boolean isIs_luckStarMode() {
        return is_luckStarMode;
    }

    public void setIs_luckStarMode(boolean is_luckStarMode) {
        this.is_luckStarMode = is_luckStarMode;
    }

    public boolean isIs_MyluckStar() {
        return is_MyluckStar;
    }

    public void setIs_MyluckStar(boolean is_MyluckStar) {
        this.is_MyluckStar = is_MyluckStar;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    /**
     * Kept apart from otherUserId; only setReceiveId writes it.
     */
    private String receiveId;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getOthersName() {
        return otherName;
    }

    public void setOthersName(String othersName) {
        this.otherName = othersName;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isIs_luck() {
        return is_luck;
    }

    public void setIs_luck(boolean is_luck) {
        this.is_luck = is_luck;
    }

    public int getIsUp() {
        return isUp;
    }

    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }
    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getCharge_assign() {
        return charge_assign;
    }

    public void setCharge_assign(String charge_assign) {
        this.charge_assign = charge_assign;
    }

    public String getDaily_shell() {
        return daily_shell;
    }

    public void setDaily_shell(String daily_shell) {
        this.daily_shell = daily_shell;
    }

    /**
     * Uses DataBean's own toString for data, or prints "null" when data is null. otherName,
     * otherUserId, uid, receiveId, charge_assign, daily_shell, mAddTime, animatorType and the
     * lucky-star flags are not printed.
     */
    @Override
    public String toString() {
        return "GiftAnimationModel{" +
                "id=" + id +
                ", multi_click=" + multi_click +
                ", is_luck=" + is_luck +
                ", data=" + data +
                ", isUp=" + isUp +
                ", userIconUrl='" + userIconUrl + '\'' +
                ", cid=" + cid +
                ", img='" + img + '\'' +
                ", level='" + level + '\'' +
                ", price=" + price +
                ", vipLevel='" + vipLevel + '\'' +
                ", userName='" + userName + '\'' +
                ", name='" + name + '\'' +
                ", giftCount=" + giftCount +
                ", giftAmount=" + giftAmount +
                ", svga=" + svga+
                '}';
    }
}
