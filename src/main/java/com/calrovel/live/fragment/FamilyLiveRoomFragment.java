/*
 * Shows a family panel over a live room: a header whose background reflects the family level, the
 * family name, and a vertical list of the family's live rooms fetched from the server. onCreate
 * reads the current LiveModel from the arguments, and onCreateView binds the views and calls
 * setupList. setupList builds the adapter around the shared liveList, starts the first fetch and
 * schedules an auto-hide. Network responses are posted to fragmentHandler as message 261 and
 * applied in doHandler on the handler's thread, while message 1 hides the list. Picking another
 * host's room updates hostUid and reports the room through FamilyLiveRoomFragmentListener.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.FamilyLiveRoomAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.FamilyLiveModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.room.view.ChatLineRecyclerView;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.MarqueTextView;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FamilyLiveRoomFragment extends BaseFragment {

    /**
     * Header-click toggle state: false means the next header click shows the list and reloads it,
     * true means it hides it. The close area also flips it when it hides a visible list.
     */
    private boolean listVisible = false;
    /**
     * Set on the first header click; once true, setupList no longer schedules the 3-second
     * auto-hide.
     */
    private boolean roomClicked = false;
    /**
     * Becomes true on the first item click and stays true; it is passed to the adapter at
     * construction and with each setSelected call.
     */
    private boolean itemClicked = false;

    /**
     * Backing list shared with the adapter by reference, so it is cleared and refilled in place
     * rather than replaced; it is null after onDestroyView, which doHandler uses to drop late
     * responses.
     */
    private List<LiveModel> liveList;
    private LiveModel liveModel;
    private FamilyLiveRoomAdapter adapter;
    /**
     * Uid of the host currently shown: it starts as the argument model's host and changes on item
     * click. It is sent with every list request and given to the adapter to mark the current room.
     */
    private String hostUid;
    private FamilyLiveRoomFragmentListener listener;

    RelativeLayout liveRoomLayout;
    View closeView;
    MarqueTextView familyNameText;
    ChatLineRecyclerView familyListView;


    /**
     * Must run after the views are bound and liveModel is set; liveModel.getHost() is
     * dereferenced, so a missing "liveModel" argument fails here.
     */
    private void setupList() {
        liveList = new ArrayList<>();
        hostUid = liveModel.getHost().getUid();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        familyListView.setLayoutManager(linearLayoutManager);
        adapter = new FamilyLiveRoomAdapter(getContext(), R.layout.item_family_live_room, liveList, hostUid, itemClicked);
        familyListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The flag is set before the same-host check, so even tapping the current room
                // marks it true.
                itemClicked = true;
                //相同的主播不能被点击
                if (hostUid.equals(liveList.get(position).getHost().getUid())) {
                    return;
                }

                //切换直播间
                hostUid = liveList.get(position).getHost().getUid();
                // The listener is optional; without one, a selection only updates hostUid and the
                // adapter highlight.
                if (listener != null) {
                    listener.onLiveSelected(liveList.get(position));
                }
                adapter.setSelected(position, itemClicked);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The list stays empty until the response arrives through message 261.
        loadLiveList();


        //如果没有点击过 3秒后自动隐藏直播列表
        if (!roomClicked && fragmentHandler != null) {
            // Message 1 is handled in doHandler, which hides the list and close area only if the
            // list is still visible when it fires.
            fragmentHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    //更新直播间的数据
    private void loadLiveList() {
        // Requests the rooms for the family of hostUid. Only non-null successful bodies are
        // forwarded, as message 261 carrying the raw JSON string, so parsing and view updates
        // happen in doHandler rather than in the callback. Nothing here reacts to a failed
        // request.
        HttpAction.getInstance().requestFamilyLiveList(
                AppConfig.FAMILY_LIVE_LIST,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                hostUid,
                UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // If fragmentHandler is null, the response is dropped.
                        if (s != null && fragmentHandler != null) {
                            fragmentHandler.obtainMessage(261, s).sendToTarget();
                        }
                    }
                });

    }

    private void setClickListeners() {
        liveRoomLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Maps the family level string to a header background: "1" to "10" each pick their own
     * drawable, "11" to "20" share family_level_0, and anything else, for example "0" or "21",
     * falls to family_level_00. Switching on a null String throws NullPointerException, so callers
     * check for null first.
     */
    private void setLevelBackground(String level) {
        switch (level) {
            case "1":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_1);
                break;
            case "2":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_2);
                break;
            case "3":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_3);
                break;
            case "4":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_4);
                break;
            case "5":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_5);
                break;
            case "6":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_6);
                break;
            case "7":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_7);
                break;
            case "8":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_8);
                break;
            case "9":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_9);
                break;
            case "10":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_10);
                break;
            case "11":
            case "12":
            case "13":
            case "14":
            case "15":
            case "16":
            case "17":
            case "18":
            case "19":
            case "20":
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_0);
                break;
            default:
                liveRoomLayout.setBackgroundResource(R.drawable.family_level_00);
                break;
        }
    }

    /**
     * Hides the header, list and close area together; the familyListView check skips the call when
     * the view has not been created yet.
     */
    public void hideContent() {
        if (familyListView != null) {
            liveRoomLayout.setVisibility(View.GONE);
            familyListView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
        }
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 1:
                // Auto-hide from setupList: this hides the list and close area but leaves the
                // header visible and does not change listVisible.
                if (familyListView != null && familyListView.getVisibility() == View.VISIBLE) {
                    familyListView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);

                }
                break;
            case 261:
                //列表隐藏时收到数据则重新显示
                if (familyListView != null && familyListView.getVisibility() == View.GONE) {
                    liveRoomLayout.setVisibility(View.VISIBLE);
                    familyListView.setVisibility(View.VISIBLE);
                    closeView.setVisibility(View.VISIBLE);

                }
                // The body is parsed twice: first untyped, only to test the response code, then
                // with a TypeToken so that data comes back as a FamilyLiveModel.
                CommonParseModel commModel = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        CommonParseModel.class);
                if (commModel != null && HttpFunction.isSuccess(commModel.code)) {
                    CommonParseModel<FamilyLiveModel> tempLoginModel = JsonUtil.getInstance().fromJsonType(msg.obj.toString(),
                            new TypeToken<CommonParseModel<FamilyLiveModel>>() {
                            }.getType());
                    // liveList is null once the view has been destroyed, so a response that
                    // arrives afterwards is ignored.
                    if (liveList == null) {
                        return;
                    }

                    if (tempLoginModel.data.getAgent_inx() != null) {
                        setLevelBackground(tempLoginModel.data.getAgent_inx());
                    }

                    // The list is cleared and refilled in place because the adapter holds this
                    // same instance; notifyDataSetChanged then redraws every row.
                    liveList.clear();
                    liveList.addAll(tempLoginModel.data.getLiveList());
                    if (adapter != null) {
                        // The adapter receives the level even when it is null; only the background
                        // update above is skipped in that case.
                        adapter.setStarLevel(tempLoginModel.data.getAgent_inx()); //更新星级
                        adapter.notifyDataSetChanged();
                    }

                    familyNameText.setText(tempLoginModel.data.getFamily());
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Click handling is wrapped in the tracing library's enter and exit calls; the exit call
        // runs after every branch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_close_click:
                // The close area acts only when the list is visible, and only then flips
                // listVisible.
                if (familyListView.getVisibility() == View.VISIBLE) {
                    familyListView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                    listVisible = !listVisible;
                }
                break;
            case R.id.rl_family_live_room:
                roomClicked = true;
                // Example: with listVisible false, a click shows the list and close area, reloads,
                // and sets the flag to true; the next header click hides both and sets it back to
                // false. Setting roomClicked keeps a later setupList from scheduling the
                // auto-hide.
                if (!listVisible) {
                    familyListView.setVisibility(View.VISIBLE);
                    closeView.setVisibility(View.VISIBLE);
                    loadLiveList();
                } else {
                    familyListView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                }
                listVisible = !listVisible;
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(FamilyLiveRoomFragment.class.getName());
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and hold a Serializable LiveModel under "liveModel";
        // setupList relies on it.
        liveModel = (LiveModel) getArguments().getSerializable("liveModel");
        NBSFragmentSession.fragmentOnCreateEnd(FamilyLiveRoomFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(FamilyLiveRoomFragment.class.getName(), "com.calrovel.live.fragment.FamilyLiveRoomFragment", container);
        View view = inflater.inflate(R.layout.fragment_family_live_room, container, false);

        liveRoomLayout = (RelativeLayout) view.findViewById(R.id.rl_family_live_room);
        closeView = view.findViewById(R.id.view_close_click); //点击区域外关闭
        familyNameText = (MarqueTextView) view.findViewById(R.id.tv_family_name); //家族名称
        familyListView = (ChatLineRecyclerView) view.findViewById(R.id.rv_family_list); //直播列表

        // setupList needs the bound views and starts the first request; the click listeners are
        // attached after it.
        setupList();
        setClickListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(FamilyLiveRoomFragment.class.getName(), "com.calrovel.live.fragment.FamilyLiveRoomFragment");
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the list makes doHandler drop responses that arrive after the view is gone.
        if (liveList != null) {
            liveList.clear();
            liveList = null;
        }
    }


    /**
     * Receives the room picked from the list; it may be left unset.
     */
    public void setListener(FamilyLiveRoomFragmentListener listener) {
        this.listener = listener;
    }

    public interface FamilyLiveRoomFragmentListener {
        void onLiveSelected(LiveModel liveModel);
    }

    /**
     * Trace unit field for the tracing library; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * The remaining lifecycle overrides only report session events to the tracing library around
     * their super calls.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FamilyLiveRoomFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(FamilyLiveRoomFragment.class.getName(), "com.calrovel.live.fragment.FamilyLiveRoomFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FamilyLiveRoomFragment.class.getName(), "com.calrovel.live.fragment.FamilyLiveRoomFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FamilyLiveRoomFragment.class.getName(), "com.calrovel.live.fragment.FamilyLiveRoomFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FamilyLiveRoomFragment.class.getName(), "com.calrovel.live.fragment.FamilyLiveRoomFragment");
    }

}
