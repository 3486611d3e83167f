/*
 * Shows one page of an hourly eight-rank leaderboard inside a parent EightRankDayFragmentDialog.
 * onCreate reads the arguments written by newInstance, and onCreateView builds the list with an
 * adapter over a shared list. Each onResume fires a network request whose JSON comes back through
 * fragmentHandler as message 261. doHandler refills the shared list in place, then refreshRankView
 * redraws the list and hands the anchor's own rank to the parent. Tapping a row opens a user-info
 * dialog, whose selection callback is forwarded to the listener set through
 * setPersonalInfoListener.
 */
package com.calrovel.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.EightRankAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.EightRankModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

//小时排行榜
@NBSInstrumented
public class EightRnakHoursDetailsFragment extends BaseFragment implements EightRankInfoFragmengDailog.EightRankListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back; the fragmentData key is written
     * as a literal in both places instead.
     */
    private static final String KEY_POSITION = "position";
    private static final String KEY_HOST_ID = "hostid";
    private static final String KEY_CHAT_ROOM_ID = "chatRoomId";
    /**
     * Assigned in onCreateView, so initRecyclerView can only run after the layout is inflated.
     */
    RecyclerView recyclerView;
    /**
     * Copied from the arguments in onCreate and left null when there are none. fragmentData,
     * position and hostId are sent with every request, while chatRoomId is only passed on to the
     * info dialog.
     */
    private String fragmentData;
    private String position;
    private String hostId;
    private String chatRoomId;

    /**
     * This same list instance is given to the adapter, so updates must change it in place. It is
     * created in initRecyclerView and set to null in onDestroyView, after which late responses
     * leave it untouched.
     */
    private List<EightRankModel.RankingListBean> rankingList;
    /**
     * Only reassigned when a successful response carries data, so it keeps its previous value
     * otherwise and refreshRankView can show that earlier value.
     */
    private EightRankModel.AnchorSelfBean anchorSelf;
    private EightRankAdapter rankAdapter;
    private EightRankDayFragmentDialog.ShowPersonalInfo personalInfoListener;

    /**
     * Created on the first tap and reused for later taps.
     */
    private EightRankInfoFragmengDailog rankInfoDialog;
    public NBSTraceUnit traceUnit;

    private void requestRankList() {
        // The response is handed to fragmentHandler as message 261, which doHandler matches; if
        // there is no handler, the response is dropped.
        HttpAction.getInstance().requestEightRankList(AppConfig.EIGHT_RANK_URL, UserInfoManager.INSTANCE.getUserIdtoString(), fragmentData, position, hostId, UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (fragmentHandler != null) {
                    fragmentHandler.obtainMessage(261, json).sendToTarget();
                }
            }
        });
    }

    private void initRecyclerView() {
        rankingList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built on rankingList, which doHandler later clears and refills before
        // calling notifyDataSetChanged.
        rankAdapter = new EightRankAdapter(getContext(), R.layout.item_rank_eight, rankingList);
        recyclerView.setAdapter(rankAdapter);

        rankAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The adapter position indexes rankingList directly, because the adapter was built
                // on that list; the row's uid and the stored chatRoomId go to the info dialog.
                showRankInfoDialog(rankingList.get(position).getUid(), chatRoomId);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    private void refreshRankView() {
        if (rankAdapter != null) {
            rankAdapter.notifyDataSetChanged();
        }

        // The parent must be an EightRankDayFragmentDialog, since the cast throws
        // ClassCastException for any other parent; with no parent, the self rank is not shown.
        if (anchorSelf != null && getParentFragment() != null) {
            ((EightRankDayFragmentDialog) getParentFragment()).showSelfRank(anchorSelf);
        }
    }

    @Override
    public void onEightRankSelected(LiveModel liveModel) {
        // Forwards the chosen user to the listener, if one is set, then closes the info dialog.
        // rankInfoDialog is non-null here because this fragment registers itself on the dialog
        // only in showRankInfoDialog, after creating it.
        if (personalInfoListener != null) {
            personalInfoListener.show(liveModel);
        }
        rankInfoDialog.dismiss();
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // Parses the JSON into a CommonParseModel wrapping EightRankModel. On a success
                // code the list is replaced by ranking_list and anchorSelf is updated; otherwise
                // the server message is shown as a toast.
                CommonParseModel<EightRankModel> parseModel = (CommonParseModel<EightRankModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<EightRankModel>>() {
                }.getType());
                if (parseModel != null) {
                    if (HttpFunction.isSuccess(parseModel.code)) {
                        if (rankingList != null) {
                            rankingList.clear();
                            if (parseModel.data != null) {
                                rankingList.addAll(parseModel.data.getRanking_list());
                                anchorSelf = parseModel.data.getAnchor_self();
                            }
                        }
                    } else {
                        ToastUtils.showToast(getContext(), parseModel.message);
                    }
                }
                // Runs for every 261 message, even after a failed parse or an error code, so the
                // list redraws with whatever it currently holds.
                refreshRankView();
        }
    }


    /**
     * 显示排行榜用户信息
     *
     * @param uid
     * @param chatRoomId
     */
    public void showRankInfoDialog(String uid, String chatRoomId) {
        if (rankInfoDialog == null) {
            rankInfoDialog = new EightRankInfoFragmengDailog();
        }

        // The listener and user are set again on every call, so the reused dialog always shows the
        // row tapped last.
        rankInfoDialog.setEightRankListener(this);
        rankInfoDialog.setUserInfo(uid, chatRoomId);
        rankInfoDialog.show(getFragmentManager(), "dialog");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The NBS calls bracket each lifecycle method so that the NetworkBench agent can trace it.
        NBSTraceEngine.startTracingInFragment(EightRnakHoursDetailsFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Without arguments, all four fields stay null and the request is sent with nulls.
        if (getArguments() != null) {
            fragmentData = getArguments().getString("fragmentData");
            position = getArguments().getString(KEY_POSITION);
            hostId = getArguments().getString(KEY_HOST_ID);
            chatRoomId = getArguments().getString(KEY_CHAT_ROOM_ID);
        }
        NBSFragmentSession.fragmentOnCreateEnd(EightRnakHoursDetailsFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(EightRnakHoursDetailsFragment.class.getName(), "com.calrovel.live.fragment.EightRnakHoursDetailsFragment", container);
        View currentView = inflater.inflate(R.layout.fragment_rank_hours, container, false);

        recyclerView = (RecyclerView) currentView.findViewById(R.id.x_recycler);

        // recyclerView must be assigned first, because initRecyclerView uses it straight away.
        initRecyclerView();

        NBSFragmentSession.fragmentOnCreateViewEnd(EightRnakHoursDetailsFragment.class.getName(), "com.calrovel.live.fragment.EightRnakHoursDetailsFragment");
        return currentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the list makes doHandler skip responses that arrive after the view is gone;
        // initRecyclerView creates a new list if the view is built again.
        if (rankingList != null) {
            rankingList.clear();
            rankingList = null;
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(EightRnakHoursDetailsFragment.class.getName(), "com.calrovel.live.fragment.EightRnakHoursDetailsFragment");
        super.onResume();
        // Refetches on every resume, so the list is refreshed each time this page comes back into
        // view.
        requestRankList();
        NBSFragmentSession.fragmentSessionResumeEnd(EightRnakHoursDetailsFragment.class.getName(), "com.calrovel.live.fragment.EightRnakHoursDetailsFragment");
    }

    public static EightRnakHoursDetailsFragment newInstance(String fragmentData, String position, String hostId, String chatRoomId) {
        EightRnakHoursDetailsFragment fragment = new EightRnakHoursDetailsFragment();
        Bundle bundle = new Bundle();
        // Stored with putSerializable but read with getString in onCreate, which works because the
        // stored value is a String.
        bundle.putSerializable("fragmentData", fragmentData);
        bundle.putString(KEY_POSITION, position);
        bundle.putString(KEY_HOST_ID, hostId);
        bundle.putString(KEY_CHAT_ROOM_ID, chatRoomId);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be set before a dialog selection arrives; otherwise onEightRankSelected only dismisses
     * the dialog.
     */
    public void setPersonalInfoListener(EightRankDayFragmentDialog.ShowPersonalInfo personalInfoListener) {
        this.personalInfoListener = personalInfoListener;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(EightRnakHoursDetailsFragment.class.getName(), isVisible());
        super.onPause();
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(EightRnakHoursDetailsFragment.class.getName(), "com.calrovel.live.fragment.EightRnakHoursDetailsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(EightRnakHoursDetailsFragment.class.getName(), "com.calrovel.live.fragment.EightRnakHoursDetailsFragment");
    }


}
