package com.calrovel.live.utils;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

/**
 * Pager listener of a screen with a row of equal tabs over a pager. It slides the line under the
 * tabs to the selected page and tells the screen which page is selected.
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    /** Told of every selected page. */
    public interface onPageChangeListener {
        void onPageSelected(int position);
    }

    private final String screenName;
    private final onPageChangeListener listener;
    private ImageView indicator;
    private int tabWidth;

    /**
     * screenName names the screen and so its number of tabs (see tabCount).
     */
    public MyOnPageChangeListener(String screenName, onPageChangeListener listener) {
        this.screenName = screenName;
        this.listener = listener;
    }

    private int tabCount() {
        // The guardian ranking has the day, week and total tabs.
        if ("GuardianRankingControlFragment".equals(screenName)) {
            return 3;
        }
        return 1;
    }

    /**
     * Makes the line as wide as one tab, the screen width shared by the tabs, and puts it under
     * the first tab.
     */
    public void initIndicator(ImageView line, Activity activity) {
        this.indicator = line;
        tabWidth = ScreenUtils.getScreenWidth(activity) / tabCount();
        if (line.getLayoutParams() != null) {
            line.getLayoutParams().width = tabWidth;
            line.requestLayout();
        }
        line.setTranslationX(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.setTranslationX(tabWidth * (position + positionOffset));
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (indicator != null) {
            indicator.setTranslationX(tabWidth * position);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
