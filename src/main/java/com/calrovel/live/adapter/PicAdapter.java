/*
 * Feeds a pager with banner pages. Each page is inflated from a layout, filled from the banner
 * list when one is held, and wired so that an image tap reaches the optional callback. The page
 * count is kept apart from the list, so addItem and removeItem change how many pages the pager
 * asks for without touching the list. Positions past the end of the list get an unfilled page. A
 * separate helper draws a bitmap through a rounded-corner mask.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.calrovel.live.R;
import com.galmeto.base.bean.live.BannerModel;

import java.util.ArrayList;

public class PicAdapter extends PagerAdapter {

    private Context context;
    private int position;
    /**
     * Number of pages reported to the pager. It starts at the list size or the given count, and
     * only addItem and removeItem change it afterwards, never below zero.
     */
    private int count;
    private ArrayList<BannerModel> bannerList;
    private AdapterCallBack callBack;

    public interface AdapterCallBack {
        void onPicClick();
    }

    /**
     * Count-only constructor: no list or context is held, so every page is inflated blank with the
     * container's context.
     */
    public PicAdapter(int count) {
        this.count = count;
    }

    public PicAdapter(Context context, ArrayList<BannerModel> bannerList) {
        this.context = context;
        this.bannerList = bannerList;
        count = bannerList.size();
    }

    public PicAdapter(Context context, ArrayList<BannerModel> bannerList, AdapterCallBack callBack) {
        this.context = context;
        this.bannerList = bannerList;
        count = bannerList.size();
        this.callBack = callBack;
    }

    /**
     * Decrements and then clamps at zero, so calling this with a count of 0 leaves 0.
     * notifyDataSetChanged makes the pager query getCount again.
     */
    public void removeItem() {
        count--;
        count = count < 0 ? 0 : count;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as the page's key object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Falls back to the container's context when none was passed in.
        View v = LayoutInflater.from(context != null ? context : container.getContext()).inflate(
                R.layout.item_recommend_page, container, false);
        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView desc = (TextView) v.findViewById(R.id.image_desc);
        this.position = position;
        // Pages whose position is at or past the list size keep the layout's defaults. For
        // example, with 3 banners and the count raised to 4, page 3 is left unfilled.
        if (bannerList != null && position < bannerList.size()) {
            float scale = 0.1f;
            // thumbnail(0.1f) loads a preview at a tenth of the full size, which shows until the
            // full image arrives.
            Glide.with(context).load(bannerList.get(position).getImg()).thumbnail(scale).into(image);
            desc.setText(bannerList.get(position).getTitle());
            desc.setVisibility(View.GONE);
        }


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (callBack != null) {
                    callBack.onPicClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The page has to be added to the container here, and the returned view is also the key
        // that isViewFromObject compares.
        container.addView(v);

        return v;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key.
        return arg0 == arg1;
    }

    /**
     * Raises the page count by one without adding data; the new last page is filled only if the
     * list already holds an item at that index.
     */
    public void addItem() {
        count++;
        notifyDataSetChanged();
    }

    /**
     * 生成圆角图片
     *
     * @param bitmap 原始bitmap
     * @param pixels 圆角弧度
     * @return 圆角bitmap
     */
    public Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {
        // A filled rounded rectangle is drawn first, then the source with SRC_IN, so only pixels
        // inside the rounded shape keep the source colours. The corners stay transparent because
        // the new ARGB_8888 bitmap starts clear. pixels is used as both the x and the y corner
        // radius.
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return roundedBitmap;
    }

}
