package com.galmeto.base.bean.live;

/**
 * The reply to using a prop from the box. When the prop starts a lucky star round, lucky_star
 * carries the round's settings and the gift it is played with.
 */
public class BuyBoxModel {
    private LuckyStarBean lucky_star;

    public LuckyStarBean getLucky_star() {
        return lucky_star;
    }

    /**
     * The gift described by grabInfo, with the fields a gift animation needs.
     */
    public GiftModel getGiftModel(GiftAnimationModel.DataBean.GrabInfo grabInfo) {
        GiftModel giftModel = new GiftModel();
        giftModel.setCid(grabInfo.getCid());
        giftModel.setId(grabInfo.getId());
        giftModel.setName(grabInfo.getGrab_name());
        giftModel.setImg(grabInfo.getImg());
        giftModel.setPrice(grabInfo.getPrice());
        giftModel.setMulti_click(grabInfo.getMulti_click());
        giftModel.setIs_luck(grabInfo.getIs_luck());
        giftModel.setComment(grabInfo.getComment());
        giftModel.setSvga(grabInfo.getSvga());
        giftModel.setCharge_assign(grabInfo.getCharge_assign());
        return giftModel;
    }

    public static class LuckyStarBean {
        private boolean luckyStar;
        private String play_time;
        private int prepare_time;
        private String count_limit;
        private GiftAnimationModel.DataBean.GrabInfo grab_info;

        public boolean isLuckyStar() {
            return luckyStar;
        }

        public String getPlay_time() {
            return play_time;
        }

        public int getPrepare_time() {
            return prepare_time;
        }

        public String getCount_limit() {
            return count_limit;
        }

        public GiftAnimationModel.DataBean.GrabInfo getGrab_info() {
            return grab_info;
        }
    }
}
