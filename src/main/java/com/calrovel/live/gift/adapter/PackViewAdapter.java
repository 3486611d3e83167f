/*
 * Binds one backpack prop into a grid cell, filling in the image and name. Category "1" props show
 * a count, and other props show a marker icon only when is_used is "1". Selected props get a
 * highlight with a scale animation that all cells of this adapter share.
 */
package com.calrovel.live.gift.adapter;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.galmeto.base.bean.live.PropModel;

public class PackViewAdapter extends BaseQuickAdapter<PropModel.PropBean, BaseViewHolder> {

    public PackViewAdapter(Context context, int resId) {
        super(resId);
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.gift_select_scale_anim);
    }

    private Animation scaleAnimation;

    @Override
    protected void convert(BaseViewHolder helper, PropModel.PropBean item) {
        ImageView giftImage = helper.getView(R.id.giftView);
        GlideHelper.loadImage(giftImage, item.getImg());
        helper.setText(R.id.strName, item.getProp());

        // Resets the background first; the selection step below then sets the final background.
        helper.setBackgroundRes(R.id.rootGiftView, R.drawable.giftview_tre);

        // getCateid() must not be null, and for other categories neither may getIs_used().
        // Category "1" shows its count and removes the marker icon. Other categories remove the
        // count and show the icon only when is_used is "1".
        if (item.getCateid().equals("1")) {
            helper.setVisible(R.id.strNum, true);
            helper.setText(R.id.strNum, item.getNum());
            helper.setGone(R.id.iv_nobility_icon,false);
            helper.setText(R.id.strNum, item.getNum());
        } else {
            if (item.getIs_used().equals("1")){
                helper.setVisible(R.id.iv_nobility_icon,true);
            }else {
                helper.setVisible(R.id.iv_nobility_icon,false);
            }


            helper.setGone(R.id.strNum, false);
        }

        // For a selected cell, the shared animation is cancelled if it already ran and is
        // restarted on this cell's image. Unselected cells cancel it and get the plain background.
        if (item.isSelect()) {
            if (scaleAnimation.hasStarted()) {
                scaleAnimation.cancel();
            }
            helper.getView(R.id.giftView).startAnimation(scaleAnimation);
            scaleAnimation.start();
            helper.getView(R.id.rootGiftView).setBackgroundResource(R.drawable.giftview_bg);
        } else {
            if (scaleAnimation != null) {
                scaleAnimation.cancel();
            }
            helper.getView(R.id.rootGiftView).setBackgroundResource(R.drawable.giftview_tre);
        }

    }


}
