// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): a small
// working replacement, called members only. Wraps one scrolling child (from the layout): pulling it
// down past its top starts a refresh, pulling it up past its end (or a RecyclerView child coming to
// rest at its end) starts a load-more while setEnableLoadMore(true) allows it. A refresh or load-more
// runs until finishRefresh(), finishLoadMore() or finishLoadMore(delay) ends it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pulled content only shifts by half the finger's travel and jumps back without animation when
 * settled, unlike the library, which animates it; the header and footer are plain text views
 * rather than the library's animated RefreshHeader and RefreshFooter.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private final int touchSlop;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = edgeText(context, "正在刷新...", Gravity.TOP);
        footer = edgeText(context, "正在加载...", Gravity.BOTTOM);
    }

    private TextView edgeText(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(getChildCount() - 1);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                    if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView.canScrollVertically(-1)
                            && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Allows or forbids load-more. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        settle();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        settle();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadMore();
            }
        }, delayed);
        return this;
    }

    private void settle() {
        if (!refreshing && !loading && content != null) {
            content.setTranslationY(0);
            header.setVisibility(GONE);
            footer.setVisibility(GONE);
        }
    }

    private boolean canPullDown() {
        return refreshListener != null && !refreshing && !loading && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return loadMoreListener != null && enableLoadMore && !refreshing && !loading && content != null
                && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - downY;
            return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = (e.getY() - downY) / 2;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp())) {
                    content.setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (content != null && content.getTranslationY() >= threshold && canPullDown()) {
                    refreshing = true;
                    content.setTranslationY(threshold);
                    header.setVisibility(VISIBLE);
                    refreshListener.onRefresh(this);
                } else if (content != null && content.getTranslationY() <= -threshold) {
                    startLoadMore();
                }
                settle();
                return true;
            default:
                settle();
                return true;
        }
    }

    private void startLoadMore() {
        if (!canPullUp()) {
            return;
        }
        loading = true;
        content.setTranslationY(-threshold);
        footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }
}
