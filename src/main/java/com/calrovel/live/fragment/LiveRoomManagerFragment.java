/*
 * Shows the room's manager list in a paged XRecyclerView with a header row, putting the current
 * user at the top of the first page. requestManagers sends the page number with the user id and
 * token. Its callback posts the raw JSON to fragmentHandler with what 261 and the page number in
 * arg1, and doHandler parses that and appends it to dataList. onCreateView requests page 1, and
 * after a one-second delay onRefresh clears and reloads page 1 while onLoadMore fetches the next
 * page. onDestroyView drops dataList and recyclerView, and the delayed runnables check
 * recyclerView before touching either.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.LiveRoomAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.helper.UserInfoManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理
 */
@NBSInstrumented
public class LiveRoomManagerFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * initViews looks up the header's parent through this view, so it must be set before initViews
     * runs.
     */
    private View rootView;
    XRecyclerView recyclerView;

    /**
     * The page counter is static, so it is shared by every instance and kept when the view is
     * recreated. onRefresh and onCreateView set it back to 1.
     */
    private static int pageIndex = 1;
    /**
     * Set to true by onLoadMore and to false by onRefresh.
     */
    private boolean isLoadMore = false;  //用于判断是否为添加更多
    /**
     * This is the adapter's backing list, created in initViews and set to null in onDestroyView.
     */
    private List<MangerModel> dataList;
    private LiveRoomAdapter adapter;
    public NBSTraceUnit traceUnit;


    //初始化列表 
    private void initViews() {
        // A fresh list is made each time the view is built, so rows from an earlier view do not
        // reappear.
        dataList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.top_headview_live_manager, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        recyclerView.addHeaderView(view);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more gestures are routed to onRefresh and onLoadMore.
        recyclerView.setLoadingListener(this);
        adapter = new LiveRoomAdapter(getContext(), R.layout.item_live_room_manager, dataList);
        recyclerView.setAdapter(adapter);
    }

    private void requestManagers(int pageIndex) {
        // The page number is copied into a final local so the anonymous callback can return it as
        // arg1. doHandler uses it to tell page 1 from later pages.
        final int requestedPage = pageIndex;

        HttpAction.getInstance().getLiveRoomManagerList(AppConfig.URL_LIVE_ROOM_MANAGER_LIST, pageIndex, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                // If fragmentHandler is null, the response is dropped.
                if (fragmentHandler != null) {
                    fragmentHandler.obtainMessage(261, requestedPage, 0, jsonData).sendToTarget();
                }
            }
        });

    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Only what 261 is handled here; other codes get only the base class handling.
        if (msg.what == 261) {

            try {
                Type type = new TypeToken<CommonListResult<MangerModel>>() {
                }.getType();
                // The JSON is parsed as a list of MangerModel. A null result or a failing code
                // leaves the list unchanged.
                CommonListResult result = (CommonListResult) JsonUtil.getInstance().fromJson(msg.obj.toString(), type);
                if (result != null) {
                    if (HttpFunction.isSuccess(result.code)) {
                        // Server rows are appended first, and on page 1 the owner is inserted
                        // ahead of them. For example, three managers give four rows, with the
                        // current user at index 0.
                        dataList.addAll(result.data);
                        // arg1 is the page number from requestManagers. Page 1 ends a refresh, and
                        // any later page ends a load-more.
                        if (msg.arg1 == 1) {
                            //添加房主自己
                            MangerModel mangerModel = new MangerModel();
                            mangerModel.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
                            mangerModel.setAvatar(UserInfoManager.INSTANCE.getUserInfo().getAvatar());
                            mangerModel.setNickname(UserInfoManager.INSTANCE.getUserInfo().getNickname());
                            dataList.add(0, mangerModel);

                            adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();

                        } else {
                            recyclerView.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            } catch (NullPointerException e) {
                // If dataList was set to null by onDestroyView, the resulting NullPointerException
                // is caught here and printed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(LiveRoomManagerFragment.class.getName(),
                "com.calrovel.live.fragment.LiveRoomManagerFragment", container);
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        initViews();
        // Each new view starts from page 1, even if an earlier instance advanced the shared
        // counter.
        pageIndex = 1;
        requestManagers(pageIndex);
        NBSFragmentSession.fragmentOnCreateViewEnd(LiveRoomManagerFragment.class.getName(),
                "com.calrovel.live.fragment.LiveRoomManagerFragment");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dataList != null) {
            dataList = null;
        }
        // With this null, the delayed runnables of onRefresh and onLoadMore do nothing once the
        // view is gone.
        recyclerView = null;
    }

    @Override
    public void onRefresh() {
        // After one second the runnable clears the rows and requests page 1. The owner row comes
        // back when that response arrives, because its arg1 is 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    isLoadMore = false;
                    dataList.clear();
                    pageIndex = 1;
                    requestManagers(pageIndex);
                    // The indicator stops as soon as the request is sent, and doHandler calls
                    // refreshComplete again when data arrives.
                    recyclerView.refreshComplete();
                    adapter.notifyDataSetChanged();
                }
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    // The shared counter is advanced before the request, for example from 1 to 2.
                    // The response then has arg1 2, so it is only appended.
                    pageIndex = pageIndex + 1;
                    isLoadMore = true;
                    requestManagers(pageIndex);
                    recyclerView.loadMoreComplete();
                    adapter.notifyDataSetChanged();
                }
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(LiveRoomManagerFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(LiveRoomManagerFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(LiveRoomManagerFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(LiveRoomManagerFragment.class.getName(),
                "com.calrovel.live.fragment.LiveRoomManagerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(LiveRoomManagerFragment.class.getName(),
                "com.calrovel.live.fragment.LiveRoomManagerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(LiveRoomManagerFragment.class.getName(),
                "com.calrovel.live.fragment.LiveRoomManagerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(LiveRoomManagerFragment.class.getName(),
                "com.calrovel.live.fragment.LiveRoomManagerFragment");
    }

}
