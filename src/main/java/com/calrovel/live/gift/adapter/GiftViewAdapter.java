/*
 * Binds one GiftModel into a grid cell, filling in the image, name, a badge picked from the gift's
 * VIP level and a price line. Selected gifts of category "1" also get a count, and every selected
 * gift gets a highlight with a scale animation. The selection look follows item.isSelect(), so a
 * caller changes that flag and then refreshes the item to move the highlight. GiftPageAdapter
 * creates one such adapter per page grid.
 */
package com.calrovel.live.gift.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.bean.live.GiftModel;

public class GiftViewAdapter extends BaseQuickAdapter<GiftModel, BaseViewHolder> {

    /**
     * Loads the selection animation once; every selected cell bound by this adapter uses that same
     * Animation object.
     */
    public GiftViewAdapter(Context context, int resId) {
        super(resId);
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.gift_select_scale_anim);
    }

    private Animation scaleAnimation;

    @Override
    protected void convert(BaseViewHolder helper, GiftModel item) {
        TextView picText = helper.getView(R.id.strPic);
        TextView nameText = helper.getView(R.id.strName);
        ImageView giftImage = helper.getView(R.id.giftView);
        GlideHelper.loadImage(giftImage, item.getImg());
        ImageView badgeIcon = helper.getView(R.id.iv_nobility_icon);
        nameText.setText(item.getName());
        setVipBackground(badgeIcon, item);
        // getCid() must not be null. In category "1", a selected gift shows its count prefixed
        // with x, so a count of 5 reads "x5"; an unselected one hides the count.
        if (item.getCid().equals("1")) {
            if (item.isSelect()) {
                helper.setVisible(R.id.strNum, true);
                helper.setText(R.id.strNum, String.format("x%s", item.getCount()));
            } else {
                helper.setVisible(R.id.strNum, false);
                helper.setBackgroundRes(R.id.rootGiftView, R.drawable.giftview_tre);
            }
        } else {
            if (item.isSelect()) {
                helper.setVisible(R.id.strNum, false);
            } else {
                helper.setVisible(R.id.strNum, false);
            }
        }

        // Category "3" gifts show no price; all others show the price through Utility.formatPrice.
        if (!item.getCid().equals("3")) {
            picText.setVisibility(View.VISIBLE);
            picText.setText(Utility.formatPrice(item.getPrice()));
        } else {
            picText.setVisibility(View.GONE);
        }

        // Gift id "41" uses the same view that setVipBackground set, so its hot icon replaces any
        // VIP badge.
        if ("41".equals(item.getId())) {
            helper.getView(R.id.iv_nobility_icon).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_nobility_icon).setBackgroundResource(R.drawable.gift_item_hot);
        }
        // The animation object is shared, so it is cancelled if it already ran, then attached to
        // this cell's image and restarted.
        if (item.isSelect()) {
            if (scaleAnimation.hasStarted()) {
                scaleAnimation.cancel();
            }
            helper.getView(R.id.giftView).startAnimation(scaleAnimation);
            scaleAnimation.start();
            helper.getView(R.id.rootGiftView).setBackgroundResource(R.drawable.giftview_bg);
        } else {
            // Clearing the view's animation and invalidating stops the scale on a recycled or
            // deselected cell. The count is hidden here too, so in category "1" it shows only
            // while the gift is selected.
            View giftView = helper.getView(R.id.giftView);
            if (giftView.getAnimation() != null) {
                giftView.setAnimation(null);
                giftView.invalidate();
            }
            helper.setVisible(R.id.strNum, false);
            helper.getView(R.id.rootGiftView).setBackgroundResource(R.drawable.giftview_tre);
        }


    }


    /**
     * Level -1 hides the badge, and levels 1 to 5 each pick their own badge drawable. Any other
     * level changes nothing, so the view keeps its previous state.
     */
    private void setVipBackground(ImageView iconIv, GiftModel gift) {
        switch (gift.getVipLevel()) {
            case -1:
                iconIv.setVisibility(View.GONE);
                break;
            case 1:
                iconIv.setVisibility(View.VISIBLE);
                iconIv.setBackgroundResource(R.drawable.gift_item_normal_vip);
                break;
            case 2:
                iconIv.setVisibility(View.VISIBLE);
                iconIv.setBackgroundResource(R.drawable.gift_item_gold_vip);
                break;
            case 3:
                iconIv.setVisibility(View.VISIBLE);
                iconIv.setBackgroundResource(R.drawable.gift_item_platinum_vip);
                break;
            case 4:
                iconIv.setVisibility(View.VISIBLE);
                iconIv.setBackgroundResource(R.drawable.gift_item_diamond_vip);
                break;
            case 5:
                iconIv.setVisibility(View.VISIBLE);
                iconIv.setBackgroundResource(R.drawable.gift_item_extreme_vip);
                break;
        }
    }
}
