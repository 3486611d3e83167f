/*
 * Shows a vertical list of family anchors from the ranking service and opens a user page when a
 * row is tapped. newInstance stores a data string and a type string, onCreate reads them back, and
 * onCreateView sets up the window, the recycler view and its adapter, then starts the request. The
 * request sends those two strings with the fixed category "family" and rank type "2", and the
 * reply returns as message 261 to doHandler. doHandler refills the shared rankingList that the
 * adapter displays, while onDestroyView nulls that list, and both doHandler and onRefresh check
 * for null before touching it.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.adapter.FamilyAnchorListAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.RankingListModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

/**
 * Description:家族主播列表
 */
@NBSInstrumented
public class FamilyAnchorListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    XRecyclerView recyclerView;
    ImageView backButton;
    private String data;
    private String type;
    /**
     * Fixed request parameters: every ranking request from this screen sends this category and
     * rank type.
     */
    private String category = "family";
    private String rankType = "2";
    /**
     * Shared by the adapter and doHandler; the adapter was built with this same instance, so
     * doHandler refills it in place with clear and addAll rather than replacing it. Null after
     * onDestroyView.
     */
    private ArrayList<RankingListModel> rankingList;
    private FamilyAnchorListAdapter adapter;
    public NBSTraceUnit nbsTraceUnit;

    private void loadRankingList() {
        // Posts the response body as message 261 even when it is null, because doHandler checks
        // for that case itself.
        HttpAction.getInstance().requestRankingList(AppConfig.RANKING_LIST,
                data,
                category,
                type,
                rankType,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback(){
                    @Override
                    public void onSuccess(String vaule) {
                        super.onSuccess(vaule);
                        if (fragmentHandler != null) {
                            fragmentHandler.obtainMessage(261, vaule).sendToTarget();
                        }
                    }
                });
    }

    private void initRecyclerView() {
        // The list is created before the adapter because it is handed to the adapter here and
        // later refilled in place.
        rankingList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        // Pull-to-refresh and load-more are both turned off, so the rows come from the request
        // started in onCreateView rather than from gestures.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new FamilyAnchorListAdapter(getContext(), R.layout.item_family_anchor_list, rankingList);
        recyclerView.setAdapter(adapter);
        //item 点击事件监听
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle=new Bundle();
                // The click position is one higher than the list index, so position 1 opens the
                // first entry; the tapped entry's uid is passed to FollewOrFansActivity under
                // "userinfo".
                bundle.putSerializable("userinfo",rankingList.get(position-1).getUid());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    public FamilyAnchorListFragment() {

    }

    /**
     * Both values become the data and type parameters of the ranking request once onCreate reads
     * them back as strings.
     */
    public static FamilyAnchorListFragment newInstance(String fragmentData, String fragmentType) {
        FamilyAnchorListFragment fragment = new FamilyAnchorListFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragmentData", fragmentData);
        args.putSerializable("fragmentType", fragmentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // A null body or a destroyed view (rankingList null) skips the message, so a reply
                // arriving after onDestroyView is ignored.
                if (msg.obj == null || rankingList == null) {
                    break;
                }
                CommonListResult resultModel = (CommonListResult) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<RankingListModel>>() {
                }.getType());
                if (resultModel != null) {
                    // On success the old rows are replaced by the new ones; on an error code or a
                    // null parse result the list keeps its rows, but the adapter is still
                    // notified.
                    if (HttpFunction.isSuccess(resultModel.code)) {
                        rankingList.clear();
                        rankingList.addAll(resultModel.data);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            // Only the back arrow is handled, and it finishes the hosting activity.
            case R.id.iv_family_anchor_list_back:
                getActivity().finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(FamilyAnchorListFragment.class.getName());
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            data = bundle.getString("fragmentData");
            type = bundle.getString("fragmentType");
        }
        NBSFragmentSession.fragmentOnCreateEnd(FamilyAnchorListFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(FamilyAnchorListFragment.class.getName(),
                "com.calrovel.live.fragment.FamilyAnchorListFragment", container);
        // On Lollipop and newer the content is laid out behind the status bar and the bar is
        // colored black; on KitKat the translucent status flag is added to the existing window
        // flags instead. Either change applies to the whole host activity window, not only this
        // fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.black));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
            getActivity().getWindow().setAttributes(localLayoutParams);
        }
        View mView = inflater.inflate(R.layout.fragment_family_anchor_list, container, false);
        recyclerView = (XRecyclerView) mView.findViewById(R.id.xr_family_anchor_list);
        backButton = (ImageView) mView.findViewById(R.id.iv_family_anchor_list_back);
        // The recycler view and adapter are set up before the request starts, so a fast reply
        // finds both in place.
        initRecyclerView();
        initListeners();
        loadRankingList();
        NBSFragmentSession.fragmentOnCreateViewEnd(FamilyAnchorListFragment.class.getName(),
                "com.calrovel.live.fragment.FamilyAnchorListFragment");
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rankingList != null) {
            // Nulling the list is what makes doHandler and onRefresh stop touching it once the
            // view is gone.
            rankingList = null;
        }
    }

    @Override
    public void onRefresh() {
        // Waits one second on the thread that called onRefresh, then empties the list, ends the
        // refresh animation and redraws; if the view was destroyed in the meantime, the task
        // returns without doing anything.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rankingList == null) {
                    return;
                }
                rankingList.clear();
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FamilyAnchorListFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FamilyAnchorListFragment.class.getName(),
                "com.calrovel.live.fragment.FamilyAnchorListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FamilyAnchorListFragment.class.getName(),
                "com.calrovel.live.fragment.FamilyAnchorListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(FamilyAnchorListFragment.class.getName(),
                "com.calrovel.live.fragment.FamilyAnchorListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FamilyAnchorListFragment.class.getName(),
                "com.calrovel.live.fragment.FamilyAnchorListFragment");
    }
}
