/*
 * Manages a blacklist kept on the device: entries come from CardBlankPresenter rather than from
 * the network and fill blankList, which the BlackActivityAdapter displays. onCreate looks up the
 * list and the return button, initViews attaches the adapter, and loadBlackList refills the list
 * in full. isRefreshing picks which list spinner loadBlackList stops. Pull and load-more gestures
 * reload after a one-second delay. A row callback removes each matching entry both from storage
 * and from the shown list.
 */
package com.calrovel.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.qiyu.comp_cardswipe.bean.BlankListBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.BlackActivityAdapter;
import com.calrovel.live.fragment.findFriendFragment.CardBlankPresenter;
import com.calrovel.live.funaction.AdapterCallBack;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BlackListMgrActivity extends BaseActivity implements XRecyclerView.LoadingListener, AdapterCallBack {

    XRecyclerView recyclerView;
    ImageView returnButton;

    private BlackActivityAdapter adapter;

    /**
     * Set false by a pull refresh and true by load-more; loadBlackList and doHandler read it to
     * decide whether to call refreshComplete or loadMoreComplete.
     */
    private boolean isRefreshing = false;

    private List<BlankListBean> blankList;

    private int pageNum = 1;

    private long startTime = System.currentTimeMillis() / 1000;

    private void initViews() {

        blankList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // recyclerView and returnButton must already be assigned by onCreate when this runs, or
        // these calls throw NullPointerException.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadingListener(this);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The adapter holds blankList itself, so in-place removals and refills appear after
        // notifyDataSetChanged.
        adapter = new BlackActivityAdapter(this, R.layout.item_black_manager, blankList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemCallback(String blankUid) {
        // The string is parsed to an int and later turned back into a string for matching. For
        // example "007" becomes 7 and then "7", so it would not match a stored uid "007". A
        // non-numeric value throws NumberFormatException.
        removeBlack(Integer.valueOf(blankUid));
    }

    private void removeBlack(int blankUid) {
        // After a removal, i-- keeps the index on the element that shifted into slot i. For
        // example, uids [5,5,8] with 5 removed: i=0 matches and the list becomes [5,8]; i goes
        // back to 0, matches again, and the list becomes [8]. Each match is handed to
        // cannelPushBlack before it is removed.
        for (int i = 0; i < blankList.size(); i++) {
            if (blankList.get(i).getUid().equals(blankUid + "")) {
                CardBlankPresenter.cannelPushBlack(this, blankList.get(i));
                blankList.remove(i);
                i--;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Code 261 repeats the spinner handling from loadBlackList. Other codes do nothing here
        // after the base class has seen them.
        switch (msg.what) {
            case 261:
                if (!isRefreshing) {
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BlackListMgrActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_black_list);
        // The views are looked up before initViews, which uses them without checking for null.
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        returnButton = (ImageView) findViewById(R.id.iv_return);

        initViews();
        // isRefreshing is still false here, so this first load stops the refresh spinner.
        loadBlackList(pageNum, startTime);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blankList != null) {
            // Nulling the list makes a delayed refresh or load-more that runs after destroy return
            // early from loadBlackList.
            blankList = null;
        }

    }

    @Override
    public void onRefresh() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
                // pageNum is reset, but the reload below reads the full stored list whatever the
                // page.
                pageNum = 0;
                loadBlackList(pageNum, startTime);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Load-more reloads the whole list rather than appending. Setting isRefreshing
                // true sends completion to loadMoreComplete.
                isRefreshing = true;
                loadBlackList(pageNum, startTime);
            }
        }, 1000);
    }

    /**
     * The list is always cleared and refilled in full. On a null result it stays empty and the
     * adapter is still notified.
     */
    private void loadBlackList(int pageNum, long startTime) {
        if (blankList == null) {
            return;
        }
        // Reads the full stored blacklist on each call, whatever page is passed in.
        List<BlankListBean> blankUidList = CardBlankPresenter.getAllBlackList(this);

        blankList.clear();
        if (blankUidList != null) {
            blankList.addAll(blankUidList);
        }

        // A pull refresh notifies the adapter before stopping its spinner; load-more stops its
        // spinner first and then notifies.
        if (!isRefreshing) {
            adapter.notifyDataSetChanged();
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This and the following lifecycle overrides only report to the instrumentation agent around
     * the super call.
     */
    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BlackListMgrActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BlackListMgrActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BlackListMgrActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BlackListMgrActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BlackListMgrActivity.class.getName());
        super.onStop();
    }
}
