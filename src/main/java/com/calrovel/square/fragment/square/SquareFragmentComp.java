/*
 * Shows a vertical list of anchor posts and turns taps inside a row into list updates or calls to
 * a host-supplied CallBack. The host fills the data with setData and registers the CallBack;
 * onCreateView then inflates the layout, and initRecyclerView builds a SquareAdapter over the
 * anchors list. Follow and report taps go out through the CallBack, and a report hands over its
 * target through the reportedUid field. A heart tap only updates the row locally.
 */
package com.calrovel.square.fragment.square;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.qiyu.squaremodel.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.square.fragment.square.adapter.SquareAdapter;
import com.calrovel.square.fragment.square.bean.LiveAnchorModel;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SquareFragmentComp extends Fragment
{
    View rootView;
    public RecyclerView recyclerView;
    /**
     * Scratch reference to the row changed by the latest tap; it is the same object already stored
     * in anchors.
     */
    LiveAnchorModel currentAnchor;
    public SquareAdapter adapter;
    /**
     * Passed by reference to the adapter in initRecyclerView, so the adapter and the click handler
     * read one shared list.
     */
    public List<LiveAnchorModel> anchors=new ArrayList<>();
    /**
     * Set just before callBack.onReport(), which takes no arguments, so the receiver reads the uid
     * from here.
     */
    public String reportedUid;//被举报人uid
    public List<String> uids=new ArrayList<>();
    public List<Integer> loveNums=new ArrayList<>();
    public List<String> pushTimes=new ArrayList<>();
    /**
     * Must be set through setCallBack before any follow or report tap, because both taps call it
     * without a null check.
     */
    CallBack callBack;
    public NBSTraceUnit _nbs_trace;
    public int page=1;
    public boolean loading=false;
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.sf_recycleviewsss);
        adapter = new SquareAdapter(getContext(), getFragmentManager(), R.layout.item_squares, anchors);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Once the adapter is bound, change animations are turned off on the item animator, so
        // notifyItemChanged after a heart tap redraws the row in place. The cast relies on the
        // animator being a SimpleItemAnimator.
        adapter.bindToRecyclerView(recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(final BaseQuickAdapter adapter, final View view, int position) {
            }

            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                int viewId = view.getId();
                // Follow: the row's show flag is cleared and the host is given the anchor's host
                // uid; the list is not notified here.
                if (viewId == R.id.tv_isFollow) {

                        currentAnchor = anchors.get(position);
                        currentAnchor.setShow(false);
                        anchors.set(position, currentAnchor);
                        callBack.onFollow(anchors.get(position).getHost().getUid());
                } else if (viewId == R.id.img_heart) {

                        // A tap counts only when the heart view is not selected, and it adds
                        // exactly one: a count of 7 becomes 8. notifyItemChanged then rebinds that
                        // row so SquareAdapter shows the new number and the liked heart.
                        if (!((ImageView) view).isSelected()) {
                            currentAnchor = anchors.get(position);
                            int loveNumber = currentAnchor.getClickLoveNum();
                            currentAnchor.setLike(true);
                            currentAnchor.setClickLoveNum(loveNumber + 1);
                            anchors.set(position,currentAnchor);
                            SquareFragmentComp.this.adapter.notifyItemChanged(position);
                        }
                } else if (viewId == R.id.tv_report) {
                        reportedUid = anchors.get(position).getHost().getUid();
                        callBack.onReport();
                }
            }
        });
    }
    /**
     * Replaces the lists by reference, without copying. Call it before the view is created:
     * initRecyclerView passes the current anchors list to the adapter, and a later call only swaps
     * this field, leaving the adapter on the old list.
     */
    public void setData(List<String> uids,List<Integer> loveNums,List<String> pushTimes,List<LiveAnchorModel> anchors){
        this.uids=uids;
        this.loveNums=loveNums;
        this.pushTimes=pushTimes;
        this.anchors=anchors;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin("com.calrovel.square.fragment.square.SquareFragmentComp", "com.calrovel.square.fragment.square.SquareFragmentComp", container);
        rootView = inflater.inflate(R.layout.fragment_square2, container, false);
        initRecyclerView();
        NBSFragmentSession.fragmentOnCreateViewEnd("com.calrovel.square.fragment.square.SquareFragmentComp", "com.calrovel.square.fragment.square.SquareFragmentComp");
        return rootView;
    }
    public void setCallBack(CallBack callBack){
        this.callBack=callBack;
    }

    public interface CallBack{
        void onReport();
        void onFollow(String uid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override brackets its super call between NBS start and end hooks, keyed
        // by the fragment's class name.
        NBSTraceEngine.startTracingInFragment("com.calrovel.square.fragment.square.SquareFragmentComp");
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd("com.calrovel.square.fragment.square.SquareFragmentComp");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause("com.calrovel.square.fragment.square.SquareFragmentComp",isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin("com.calrovel.square.fragment.square.SquareFragmentComp", "com.calrovel.square.fragment.square.SquareFragmentComp");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.calrovel.square.fragment.square.SquareFragmentComp", "com.calrovel.square.fragment.square.SquareFragmentComp");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted("com.calrovel.square.fragment.square.SquareFragmentComp", "com.calrovel.square.fragment.square.SquareFragmentComp");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd("com.calrovel.square.fragment.square.SquareFragmentComp", "com.calrovel.square.fragment.square.SquareFragmentComp");
    }
}
