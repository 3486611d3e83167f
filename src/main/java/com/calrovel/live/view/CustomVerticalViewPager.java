package com.calrovel.live.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: touches are turned a quarter so that a vertical swipe drives
 * the horizontal pager, and the pages are laid over each other and moved vertically. It can be
 * locked with setScrollable(false); a touch on a locked pager is reported to the SlideListener
 * (once per gesture) and does not page.
 */
public class CustomVerticalViewPager extends ViewPager {

    public interface SlideListener {
        void onSlide(boolean scrollable);
    }

    private boolean scrollable = true;
    private SlideListener slideListener;

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    /**
     * Lays the pages out vertically, then hands each page to transformer as a plain
     * PageTransformer would get it.
     */
    public void setVerticalPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    public void scrollToItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && slideListener != null) {
                slideListener.onSlide(false);
            }
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /** Swaps the event's x and y, scaled to this view's sides. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }
}
