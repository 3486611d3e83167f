/*
 * Shows the signed-in user's blacklist, fetched over HTTP, in a vertical list, and lets each row
 * remove its entry. onCreate inflates the layout, and initViews wires the list to the managers
 * list that the adapter also holds. loadBlackList then requests the list and parses the JSON with
 * Gson. The stop-spinner calls and the replacement of the list's rows are posted through handler.
 * A row callback reaches onItemCallback, which sends a removal request and reloads the list once
 * that request succeeds. The lifecycle overrides only wrap the usual super calls with tracing
 * instrumentation.
 */
package com.calrovel.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.BlackListAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class BlackListActivity extends BaseActivity implements XRecyclerView.LoadingListener, AdapterCallBack {

    XRecyclerView recyclerView;
    ImageView returnButton;
    private boolean isRefreshing = false;

    private BlackListAdapter adapter;
    private List<MangerModel> managers;
    private View emptyView;
    /**
     * Page number sent with each list request. It starts at 1, and onRefresh sets it to 0.
     */
    private int pageNum = 1;
    private long startTime = System.currentTimeMillis() / 1000;

    /**
     * 初始化数据
     */
    private void initViews() {

        // The adapter built below is given this same list object, so later reloads change it in
        // place rather than replacing it.
        managers = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = (XRecyclerView) findViewById(R.id.xBlackRecyclerView);
        returnButton = (ImageView) findViewById(R.id.ivBlackReturn);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnClickListener(this);
        recyclerView.setLoadingListener(this);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket finish, so the click is
                // recorded around the close.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        adapter = new BlackListAdapter(this, R.layout.item_blacklist, managers, this);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more gestures are both turned off on the list.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    /**
     * 加载数据
     */
    public void loadBlackList() {
        // Arguments in order: page number, the user id twice, the token, then 1, 3 and an empty
        // string. removeBlack sends the same request with page 1, 2 in place of 3, and a uid in
        // place of the empty string.
        HttpAction.getInstance().requestBlackList(AppConfig.BLACK_LIST_URL, pageNum, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), 1, 3, "", new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String googleJson) {
                        super.onSuccess(googleJson);
                        // The TypeToken keeps the generic element type, so Gson fills result.data
                        // with MangerModel objects rather than maps.
                        final CommonListResult<MangerModel> result = (CommonListResult<MangerModel>) JsonUtil.getInstance().fromJson(googleJson, new TypeToken<CommonListResult<MangerModel>>() {

                        }.getType());
                        // This post comes before the result-code check, so the spinners stop
                        // whatever code the server returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.refreshComplete();
                                recyclerView.loadMoreComplete();

                            }
                        });
                        // Only a code of "200" replaces the rows; any other code leaves the
                        // previous rows shown. Clearing, refilling and notifying run together in
                        // one posted runnable, so the adapter never sees a half-changed list.
                        if (result.code.equals("200")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    managers.clear();
                                    managers.addAll(result.data);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> error) {
                        super.onFailure(error);
                        // On failure only the spinners stop, and the list keeps its previous rows.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.refreshComplete();
                                recyclerView.loadMoreComplete();

                            }
                        });
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A local Handler delays the reload by 1000 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
                // The rows are cleared here, before the request returns. refreshComplete below
                // runs at once, and the response stops the spinner again.
                managers.clear();
                pageNum = 0;
                loadBlackList();
                recyclerView.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {


    }


    /**
     * The adapter passes a row's value, which is used here as the blacklisted uid to remove.
     */
    @Override
    public void onItemCallback(String value) {
        removeBlack(value);
    }

    public void removeBlack(String blackuid) {
        // The list is not changed locally. It is only reloaded after a successful removal, and
        // with no onFailure override a failed removal leaves the shown rows as they were.
        HttpAction.getInstance().requestBlackList(AppConfig.BLACK_LIST_URL, 1, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), 1, 2, blackuid, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String googleJson) {
                        super.onSuccess(googleJson);
                        loadBlackList();
                    }

                });
    }

    /**
     * 处理消息
     *
     * @param msg
     */
    @Override
    public void doHandler(Message msg) {
        // Only delegates; this activity handles no message codes of its own.
        super.doHandler(msg);
    }

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the first request is sent, so it
        // spans layout inflation and view setup.
        NBSTraceEngine.startTracing(BlackListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        // initViews has to follow setContentView, because its findViewById calls need the inflated
        // layout. loadBlackList has to come after initViews, because its callbacks use
        // recyclerView, managers and adapter.
        initViews();

        loadBlackList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the following lifecycle overrides only report to the instrumentation agent around
     * the super call.
     */
    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BlackListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BlackListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BlackListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BlackListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BlackListActivity.class.getName());
        super.onStop();
    }


}
