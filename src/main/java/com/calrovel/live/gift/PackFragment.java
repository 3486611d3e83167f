/*
 * Shows the user's props as horizontally snapping pages and keeps a single prop selected.
 * setPropData replaces the data, clears the remembered selection and sizes the page indicator.
 * onItemClicked moves the highlight to the tapped prop and reports it to the listener.
 * consumeSelected then uses the remembered indices to decrement that prop's count, or to remove it
 * when the last one is used. Unlike the gift fragment, a click has no level check and no count
 * cycling.
 */
package com.calrovel.live.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.gift.adapter.PackPageAdapter;
import com.calrovel.live.view.IndicatorView;
import com.galmeto.base.bean.live.PropModel;

import java.util.List;

@NBSInstrumented
public class PackFragment extends BaseFragment implements PackPageAdapter.OnClickListener {
    private RecyclerView recyclerView;
    private IndicatorView indicatorView;
    private PackPageAdapter pageAdapter;
    private View rootView;

    /**
     * Called by onItemClicked without a null check, so it must be set before any prop is tapped or
     * restored.
     */
    private OnClickListener listener;
    /**
     * Adapter indices of the selected prop, -1 while none is selected; consumeSelected and the
     * next click both depend on them.
     */
    int selectedPage = -1;
    int selectedPosition = -1;
    public static PackFragment newInstance() {
        return new PackFragment();
    }

    /**
     * Without a remembered selection, it selects page 0, item 0; an empty page list is stopped by
     * the guard in onItemClicked.
     */
    public void restoreSelection() {
        if (selectedPage != -1 && selectedPosition != -1) {
            onItemClicked(selectedPage, selectedPosition);
        } else {
            onItemClicked(0, 0);
        }
    }

    // Decrements the selected prop's count and removes it once the last one is used
    public void consumeSelected() {
        // Only valid while a prop is selected, since the remembered indices are used directly to
        // fetch it.
        PropModel.PropBean prop = pageAdapter.getData().get(selectedPage).get(selectedPosition);
        int num = Integer.parseInt(prop.getNum());
        // A count of "3" becomes "2" and the item is redrawn; a count of "1" removes the item
        // instead.
        if (num > 1) {
            num--;
            prop.setNum(String.valueOf(num));
            pageAdapter.refreshItem(selectedPage, selectedPosition);
        } else {
            pageAdapter.removeItem(selectedPage, selectedPosition);
            // Cleared because the removed slot no longer holds this prop, and the next click would
            // otherwise toggle whatever item shifted into it.
            selectedPage = -1;
            selectedPosition = -1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PackFragment.class.getName(), "com.calrovel.live.gift.PackFragment",
                container);
        rootView = inflater.inflate(R.layout.fragment_giftpage, container, false);
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(PackFragment.class.getName(), "com.calrovel.live.gift.PackFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views must be bound before setPropData, which uses them directly.
        recyclerView = (RecyclerView)getView().findViewById(R.id.recyclerview);
        indicatorView = (IndicatorView)getView().findViewById(R.id.indicatorview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        HorizontalPagerSnapHelper snapHelper = new HorizontalPagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Each item is a whole page, so the first visible position after scrolling settles is the
        // page number shown by the indicator.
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

    public void setPropData(List<List<PropModel.PropBean>> pageList) {
        // Old indices point into the previous data, so they are reset before the new adapter is
        // built.
        selectedPage = -1;
        selectedPosition = -1;
        pageAdapter = new PackPageAdapter(getContext(), R.layout.fragment_gift, pageList);
        recyclerView.setAdapter(pageAdapter);
        pageAdapter.setClickListener(this);
        // A null or empty list still gets an adapter, but the indicator shows no pages and no page
        // is marked.
        if (pageList == null || pageList.size() == 0) {
            indicatorView.setCount(0);
        } else {
            indicatorView.setCount(pageList.size());
            indicatorView.setSelectPosition(0);
        }
    }

    @Override
    public void onItemClicked(int page, int position) {
        // Ignores taps and restores that come before any non-empty data has been set.
        if (pageAdapter == null || pageAdapter.getData() == null || pageAdapter.getData().size() == 0) {
            return;
        }
        PropModel.PropBean propBean = pageAdapter.getData().get(page).get(position);
        // Clears the old highlight. Tapping the selected prop again toggles it twice, so it stays
        // selected.
        if (selectedPage != -1 && selectedPosition != -1) {
            PropModel.PropBean model = pageAdapter.getData().get(selectedPage).get(selectedPosition);
            model.setSelect(!model.isSelect());
            pageAdapter.refreshItem(selectedPage, selectedPosition);
        }
        propBean.setSelect(!propBean.isSelect());
        // The listener receives the prop after its selection flag is flipped, and before it is
        // redrawn.
        listener.onPropClick(propBean);
        pageAdapter.refreshItem(page, position);
        selectedPage = page;
        selectedPosition = position;
    }

    public interface OnClickListener {
        void onPropClick(PropModel.PropBean propBean);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap the lifecycle callbacks, with begin calls before super and end calls
        // after it.
        NBSTraceEngine.startTracingInFragment(PackFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(PackFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PackFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PackFragment.class.getName(), "com.calrovel.live.gift.PackFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PackFragment.class.getName(), "com.calrovel.live.gift.PackFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(PackFragment.class.getName(), "com.calrovel.live.gift.PackFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PackFragment.class.getName(), "com.calrovel.live.gift.PackFragment");
    }

    public NBSTraceUnit _nbs_trace;

}
