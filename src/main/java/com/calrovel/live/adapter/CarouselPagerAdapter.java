package com.calrovel.live.adapter;

import android.support.annotation.IntRange;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calrovel.live.view.CarouselViewPager;

/**
 * A PagerAdapter class whose content view can be moved to the front
 * <p>The content view will loop infinitely</p>
 */

public abstract class CarouselPagerAdapter<V extends CarouselViewPager> extends PagerAdapter{
    /**
     * Pages per real item when looping, e.g. 3 real items give 30 pages.
     */
    private static final int PAGE_MULTIPLIER = 10;
    private V viewPager;

    public CarouselPagerAdapter(V viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * @return the real Object's count in adapter
     */
    @IntRange(from = 0)
    public abstract int getRealCount();

    /**
     * instantiating an instance by the position in the real content
     * @param position Position index in the real content
     * @return the instance key
     */
    public abstract Object instantiateRealItem(ViewGroup container, int position);

    @Override
    public final int getCount() {
        long realCount = getRealCount();
        // With 0 or 1 items the count stays real and nothing loops.
        if (realCount > 1) {//Loop when the count is more than 1
            realCount = getRealCount() * PAGE_MULTIPLIER;//Increase adapter's item count
            if (realCount > Integer.MAX_VALUE) realCount = Integer.MAX_VALUE;
        }
        return (int) realCount;//Because need to convert to int type
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateRealItem must return the View it adds to the container, because destroyItem
        // removes that object as a View.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Maps a page to its real item, e.g. page 7 with 3 items is item 1.
        return instantiateRealItem(container, position % getRealCount());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        if (getCount() <= 1) {//Fewer than two items, so there is nothing to loop
            return;
        }

        int position = viewPager.getCurrentItem();//Current position

        // Jumps without animation to a page showing the same item. With 3 items, page 0 becomes
        // page 3 and page 29 becomes page 2, so the pager never reaches either end.
        if (position == 0) {//When position is 0 we will set the position to the first item in the second loop
            int secondItem = getRealCount();
            viewPager.setCurrentItem(secondItem, false);
        } else if (position == getCount() - 1) {//When position is the last we will set the position to the last item in the first loop
            int lastItem = getRealCount() - 1;
            viewPager.setCurrentItem(lastItem, false);
        }
    }
}
