/*
 * Shows a list of GiftModel in gift grid cells through a plain RecyclerView adapter.
 * ViewHolder.bind fills each cell. For categories "1" and "2" it picks a badge by comparing the
 * gift price with the thresholds in App.nobGift and App.vipGrabLimit, which
 * GiftDataViewModel.loadGifts stores. Those lists must therefore be loaded before such gifts are
 * bound. setGifts replaces the list and redraws every cell.
 */
package com.calrovel.live.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.bean.live.GiftModel;

import java.util.List;

public class RecyclerViewAdapter extends
        RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * May be null, and getItemCount then reports zero items.
     */
    private List<GiftModel> gifts;

    public RecyclerViewAdapter(Context context, List<GiftModel> data) {
        this.gifts = data;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    /**
     * The list is used as given, and notifyDataSetChanged rebinds every visible cell.
     */
    public void setGifts(List<GiftModel> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is inflated from new_item_gridview without attaching it to the parent, because
        // RecyclerView adds it itself.
        return new ViewHolder(this.inflater.inflate(R.layout.new_item_gridview, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, so gifts is non-null
        // here.
        holder.bind(this.gifts.get(position));
    }

    /**
     * Price and thresholds are parsed with Long.parseLong, so a non-numeric value throws
     * NumberFormatException, and vipGrabLimit needs at least four entries. The checks run in order
     * and each passing one overwrites the drawable, so the last passing check decides. With
     * thresholds 100, 500, 2000, 10000 and a price of 600, the checks against 100 and 500 pass and
     * 2000 fails, so platinum stays. If none pass, the icon stays as bind left it.
     */
    private static void setVipBackground(ImageView iconIv, GiftModel gift) {
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.vipGrabLimit.get(0))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_normal_vip);
        }
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.vipGrabLimit.get(0))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_gold_vip);
        }
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.vipGrabLimit.get(1))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_platinum_vip);
        }
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.vipGrabLimit.get(2))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_diamond_vip);
        }
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.vipGrabLimit.get(3))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_extreme_vip);
        }
    }

    /**
     * Uses the same scheme as setVipBackground over App.nobGift, which needs at least five
     * entries. With thresholds 10, 100, 1000, 5000, 20000, a price of 1500 passes the first three
     * checks and ends on the platinum badge.
     */
    private static void setNobBackground(ImageView iconIv, GiftModel gift) {
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.nobGift.get(0))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_normal_vip);
        }
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.nobGift.get(1))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_gold_vip);
        }
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.nobGift.get(2))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_platinum_vip);
        }
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.nobGift.get(3))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_diamond_vip);
        }
        if (Long.parseLong(gift.getPrice()) > Long.parseLong(App.nobGift.get(4))) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundResource(R.drawable.gift_item_extreme_vip);
        }
    }

    /**
     * Caches the cell's views once at creation. nobilityIcon and badgeIcon come from the same id,
     * so they are one ImageView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftImage;
        private TextView picText;
        private TextView nameText;
        private TextView numText;
        private ImageView badgeIcon;
        private ImageView nobilityIcon;
        RelativeLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.giftView);
            nobilityIcon = itemView.findViewById(R.id.iv_nobility_icon);
            picText = itemView.findViewById(R.id.strPic);
            nameText = itemView.findViewById(R.id.strName);
            badgeIcon = itemView.findViewById(R.id.iv_nobility_icon);
            rootLayout = itemView.findViewById(R.id.rootGiftView);
            numText = itemView.findViewById(R.id.strNum);

        }

        /**
         * A null gift leaves the cell exactly as it was last bound.
         */
        public void bind(GiftModel gift) {
            if (gift != null) {
                GlideHelper.loadImage(giftImage, gift.getImg());

                nameText.setText(gift.getName());
                // Resets background, count and icon first so a recycled cell loses the previous
                // gift's state; the badge methods then can only make the icon visible.
                rootLayout.setBackgroundResource(R.drawable.giftview_tre);
                numText.setVisibility(View.GONE);
                nobilityIcon.setVisibility(View.GONE);
                // getCid() must not be null; categories other than "1" and "2" get no price badge.
                if (gift.getCid().equals("1")) {
                    setNobBackground(badgeIcon, gift);
                } else if (gift.getCid().equals("2")) {
                    setVipBackground(badgeIcon, gift);

                }
                // Category "3" has no price line; all others show the price formatted by
                // Utility.formatPrice.
                if (!gift.getCid().equals("3")) {
                    picText.setVisibility(View.VISIBLE);
                    picText.setText(Utility.formatPrice(gift.getPrice()));
                } else {
                    picText.setVisibility(View.GONE);
                }

                // This runs last and acts on the same view as badgeIcon, so for gift 41 the hot icon
                // is what finally shows.
                if ("41".equals(gift.getId())) {
                    nobilityIcon.setVisibility(View.VISIBLE);
                    nobilityIcon.setBackgroundResource(R.drawable.gift_item_hot);
                } else if (!gift.getCid().equals("1") && !gift.getCid().equals("2")) {
                    nobilityIcon.setVisibility(View.GONE);
                }
            }
        }

    }
}
