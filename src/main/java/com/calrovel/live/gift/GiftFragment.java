/*
 * Shows a paged, horizontally snapping grid of gifts and keeps exactly one of them selected. The
 * gift pages arrive in setGiftData, which builds the adapter, selects the first gift the user's
 * VIP level allows, and sizes the page indicator. A tap comes back through onItemClicked, which
 * first checks the VIP level, then moves the highlight from the previous gift to the tapped one
 * and reports the gift to the listener. For gifts whose cid is "1", it also cycles the gift's
 * count through the counts list. The selectedPage and selectedPosition fields carry the selection
 * between calls, and restoreSelection uses them to re-report it.
 */
package com.calrovel.live.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.gift.adapter.GiftPageAdapter;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.IndicatorView;
import com.galmeto.base.bean.live.GiftModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.List;

@NBSInstrumented
public class GiftFragment extends BaseFragment implements GiftPageAdapter.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private IndicatorView indicatorView;
    private GiftPageAdapter pageAdapter;
    private View rootView;

    /**
     * Receives every accepted selection; onItemClicked calls it without a null check, so it must
     * be set before data arrives or any gift is tapped.
     */
    private OnClickListener listener;

    private HorizontalPagerSnapHelper snapHelper;
    /**
     * Page and in-page indices of the current selection in the adapter's data, -1 while nothing is
     * selected; they let the next click clear the old highlight and detect a repeat tap.
     */
    int selectedPage = -1;
    int selectedPosition = -1;

    /**
     * Count strings offered for gifts with cid "1"; a gift's current count is found in this list
     * with indexOf, so its order is the cycling order.
     */
    private List<String> counts;
    public static GiftFragment newInstance() {
        return new GiftFragment();
    }

    /**
     * Picks the toast text from the gift's required VIP level, 1 through 5; any other level shows
     * nothing.
     */
    private void showVipToast(int vipLevel) {
        switch (vipLevel) {
            case 1:
                ToastUtils.showToast(getContext(), "普通贵族才能赠送此礼物");
                break;
            case 2:
                ToastUtils.showToast(getContext(), "黄金贵族才能赠送此礼物");
                break;
            case 3:
                ToastUtils.showToast(getContext(), "铂金贵族才能赠送此礼物");
                break;
            case 4:
                ToastUtils.showToast(getContext(), "钻石贵族才能赠送此礼物");
                break;
            case 5:
                ToastUtils.showToast(getContext(), "至尊贵族才能赠送此礼物");
                break;
        }
    }

    /**
     * Re-selects the remembered gift, or falls back to the first allowed gift; countUp is false so
     * re-reporting never advances a gift's count.
     */
    public void restoreSelection() {
        if (selectedPage != -1 && selectedPosition != -1) {
            onItemClicked(selectedPage, selectedPosition, false);
        } else {
            selectFirstAvailable(false);
        }
    }

    /**
     * Scans the pages in order, then each page's items, and selects the first gift the user's VIP
     * level permits; nothing happens if the adapter is missing, there are no pages, or every gift
     * is gated.
     */
    public void selectFirstAvailable(boolean countUp) {
        if (pageAdapter == null) {
            return;
        }
        List<List<GiftModel>> pageList = pageAdapter.getData();
        if (pageList == null || pageList.size() == 0) {
            return;
        }
        for (int i = 0; i < pageList.size(); i++) {
            List<GiftModel> list = pageList.get(i);
            for (int j = 0; j < list.size(); j++) {
                GiftModel giftModel = list.get(j);
                // The check runs without a toast, so gated gifts are skipped silently during the
                // scan.
                if (!checkVipLevel(giftModel, false)) {
                    onItemClicked(i, j, countUp);
                    return;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(GiftFragment.class.getName(), "com.calrovel.live.gift.GiftFragment",
                container);
        rootView = inflater.inflate(R.layout.fragment_giftpage, container, false);
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(GiftFragment.class.getName(), "com.calrovel.live.gift.GiftFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views must be bound before setGiftData runs, because that method uses recyclerView
        // and indicatorView directly.
        recyclerView = (RecyclerView)getView().findViewById(R.id.recyclerview);
        indicatorView = (IndicatorView)getView().findViewById(R.id.indicatorview);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new HorizontalPagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Each recycler item is one full page, so once scrolling settles, the first visible item
        // position is the page index shown by the indicator.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    indicatorView.setSelectPosition(position);
                }
            }
        });
    }

    /**
     * The adapter is rebuilt on every call, and the click listener is attached before the first
     * gift is auto-selected.
     */
    public void setGiftData(List<List<GiftModel>> pageList, List<String> counts) {
        this.counts = counts;
        pageAdapter = new GiftPageAdapter(getContext(), R.layout.fragment_gift, pageList);
        recyclerView.setAdapter(pageAdapter);
        pageAdapter.setClickListener(this);
        // Passing true lets a first-time cid "1" gift with an empty count receive counts.get(0).
        selectFirstAvailable(true);
        indicatorView.setCount(pageList.size());
        indicatorView.setSelectPosition(0);
    }

    @Override
    public void onItemClicked(int page, int position, boolean countUp) {
        // Guards against taps or restores before data exists or with an empty page list.
        if (pageAdapter == null || pageAdapter.getData() == null || pageAdapter.getData().size() == 0) {
            return;
        }
        GiftModel giftModel = pageAdapter.getData().get(page).get(position);
        // A gated gift shows the VIP toast and leaves the current selection and counts unchanged.
        if (checkVipLevel(giftModel, true)) {
            return;
        }
        // Toggles off the previous gift. If the same gift is tapped again, it is toggled here and
        // again below, so it ends up selected: true, then false, then true.
        if (selectedPage != -1 && selectedPosition != -1) {
            GiftModel model = pageAdapter.getData().get(selectedPage).get(selectedPosition);
            model.setSelect(!model.isSelect());
            pageAdapter.refreshItem(selectedPage, selectedPosition);
        }
        giftModel.setSelect(!giftModel.isSelect());
        if (countUp && giftModel.getCid().equals("1")) {
            // Clicking the already selected gift again cycles through the available counts
            if (TextUtils.isEmpty(giftModel.getCount())) {
                giftModel.setCount(counts.get(0));
            } else {
                // Example with counts ["1","10","66"]: a gift at "10" tapped again moves to "66",
                // and a gift at "66" wraps to "1".
                int index = counts.indexOf(giftModel.getCount());
                if (selectedPage == page && selectedPosition == position) {
                    if (index == counts.size() - 1) {
                        giftModel.setCount(counts.get(0));
                    } else {
                        giftModel.setCount(counts.get(index + 1));
                    }
                } else {
                    // When the tap switches from another gift, the gift keeps its previously
                    // chosen count.
                    giftModel.setCount(counts.get(index));
                }
            }
        }
        // The listener sees the gift with its updated selection flag and count before the item is
        // redrawn.
        listener.onGiftClick(giftModel);
        pageAdapter.refreshItem(page, position);
        // These are updated only after the count logic, so the repeat-tap comparison above still
        // sees the previous selection.
        selectedPage = page;
        selectedPosition = position;
    }

    private boolean checkVipLevel(GiftModel giftModel, boolean showToast) {
        // Reads the user's level on each call. A gift level of -1 means no requirement. For
        // example, user level 2 with gift level 3 returns true (blocked), and user level 3 with
        // gift level 3 returns false.
        int level = Integer.parseInt(UserInfoManager.INSTANCE.getUserInfo().getVip_level());
        if (giftModel.getVipLevel() != -1 && level < giftModel.getVipLevel()) {
            if (showToast) {
                showVipToast(giftModel.getVipLevel());
            }
            return true;
        }
        return false;
    }


    public interface OnClickListener {
        void onGiftClick(GiftModel giftModel);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap each lifecycle callback, with the begin calls before super and the
        // end calls after it.
        NBSTraceEngine.startTracingInFragment(GiftFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(GiftFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(GiftFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(GiftFragment.class.getName(), "com.calrovel.live.gift.GiftFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(GiftFragment.class.getName(), "com.calrovel.live.gift.GiftFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(GiftFragment.class.getName(), "com.calrovel.live.gift.GiftFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(GiftFragment.class.getName(), "com.calrovel.live.gift.GiftFragment");
    }

    public NBSTraceUnit _nbs_trace;

}
