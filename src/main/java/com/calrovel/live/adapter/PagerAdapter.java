package com.calrovel.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrovel.live.utils.Gilde.GlideHelper;
import com.galmeto.base.bean.live.LiveModel;

import java.util.List;

/**
 * The rooms of the viewer's vertical pager, one page a room showing its cover. Each page's view id
 * is its position, which NewRoomActivity compares with the current page before it moves the room
 * view onto the page.
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private List<LiveModel> rooms;
    private int shownCount;

    public PagerAdapter(List<LiveModel> rooms) {
        this.rooms = rooms;
        shownCount = rooms == null ? 0 : rooms.size();
    }

    public void setData(List<LiveModel> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    /** Tells the pager of rooms added to or removed from the shared list since it last counted. */
    public void refresh() {
        if (getCount() != shownCount) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        shownCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        page.setId(position);
        page.setTag(rooms.get(position));
        ImageView cover = new ImageView(container.getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GlideHelper.loadCover(cover, rooms.get(position).getCover());
        container.addView(page);
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        View page = (View) object;
        int position = page.getId();
        if (position >= 0 && position < getCount() && rooms.get(position) == page.getTag()) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
