package com.calrovel.live.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that a CarouselPagerAdapter loops over; the adapter moves it back to the middle
 * loops so that it never reaches an end.
 */
public class CarouselViewPager extends ViewPager {

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
