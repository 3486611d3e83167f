// Stand-in for the youth Banner library (com.youth.banner.Banner): a small working replacement,
// called members only. A ViewPager of images drawn by the given ImageLoader that turns to the next
// image every delay milliseconds and reports taps with the image's index, under the library's own
// names: setImages, setBannerStyle (indicator style), setDelayTime, start, startAutoPlay (start
// turning), stopAutoPlay (stop turning).
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    /** 0 shows no indicator, the only style the app asks for. */
    private int indicatorStyle;
    private int delayTime = 2000;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the images (urls or anything the loader takes). */
    public Banner setImages(List<?> imageList) {
        images.clear();
        images.addAll(imageList);
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    /** Indicator style. */
    public Banner setBannerStyle(int style) {
        indicatorStyle = style;
        return this;
    }

    /** Milliseconds each image stays before the next. */
    public Banner setDelayTime(int delay) {
        delayTime = delay;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the pages from the images and starts turning them. */
    public void start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = new ImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) {
                    imageLoader.displayImage(container.getContext(), images.get(position), view);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
    }

    /** Starts turning the images. */
    public void startAutoPlay() {
        removeCallbacks(turn);
        postDelayed(turn, delayTime);
    }

    /** Stops turning the images. */
    public void stopAutoPlay() {
        removeCallbacks(turn);
    }
}
