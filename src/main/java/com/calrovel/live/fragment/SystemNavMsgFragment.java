/*
 * Shows a paged list of system messages in an XRecyclerView and opens a tapped message's link in
 * WebActivity. requestNavList sends the page number with the user id and token. On success, the
 * raw response is passed to fragmentHandler as message 261, and doHandler parses it into a
 * CommonListResult. Based on loadingMore, doHandler either replaces the list (refresh) or appends
 * to it (load more), and rolls the page back when a load-more fails. Pull-to-refresh and load-more
 * both wait one second before requesting. The page counter is static and is reset to 1 in
 * onCreateView.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.SystemNavAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.SystemNavModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

@NBSInstrumented
public class SystemNavMsgFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private View rootView;
    /**
     * The same list object is handed to the adapter, so clear and addAll change the adapter's data
     * directly. onDestroyView sets it to null, and the refresh runnable checks for that.
     */
    private ArrayList<SystemNavModel> navModels;
    private SystemNavAdapter adapter;
    /**
     * Decides whether doHandler replaces or appends. onLoadMore sets it to true and onRefresh sets
     * it to false; it starts false, so the first response replaces the list.
     */
    private boolean loadingMore = false;
    /**
     * Static, so the value is shared by all instances. onCreateView resets it and requests
     * page 1.
     */
    private static int page = 1;
    XRecyclerView recyclerView;
    public NBSTraceUnit traceUnit;

    private void initRecyclerView() {
        navModels = new ArrayList<>();
        LinearLayoutManager recylerViewlayoutManager = new LinearLayoutManager(getActivity());
        recylerViewlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recylerViewlayoutManager);
        recyclerView.setLoadingListener(this);
        adapter = new SystemNavAdapter(getContext(), R.layout.item_system_nav, navModels);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The clicked position is reduced by one before indexing, so the row reported as
                // position 1 opens navModels.get(0).
                openNavModel(navModels.get(position-1));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void requestNavList(int page) {
        // Only onSuccess is overridden here, so only a successful response reaches doHandler.
        HttpAction.getInstance().getSystemNavList(AppConfig.SYSTEM_NAV_URL, page, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String strMsg) {
                        super.onSuccess(strMsg);
                        if (fragmentHandler != null) {
                            // The response is sent as a message to fragmentHandler so that parsing
                            // and list updates happen in doHandler; with no handler the response
                            // is dropped.
                            fragmentHandler.obtainMessage(261, strMsg).sendToTarget();
                        }
                    }
                });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == 261) {
            try {
                // The catch covers NullPointerException only, for example when a response arrives
                // after onDestroyView has set navModels to null.
                CommonListResult<SystemNavModel> rs2 = (CommonListResult<SystemNavModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        new TypeToken<CommonListResult<SystemNavModel>>() {
                        }.getType());
                // A result counts only when it parsed and HttpFunction.isSuccess accepts its code.
                if (rs2 != null && HttpFunction.isSuccess(rs2.code)) {
                    if (!loadingMore) {
                        navModels.clear();
                        navModels.addAll(rs2.data);
                        adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    } else {
                        navModels.addAll(rs2.data);
                        recyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                } else if (!loadingMore) {
                    recyclerView.refreshComplete();
                } else {
                    // A failed load-more moves the counter back. Example: if page 3 fails, page
                    // returns to 2, and the next onLoadMore asks for page 3 again.
                    page--;
                    recyclerView.loadMoreComplete();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SystemNavMsgFragment.class.getName(),
                "com.calrovel.live.fragment.SystemNavMsgFragment", container);
        rootView = inflater.inflate(R.layout.fragment_list, container,false);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        initRecyclerView();
        // Because page is static, another instance may have left it at a higher value, so it is
        // reset before the first request.
        page = 1;
        requestNavList(page);
        NBSFragmentSession.fragmentOnCreateViewEnd(SystemNavMsgFragment.class.getName(),
                "com.calrovel.live.fragment.SystemNavMsgFragment");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (navModels != null) {
            // After this, any pending refresh runnable finds null and returns without requesting.
            navModels = null;
        }
    }

    @Override
    public void onRefresh() {
        // The Handler is created on the calling thread and runs the request 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (navModels == null) {
                    return;
                }
                loadingMore = false;
                // The list is emptied and redrawn before the request, so it stays empty until the
                // response arrives or the refresh fails.
                navModels.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                requestNavList(page);
            }
        }, 1000);             //refresh data here

    }

    // Loads the next page
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter moves forward before the request, so from page 1 this asks for page
                // 2.
                page++;
                loadingMore = true;
                requestNavList(page);
                // The load-more indicator is closed as soon as the request is sent; doHandler
                // closes it again when the response arrives.
                recyclerView.loadMoreComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    private void openNavModel(SystemNavModel navModel) {
        WebTransportModel banneritem = new WebTransportModel();
        banneritem.url = navModel.getHref();
        banneritem.title = navModel.getTitle();
        // An empty href opens nothing.
        if (!banneritem.url.isEmpty()) {
            Intent bannerintent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", banneritem);
            bannerintent.putExtras(bundle);
            getActivity().startActivity(bannerintent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SystemNavMsgFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SystemNavMsgFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SystemNavMsgFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SystemNavMsgFragment.class.getName(),
                "com.calrovel.live.fragment.SystemNavMsgFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SystemNavMsgFragment.class.getName(),
                "com.calrovel.live.fragment.SystemNavMsgFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(SystemNavMsgFragment.class.getName(),
                "com.calrovel.live.fragment.SystemNavMsgFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SystemNavMsgFragment.class.getName(),
                "com.calrovel.live.fragment.SystemNavMsgFragment");
    }
}
