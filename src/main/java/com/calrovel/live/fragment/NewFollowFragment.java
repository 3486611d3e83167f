/*
 * Shows a three-column grid of recommended accounts from the server, lets the user toggle a choice
 * on each, and on the follow button sends every chosen uid in one follow request before closing
 * the host activity. setupViews starts loadFollowList before the adapter exists; the response
 * callback refills followList in place and posts message 261 through fragmentHandler, and
 * doHandler answers that message by refreshing the adapter. The adapter is built with the same
 * followList instance, so the list is cleared and refilled rather than replaced. Both the follow
 * and skip paths store "isShow" as false in SPreferencesTool, and onDestroyView clears and nulls
 * both lists.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.NewFollowAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.NewFollowModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SPreferencesTool;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * NBS instrumentation annotation; the lifecycle overrides below wrap each super call in matching
 * begin and end session calls.
 */
@NBSInstrumented
public class NewFollowFragment extends BaseFragment {

    /**
     * View references bound in onCreateView from fragment_new_follow; they are null until then, so
     * setupViews must run after the findViewById calls.
     */
    Button followButton;
    XRecyclerView recyclerView;
    TextView skipView;

    /**
     * Filled in place by the loadFollowList callback and read by the adapter and by onClick; set
     * to null in onDestroyView.
     */
    private ArrayList<NewFollowModel> followList; //关注主播的数据list
    /**
     * Rebuilt from scratch on every follow click, so earlier clicks leave no stale uids.
     */
    private ArrayList<String> selectedUids; //勾选的要关注的主播的uid


    private NewFollowAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NewFollowFragment.class.getName(), "com.calrovel.live.fragment.NewFollowFragment", container);
        View mView = inflater.inflate(R.layout.fragment_new_follow, container, false);
        followButton = (Button)mView.findViewById(R.id.btnFollow);
        recyclerView = (XRecyclerView)mView.findViewById(R.id.recyclerview);
        skipView = (TextView)mView.findViewById(R.id.skip);
        // Runs after the three views are bound, because it attaches click listeners to them and
        // sets up the recycler.
        setupViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(NewFollowFragment.class.getName(), "com.calrovel.live.fragment.NewFollowFragment");
        return mView;

    }


    private void setupViews() {
        int version = Build.VERSION.SDK_INT;

        // On API 21 and up the content is laid out behind the status bar and the bar is tinted
        // with color_ffd800.
        if (version >= 21) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.color_ffd800));
        }
        else if (version >= 19) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            // ORs one more flag bit into the window attributes, keeping every flag already set.
            localLayoutParams.flags = 67108864 | localLayoutParams.flags;
        }

        skipView.setOnClickListener(this);
        followButton.setOnClickListener(this);

        followList = new ArrayList<>();
        selectedUids = new ArrayList<>();

        // The request starts before the adapter below is created; if a reply arrives first, the
        // list is already filled and the adapter starts with its rows.
        loadFollowList();

        // Three columns, scrolling vertically; pull-to-refresh and load-more are both off, so the
        // list is loaded only once per view.
        GridLayoutManager mGridLayoutManage = new  GridLayoutManager(getContext(), 3);
        mGridLayoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManage);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        adapter = new NewFollowAdapter(getContext(),R.layout.item_follow_list,followList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The reported position is one greater than the list index; a tap reported at
                // position 1 toggles followList[0].
                int postions = position-1;
                // Flips the choice flag; the whole list is redrawn afterward so the item shows its
                // new state.
                if(followList.get(postions).isChoice()){
                    followList.get(postions).setChoice(false);
                }else{
                    followList.get(postions).setChoice(true);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    private void loadFollowList() {
        HttpAction.getInstance().fetchRecommendedFollows(AppConfig.RECOMMEND_FOLLOW_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {

            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);

                // Parses the body as a generic list result; the TypeToken keeps the NewFollowModel
                // element type for the JSON parser.
                CommonListResult<NewFollowModel> responseResult = (CommonListResult<NewFollowModel>) JsonUtil.getInstance().fromJson(responseString, new TypeToken<CommonListResult<NewFollowModel>>() {
                }.getType());

                // The null check drops replies that arrive after onDestroyView has set followList
                // to null.
                if (HttpFunction.isSuccess(responseResult.code) && followList != null) {

                    followList.clear();

                    followList.addAll(responseResult.data);

                    if (fragmentHandler != null) {
                        // The list is changed here, but the adapter is refreshed only when
                        // doHandler handles message 261.
                        fragmentHandler.obtainMessage(261).sendToTarget();
                    }
                }
            }
        });

    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);

        switch (msg.what) {

            case 261:
                // Redraws the grid after loadFollowList has refilled followList.
                adapter.notifyDataSetChanged();
                break;

        }
    }
    //关注页面跳过按钮 关注按钮点击事件
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnFollow:
                selectedUids.clear();
                // Gathers the uid of every chosen entry, in list order.
                for (NewFollowModel newFollowModel : followList) {
                    if(newFollowModel.isChoice()){
                        selectedUids.add(newFollowModel.getUid());
                    }
                }
                StringBuilder sb = new StringBuilder();
                // Joins the uids with commas and no trailing comma: "a","b","c" gives "a,b,c", a
                // single uid gives "a", and no selection gives "", which followUsers ignores.
                for (Iterator<String> it = selectedUids.iterator(); it.hasNext();) {
                    sb.append(it.next());
                    if (it.hasNext()) {
                        sb.append(",");
                    }
                }
                followUsers(sb.toString());
                // The activity is finished right after the request is issued, without waiting for
                // its callback.
                getActivity().finish();
                SPreferencesTool.getInstance().put(getContext(), "isShow", false);
                break;
            case R.id.skip:
                getActivity().finish();
                SPreferencesTool.getInstance().put(getContext(), "isShow", false);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    //关闭页面并不再显示
    public void exit(){
        getActivity().finish();
        SPreferencesTool.getInstance().put(getContext(), "isShow", false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (followList != null) {
            followList.clear();
            followList = null;
        }
        if (selectedUids != null) {
            selectedUids.clear();
            selectedUids = null;
        }
        // Clearing and then nulling the lists also makes any later loadFollowList reply skip its
        // update.
        System.gc();
    }

    private void followUsers(String ttid) {
        // An empty string means nothing was chosen, and no request is sent.
        if (ttid.isEmpty()) {
            return;
        }
        // One request follows all chosen accounts at once, with the comma-joined uids passed as
        // the target and the current user's id and token.
        HttpAction.getInstance().operateFollow(AppConfig.FOLLOW_URL, "follow", ttid, "", UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                CommonModel commonModel = (CommonParseModel) JsonUtil.getInstance().fromJson(responseString, CommonParseModel.class);
                if (commonModel != null) {
                    if (HttpFunction.isSuccess(commonModel.code)) {
                        if (fragmentHandler != null) {
                            // Posts message 266 when the reply parses and its code counts as
                            // success; a null parse result is ignored.
                            fragmentHandler.obtainMessage(266).sendToTarget();
                        }
                    }
                }

            }
        });
    }

    /**
     * Trace unit field for the NBS instrumentation; nothing in this class reads it.
     */
    public NBSTraceUnit _nbsTraceUnit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(NewFollowFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(NewFollowFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(NewFollowFragment.class.getName(), "com.calrovel.live.fragment.NewFollowFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(NewFollowFragment.class.getName(), "com.calrovel.live.fragment.NewFollowFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NewFollowFragment.class.getName(), "com.calrovel.live.fragment.NewFollowFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(NewFollowFragment.class.getName(), "com.calrovel.live.fragment.NewFollowFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NewFollowFragment.class.getName(), isVisible());
        super.onPause();
    }



}
