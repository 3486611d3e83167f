/*
 * Shows one ranking board, whose kind is set by a rank type string from the fragment arguments.
 * onResume requests the board over HTTP each time the fragment resumes. The response comes back as
 * message 261 to doHandler, which parses it and splits the entries. For every type except
 * "family", the first three entries fill a three-slot header built by bindHeaderViews and filled
 * by refreshTopThree, and the rest go into the list adapter. For "family" there is no header, and
 * every entry is a list row. Taps on header slots or rows open a user screen, or a family anchor
 * list for "family".
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.adapter.NewRankingListAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.RankingListModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.RankLevelView;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RankingDetailsNewFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Bundle key under which newInstance stores the rank type string and onCreate reads it back
     * into rankType.
     */
    private static final String ARG_POSITION = "position";

    private NewRankingListAdapter adapter;
    /**
     * Up to three leading entries of the latest successful response. Indices 0 to 2 back header
     * slots 1 to 3 in both refreshTopThree and onClick.
     */
    private List<RankingListModel> topThree;
    /**
     * Entries shown as list rows. The same list object is handed to the adapter in initView and
     * refilled in place by doHandler. onDestroyView sets it to null, which the response and
     * refresh paths check to skip work after the view is gone.
     */
    private List<RankingListModel> rankingList;
    private String rankType;//区别榜单类型
    /**
     * Read from the "fragmentData" argument. It is sent as a request parameter in loadRanking and
     * passed on as "fragmentType" when a family row is opened.
     */
    private String fragmentData;
    /**
     * Stays empty unless initView finds the "family" type and sets it to "1". initView runs before
     * the first onResume, so the first request already carries it.
     */
    private String listType = "";
    /**
     * All header widgets below stay null for the "family" type, because bindHeaderViews is only
     * called when a header is inflated.
     */
    private ImageView avatarTop1, avatarTop2, avatarTop3;
    private ImageView levelIcon1, levelIcon2, levelIcon3;
    private ImageView starIcon1, starIcon2, starIcon3;
    private TextView nickname1, nickname2, nickname3;
    private RankLevelView levelView1, levelView2, levelView3;
    private TextView contentText1, contentText2, contentText3;
    private RelativeLayout itemLayout1, itemLayout2, itemLayout3;

    /**
     * Assigned in onCreateView just before initView, which configures it.
     */
    XRecyclerView recyclerView;

    /**
     * Sends the rank type, fragmentData, listType and the current user id and token to the ranking
     * endpoint. The raw success body is not parsed here. It is wrapped in message 261 and posted
     * to fragmentHandler only while that handler exists, so parsing and view updates happen in
     * doHandler.
     */
    private void loadRanking() {
        HttpAction.getInstance().getRankingList(AppConfig.RANKING_LIST_URL, rankType, fragmentData, listType, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (fragmentHandler != null) {
                            // 261: ranking list response, handled in doHandler
                            fragmentHandler.obtainMessage(261, result).sendToTarget();
                        }

                    }

                });
    }

    /**
     * Makes each header slot match topThree's size. A slot with no entry is set INVISIBLE, not
     * GONE, so the layout keeps its place. Each filled slot gets avatar, nickname and level. For
     * example, with two entries slot 3 is hidden, and slots 1 and 2 are made visible and filled
     * from indices 0 and 1.
     */
    private void refreshTopThree() {
        if (topThree.size() < 3) {
            itemLayout3.setVisibility(View.INVISIBLE);
        }
        if (topThree.size() < 2) {
            itemLayout2.setVisibility(View.INVISIBLE);
        }
        if (topThree.size() < 1) {
            itemLayout1.setVisibility(View.INVISIBLE);
        }
        if (topThree.size() >= 1) {
            itemLayout1.setVisibility(View.VISIBLE);
            GlideHelper.loadAvatar(avatarTop1, topThree.get(0).getAvatar());
            nickname1.setText(topThree.get(0).getNickname());
            levelView1.setLevel(topThree.get(0).getLevel() + "");

            // The text line depends on the rank type. "recharge" shows a fixed first-place label
            // for slot 1, and the gap to the entry above for slots 2 and 3. "spend" shows a luck
            // value from numval. Any other type shows a charm value from numval and also shows the
            // star background icon. For the first two types that icon is hidden.
            if (rankType.equals("recharge")) {
                levelIcon1.setVisibility(View.GONE);
                contentText1.setText("第一名");
            } else if (rankType.equals("spend")) {
                levelIcon1.setVisibility(View.GONE);
                contentText1.setText("幸运值:" + Utility.formatNumber(topThree.get(0).getNumval()));
            } else {
                setStarBackground(levelIcon1, topThree.get(0).getStar());
                contentText1.setText("魅力值:" + Utility.formatNumber(topThree.get(0).getNumval()));
            }
            // Values "1" to "4" show the matching badge, and any other non-empty value hides it.
            // An empty or null value skips the switch, so the badge keeps whatever visibility it
            // had before.
            if (!TextUtils.isEmpty(topThree.get(0).getNewStar())) {
                switch (topThree.get(0).getNewStar()) {
                    case "1":
                        starIcon1.setVisibility(View.VISIBLE);
                        starIcon1.setImageResource(R.drawable.avatar_level_1);
                        break;
                    case "2":
                        starIcon1.setVisibility(View.VISIBLE);
                        starIcon1.setImageResource(R.drawable.avatar_level_2);
                        break;
                    case "3":
                        starIcon1.setVisibility(View.VISIBLE);
                        starIcon1.setImageResource(R.drawable.avatar_level_3);
                        break;
                    case "4":
                        starIcon1.setVisibility(View.VISIBLE);
                        starIcon1.setImageResource(R.drawable.avatar_level_4);
                        break;
                    default:
                        starIcon1.setVisibility(View.GONE);
                        break;
                }
            }
        }
        if (topThree.size() >= 2) {
            itemLayout2.setVisibility(View.VISIBLE);
            GlideHelper.loadAvatar(avatarTop2, topThree.get(1).getAvatar());
            nickname2.setText(topThree.get(1).getNickname());
            levelView2.setLevel(topThree.get(1).getLevel() + "");

            if (rankType.equals("recharge")) {
                levelIcon2.setVisibility(View.GONE);
                // Uses getDiff_numval rather than getNumval, so the number is the distance to the
                // entry ranked above, not this entry's own total.
                contentText2.setText("距上一名:" + Utility.formatNumber(topThree.get(1).getDiff_numval()));
            } else if (rankType.equals("spend")) {
                levelIcon2.setVisibility(View.GONE);
                contentText2.setText("幸运值:" + Utility.formatNumber(topThree.get(1).getNumval()));
            } else {
                setStarBackground(levelIcon2, topThree.get(1).getStar());
                contentText2.setText("魅力值:" + Utility.formatNumber(topThree.get(1).getNumval()));
            }
            if (!TextUtils.isEmpty(topThree.get(1).getNewStar())) {
                switch (topThree.get(1).getNewStar()) {
                    case "1":
                        starIcon2.setVisibility(View.VISIBLE);
                        starIcon2.setImageResource(R.drawable.avatar_level_1);
                        break;
                    case "2":
                        starIcon2.setVisibility(View.VISIBLE);
                        starIcon2.setImageResource(R.drawable.avatar_level_2);
                        break;
                    case "3":
                        starIcon2.setVisibility(View.VISIBLE);
                        starIcon2.setImageResource(R.drawable.avatar_level_3);
                        break;
                    case "4":
                        starIcon2.setVisibility(View.VISIBLE);
                        starIcon2.setImageResource(R.drawable.avatar_level_4);
                        break;
                    default:
                        starIcon2.setVisibility(View.GONE);
                        break;
                }
            }
        }
        if (topThree.size() >= 3) {
            itemLayout3.setVisibility(View.VISIBLE);
            GlideHelper.loadAvatar(avatarTop3, topThree.get(2).getAvatar());
            nickname3.setText(topThree.get(2).getNickname());
            levelView3.setLevel(topThree.get(2).getLevel() + "");

            if (rankType.equals("recharge")) {
                levelIcon3.setVisibility(View.GONE);
                contentText3.setText("距上一名:" + Utility.formatNumber(topThree.get(2).getDiff_numval()));
            } else if (rankType.equals("spend")) {
                levelIcon3.setVisibility(View.GONE);
                contentText3.setText("幸运值:" + Utility.formatNumber(topThree.get(2).getNumval()));
            } else {
                setStarBackground(levelIcon3, topThree.get(2).getStar());
                contentText3.setText("魅力值:" + Utility.formatNumber(topThree.get(2).getNumval()));
            }
            if (!TextUtils.isEmpty(topThree.get(2).getNewStar())) {
                switch (topThree.get(2).getNewStar()) {
                    case "1":
                        starIcon3.setVisibility(View.VISIBLE);
                        starIcon3.setImageResource(R.drawable.avatar_level_1);
                        break;
                    case "2":
                        starIcon3.setVisibility(View.VISIBLE);
                        starIcon3.setImageResource(R.drawable.avatar_level_2);
                        break;
                    case "3":
                        starIcon3.setVisibility(View.VISIBLE);
                        starIcon3.setImageResource(R.drawable.avatar_level_3);
                        break;
                    case "4":
                        starIcon3.setVisibility(View.VISIBLE);
                        starIcon3.setImageResource(R.drawable.avatar_level_4);
                        break;
                    default:
                        starIcon3.setVisibility(View.GONE);
                        break;
                }
            }
        }

    }

    /**
     * The rank type goes under ARG_POSITION and the second argument under "fragmentData".
     * putSerializable with a String is read back by getString in onCreate.
     */
    public static RankingDetailsNewFragment newInstance(String rankType, String fragmentType) {
        RankingDetailsNewFragment fragment = new RankingDetailsNewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragmentData", fragmentType);
        bundle.putString(ARG_POSITION, rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both lists are created here, before the adapter receives rankingList, so they are non-null
     * by the time loadRanking can answer.
     */
    private void initView(View v) {
        rankingList = new ArrayList<>();
        topThree = new ArrayList<>();
        if (rankType.equals("family")) {
            listType = "1";
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadingListener(this);
        // Pull-to-refresh and load-more are both switched off. The list content therefore comes
        // only from the request made in onResume.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new NewRankingListAdapter(getContext(), R.layout.item_ranking_details_new, rankingList, rankType);
        // The header is inflated only for non-"family" types. This header is why non-"family" rows
        // are one position further down in ItemClick.
        if (!rankType.equals("family")) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_ranking_header,
                    (ViewGroup)v.findViewById(android.R.id.content), false);
            bindHeaderViews(header);
            recyclerView.addHeaderView(header);
        }
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ItemClick());
    }

    /**
     * Handles message 261 posted by loadRanking. The JSON is parsed into a list result with
     * RankingListModel entries.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);

        // A null rankingList means onDestroyView has run. The late response is then ignored, so
        // nothing touches the adapter or the header views.
        if(msg.what == 261 && rankingList != null){
            CommonListResult<RankingListModel> listResult = (CommonListResult<RankingListModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<RankingListModel>>() {
            }.getType());
            // When parsing fails or the code is not a success, both lists keep their previous
            // contents. notifyDataSetChanged still runs below.
            if (listResult != null && HttpFunction.isSuccess(listResult.code)) {
                rankingList.clear();
                topThree.clear();
                if (!rankType.equals("family")) {
                    // With 10 entries, indices 0 to 2 go to topThree and the remaining 7 go to
                    // rankingList. With 3 or fewer, all go to topThree and the list stays empty,
                    // since it was cleared above.
                    if (listResult.data.size() > 3) {
                        topThree.addAll(listResult.data.subList(0, 3));
                        rankingList.addAll(listResult.data.subList(3, listResult.data.size()));
                    } else {
                        topThree.addAll(listResult.data);
                    }
                    // The header is redrawn only on this branch, because "family" has no header
                    // views to fill.
                    refreshTopThree();
                } else {
                    rankingList.addAll(listResult.data);
                }
            }
            // Runs after every 261 message that passes the null check, whether or not the response
            // succeeded.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Receives clicks from the three header slot layouts registered in bindHeaderViews. Each slot
     * opens FollewOrFansActivity for the uid at the matching topThree index, passed under
     * "userinfo". A slot is only visible when refreshTopThree has an entry for it.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        super.onClick(v);
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.special1:
                intent = new Intent(getActivity(), FollewOrFansActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("userinfo", topThree.get(0).getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.special2:
                intent = new Intent(getActivity(), FollewOrFansActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("userinfo", topThree.get(1).getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.special3:
                intent = new Intent(getActivity(), FollewOrFansActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("userinfo", topThree.get(2).getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();

    }

    public NBSTraceUnit _nbs_trace;


    /**
     * Reads the rank type and fragmentData from the arguments. Both must be set before
     * onCreateView, because initView branches on rankType at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(RankingDetailsNewFragment.class.getName());

        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentData = bundle.getString("fragmentData");
            rankType = bundle.getString(ARG_POSITION);
        }
        NBSFragmentSession.fragmentOnCreateEnd(RankingDetailsNewFragment.class.getName());

    }

    /**
     * Inflates the ranking layout and finds the recycler view before initView, which relies on
     * recyclerView being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(RankingDetailsNewFragment.class.getName(), "com.calrovel.live.fragment.RankingDetailsNewFragment", container);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_list_ranking, container, false);
        recyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        initView(v);

        NBSFragmentSession.fragmentOnCreateViewEnd(RankingDetailsNewFragment.class.getName(), "com.calrovel.live.fragment.RankingDetailsNewFragment");
        return v;
    }

    /**
     * Opens a different screen for each row: a user screen for ranked users, or the family anchor
     * list for "family" rows. The fragment's own fragmentData is passed along as "fragmentType".
     */
    private class ItemClick implements MultiItemTypeAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            Intent intent;
            if (!rankType.equals("family")) {
                intent = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                // The adapter position counts header rows before the data. Non-"family" lists have
                // the extra header added in initView, so the offset here is 2, one larger than the
                // family case below.
                bundle.putSerializable("userinfo", rankingList.get(position - 2).getUid());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "FamilyAnchorListFragment");
                // A family row passes its uid as "fragmentData" to FragmentTransparentActivtiy.
                // The "FRAGMENTNAME" extra names FamilyAnchorListFragment.
                intent.putExtra("fragmentData", rankingList.get(position - 1).getUid());
                intent.putExtra("fragmentType", fragmentData);
                startActivity(intent);
            }
        }


        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    /**
     * Left empty. Load-more is disabled in initView, and one request returns the whole board.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Clearing the list reference tells any pending response or refresh callback that the view is
     * gone. Both check for null before touching the adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rankingList != null) {
            rankingList = null;
        }
    }

    /**
     * After a one-second delay, empties the list, ends the refresh animation and redraws. The null
     * check exits early when the view was destroyed during the delay.
     */
    @Override
    public void onRefresh() {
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


    /**
     * The ranking is requested again on every resume. Returning to this screen therefore replaces
     * both lists with fresh data.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(RankingDetailsNewFragment.class.getName(), "com.calrovel.live.fragment.RankingDetailsNewFragment");
        super.onResume();
        loadRanking();
        NBSFragmentSession.fragmentSessionResumeEnd(RankingDetailsNewFragment.class.getName(), "com.calrovel.live.fragment.RankingDetailsNewFragment");

    }

    /**
     * Finds the three sets of slot widgets in the inflated header and stores them in the fields
     * that refreshTopThree writes to.
     */
    private void bindHeaderViews(View header) {
        avatarTop1 = (ImageView) header.findViewById(R.id.headImgTop);
        avatarTop2 = (ImageView) header.findViewById(R.id.headImgTop2);
        avatarTop3 = (ImageView) header.findViewById(R.id.headImgTop3);

        nickname1 = (TextView) header.findViewById(R.id.special_nickname);
        nickname2 = (TextView) header.findViewById(R.id.special_nickname2);
        nickname3 = (TextView) header.findViewById(R.id.special_nickname3);

        levelView1 = (RankLevelView) header.findViewById(R.id.special_icon_lv);
        levelView2 = (RankLevelView) header.findViewById(R.id.special_icon_lv2);
        levelView3 = (RankLevelView) header.findViewById(R.id.special_icon_lv3);

        contentText1 = (TextView) header.findViewById(R.id.special_content);
        contentText2 = (TextView) header.findViewById(R.id.special_content2);
        contentText3 = (TextView) header.findViewById(R.id.special_content3);

        itemLayout1 = (RelativeLayout) header.findViewById(R.id.special1);
        itemLayout2 = (RelativeLayout) header.findViewById(R.id.special2);
        itemLayout3 = (RelativeLayout) header.findViewById(R.id.special3);

        levelIcon1 = (ImageView) header.findViewById(R.id.iv_anchor_level);
        levelIcon2 = (ImageView) header.findViewById(R.id.iv_anchor_level2);
        levelIcon3 = (ImageView) header.findViewById(R.id.iv_anchor_level3);

        starIcon1 = (ImageView) header.findViewById(R.id.newStar1);
        starIcon2 = (ImageView) header.findViewById(R.id.newStar2);
        starIcon3 = (ImageView) header.findViewById(R.id.newStar3);

        // The slot layouts send their clicks to this fragment's onClick, which tells them apart by
        // their view ids.
        itemLayout1.setOnClickListener(this);
        itemLayout2.setOnClickListener(this);
        itemLayout3.setOnClickListener(this);
    }

    /**
     * Shows the view with the star background for values "1" to "6". Any other string hides it
     * with GONE.
     */
    private void setStarBackground(View view, String startype) {
        view.setVisibility(View.VISIBLE);
        switch (startype) {
            case "1":
                view.setBackgroundResource(R.drawable.anchor_start_1);
                break;
            case "2":
                view.setBackgroundResource(R.drawable.anchor_start_2);
                break;
            case "3":
                view.setBackgroundResource(R.drawable.anchor_start_3);
                break;
            case "4":
                view.setBackgroundResource(R.drawable.anchor_start_4);
                break;
            case "5":
                view.setBackgroundResource(R.drawable.anchor_start_5);
                break;
            case "6":
                view.setBackgroundResource(R.drawable.anchor_start_6);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The tracing session is told the fragment is pausing, with its current visibility, before the
     * base class pauses.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(RankingDetailsNewFragment.class.getName(), isVisible());
        super.onPause();
    }

    /**
     * Tracing start and end calls are placed around the base onStart, matching the pattern in
     * onCreate and onResume.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(RankingDetailsNewFragment.class.getName(), "com.calrovel.live.fragment.RankingDetailsNewFragment");

        super.onStart();
        NBSFragmentSession.fragmentStartEnd(RankingDetailsNewFragment.class.getName(), "com.calrovel.live.fragment.RankingDetailsNewFragment");

    }
}
