/*
 * Shows one ranking list, daily, week or total as chosen by the type argument, in a list that
 * supports pull-to-refresh and load-more, fetching pages from the ranking endpoint for the id it
 * was given. Loads start from onLazyLoad, onUserVisible, onRefresh and onLoadMore, and each sets
 * the shared page and isRefreshing fields before calling requestGuardians. A successful response
 * comes back as a handler message with what 261. doHandler parses it, then either replaces the
 * list or appends to it, depending on isRefreshing. On a refresh, the total from the response is
 * also written into a coins view found in the hosting activity.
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.adapter.GuardianRankAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.GuardianModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

/**
 * 显示用户排行榜Fragment
 */

@NBSInstrumented
public class GuardianRankingFragment extends BaseLazyFragment implements XRecyclerView.LoadingListener {
    /**
     * Backing list shared with the adapter and filled by doHandler. onDestroyView sets it to null,
     * and initViews creates a new one when the view is built again.
     */
    private ArrayList<GuardianModel> guardians = new ArrayList<>();
    private GuardianRankAdapter adapter;
    /*页数*/
    private int page = 1;
    /*判断是刷新还是加载更多*/
    private boolean isRefreshing = false;
    XRecyclerView recyclerView;
    /**
     * Id and ranking type from the arguments, both sent with every request. If there were no
     * arguments, String.valueOf turns the null id into the text "null".
     */
    private String fragmentData;
    private TextView coinsView;//钻石的数量
    private String fragmentType;
    public NBSTraceUnit traceUnit;

    /**
     * 初始化view
     */
    private void initViews() {

        // Looked up in the activity's view hierarchy rather than in this fragment's layout, so it
        // is a view outside this page; the lookup returns null if the activity has no view with
        // that id.
        coinsView = (TextView) getActivity().findViewById(R.id.strCoins);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        // Needed because onDestroyView sets the list to null; a rebuilt view gets a fresh empty
        // list and a new adapter over it.
        if (guardians == null) {
            guardians = new ArrayList<>();
        }
        adapter = new GuardianRankAdapter(getContext(), R.layout.item_guardian_ranking, guardians);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The empty-list guard stops a click that comes before any data from indexing into
                // the list.
                if (guardians == null || guardians.size() <= 0) return;
                Intent intent = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                // position - 1 maps the clicked row to a list index; for example, position 1 reads
                // guardians.get(0). The uid is sent under "userinfo" when present, otherwise the
                // ouid.
                if (guardians.get(position - 1).getUid() != null) {
                    bundle.putSerializable("userinfo", guardians.get(position - 1).getUid());
                } else {
                    bundle.putSerializable("userinfo", guardians.get(position - 1).getOuid());
                }
                intent.putExtras(bundle);
                startActivity(intent);


            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


    }


    /**
     * 实例化
     */
    public static GuardianRankingFragment newInstance(String from, String type) {
        GuardianRankingFragment fragment = new GuardianRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragmentData", from);
        bundle.putSerializable("fragmentType", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 第一次加载数据
     */
    @Override
    public void onLazyLoad() {
        // Both the first load and becoming visible restart from page 1 with isRefreshing set, so
        // the response replaces the list instead of being appended.
        super.onLazyLoad();
        isRefreshing = true;
        page = 1;
        requestGuardians(page, String.valueOf(fragmentData), fragmentType);
    }

    /**
     * fragment可见刷新
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        isRefreshing = true;
        page = 1;
        requestGuardians(page, String.valueOf(fragmentData), fragmentType);

    }

    /**
     * handler回调
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);

        // Only messages with what 261 are handled; requestGuardians posts each successful response
        // under that code, with the raw JSON string as obj.
        if (msg.what == 261) {
            CommonListResult<GuardianModel> commonListResult = (CommonListResult<GuardianModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<GuardianModel>>() {
            }.getType());
            if (commonListResult != null) {
                // isAdded stops a response that arrives after the fragment has left its activity
                // from touching the list or the views.
                if (HttpFunction.isSuccess(commonListResult.code) && isAdded()) {

                    // isRefreshing decides whether to clear the list and end the refresh spinner,
                    // or keep it and end the load-more footer. The flag holds the value set by the
                    // last request started, not necessarily the one that answered.
                    if (isRefreshing) {//下拉刷新
                        guardians.clear();
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                    /*设置界面显示数据*/
                    guardians.addAll(commonListResult.data);
                    if (isRefreshing) {

                        // The total is cut at the decimal point before parsing: for example,
                        // "1234.56" becomes "1234", parses to 1234, and "1234" is formatted into
                        // coinsView. A negative total leaves the view unchanged, and the text must
                        // otherwise be digits for parseLong to accept it.
                        String strPoint = commonListResult.total;
                        if (strPoint != null && !strPoint.isEmpty()) {

                            if (commonListResult.total.contains(".")) {
                                strPoint = strPoint.substring(0, strPoint.indexOf("."));
                            } else {
                                strPoint = commonListResult.total;
                            }
                            long pcoins = Long.parseLong(strPoint);
                            if (pcoins >= 0)
                                coinsView.setText(Utility.formatNumber(strPoint));
                        }
                    }
                }
            }
            // The adapter is notified even when the response was null or its code was not a
            // success.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(GuardianRankingFragment.class.getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fragmentData = args.getString("fragmentData");
            fragmentType = args.getString("fragmentType");
        }
        NBSFragmentSession.fragmentOnCreateEnd(GuardianRankingFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(GuardianRankingFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingFragment", container);
        View view = inflater.inflate(R.layout.fragment_guarding_list, container, false);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        initViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(GuardianRankingFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingFragment");
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is cleared and dropped along with the view; the delayed refresh runnable checks
        // for null, so a run after this returns without sending a request.
        if (guardians != null) {
            guardians.clear();
            guardians = null;
        }


    }

    @Override
    public void onRefresh() {
        // The reload runs 1000 ms later through a Handler on the calling thread's looper. It
        // clears the list and ends the refresh spinner at once, before the response arrives;
        // doHandler later clears the list again and fills it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (guardians == null) return;
                guardians.clear();
                isRefreshing = true;
                page = 1;
                requestGuardians(page, String.valueOf(fragmentData), fragmentType);
                if (recyclerView != null)
                    recyclerView.refreshComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }


    /*请求用户守护成员列表*/
    private void requestGuardians(int page, String id, String type) {
        // Sends the type, page and id together with the current user's id and token. Only
        // onSuccess is overridden here, so only a successful result is posted to the handler.
        HttpAction.getInstance().requestGuardianRanking(AppConfig.GUARDIAN_RANKING, type, page, id, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // If fragmentHandler is null, the result is dropped.
                if (fragmentHandler != null) {
                    Message message = fragmentHandler.obtainMessage(261, result);
                    message.sendToTarget();
                }
            }
        });
    }


    @Override
    public void onLoadMore() {

        // Load-more also waits 1000 ms, then advances page, for example from 1 to 2, and requests
        // it with isRefreshing false so the response is appended. The footer is ended and the
        // adapter notified right away, before the response arrives.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isRefreshing = false;
                page = page + 1;
                if (page != -1)
                    requestGuardians(page, String.valueOf(fragmentData), fragmentType);

                if (recyclerView != null)
                    recyclerView.loadMoreComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        // These lifecycle overrides only wrap the superclass calls in instrumentation session
        // calls.
        NBSFragmentSession.getInstance().fragmentSessionPause(GuardianRankingFragment.class.getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(GuardianRankingFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(GuardianRankingFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(GuardianRankingFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingFragment");

        super.onStart();
        NBSFragmentSession.fragmentStartEnd(GuardianRankingFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingFragment");
    }
}
