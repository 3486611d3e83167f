/*
 * Shows a bottom sheet with the hot room ranking, and in its header the current anchor's rank or a
 * countdown for an active airplane. onCreateView binds the views and initViews builds the adapter
 * over roomList, then two requests start. Their callbacks post the raw JSON to handler as message
 * 299 (rank info) or 261 (room list), and handler parses it and updates the views on its own
 * thread. Tapping a row opens EightRankInfoFragmengDailog, whose selection comes back through
 * onEightRankSelected to the ShowPersonalInfo listener. setLiveModel must be called before the
 * sheet is shown, because loadRankInfo and showRankDialog read liveModel without a null check.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.HotRankRoomAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CountdownView.CountdownView;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：热门排行
 */
@NBSInstrumented
public class HotRankFragmentDialog extends DialogFragment implements EightRankInfoFragmengDailog.EightRankListener {

    /**
     * 显示展示的列表信息
     */
    RecyclerView recyclerView;
    /**
     * Built in initViews over roomList; the 261 case replaces its data after each list response.
     */
    private HotRankRoomAdapter adapter;
    /**
     * 房间信息
     */
    private List<LiveModel> roomList;
    /**
     * 消息处理
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // The handler is created without an explicit Looper, so it runs messages on the thread
        // that constructs the fragment. Network callbacks post here so that views are changed only
        // on that thread. Returning false lets Handler.handleMessage run after this callback.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 261:
                    // Message 261 carries the room list response. A null parse result is ignored,
                    // and a failed code shows the server message as a toast.
                    CommonListResult<LiveModel> models = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<LiveModel>>() {
                    }.getType());
                    if (models != null) {
                        if (HttpFunction.isSuccess(models.code)) {
                            // roomList is refilled before the adapter gets the same items, so
                            // click positions from the adapter index roomList to the same rows.
                            // roomList is null after onDestroyView and is then skipped.
                            if (roomList != null) {
                                roomList.clear();
                                roomList.addAll(models.data);
                            }
                            if (adapter != null) {
                                adapter.setNewData((List<LiveModel>) models.data);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.show(getContext(), models.message);
                        }
                    }
                    break;
                case 299:
                    try {
                        // Message 299 carries the rank response. The data field is read as a
                        // string and parsed again, which works whether it arrives as a nested
                        // object or as a JSON string.
                        JSONObject obj = NBSJSONObjectInstrumentation.init(msg.obj.toString());
                        String code = obj.optString("code");
                        JSONObject data = NBSJSONObjectInstrumentation.init(obj.optString("data"));
                        String rank = data.optString("rank");
                        String plane_expire_time = data.optString("plane_expire_time");
                        // The header changes only on a success code; a JSONException is printed
                        // and leaves the header as it was.
                        if (HttpFunction.isSuccess(code)) {
                            updateRankView(rank, plane_expire_time);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
            return false;
        }
    });
    /**
     * 主播头像
     */
    private ImageView avatarView;
    /**
     * 主播名字
     */
    private TextView nameView;
    /**
     * 主播排名
     */
    private TextView rankView;
    /**
     * 飞机剩余时间倒计时
     */
    private CountdownView countdownView;
    /**
     * 飞机图标
     */
    private ImageView airplaneIcon;
    /**
     * 个人信息监听
     */
    private ShowPersonalInfo personalInfoListener;
    private LiveModel liveModel;
    private EightRankInfoFragmengDailog rankInfoDialog;
    private String roomId;

    /**
     * Supplies the header avatar and name, and the room id used by loadRankInfo and
     * showRankDialog, so it must be called before the sheet is shown.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the measured span covers the
        // superclass work. The other lifecycle overrides here bracket their super calls in the
        // same way.
        NBSTraceEngine.startTracingInFragment(HotRankFragmentDialog.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(HotRankFragmentDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Places the sheet at the bottom, full width and 494 dp tall, converted to pixels for the
        // current screen density. DialogFragment later sets the view returned by onCreateView as
        // this dialog's content, so the views bound there are the ones shown.
        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_hot_rank_room, null);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ScreenUtils.dp2px(getActivity(), 494);
        window.setAttributes(layoutParams);
        dialog.show();
        // Lets the sheet be cancelled, for example with the back key.
        setCancelable(true);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(HotRankFragmentDialog.class.getName(), "com.calrovel.live.fragment.HotRankFragmentDialog", container);
        // Binds the header and list views, then starts both requests. initViews must run first so
        // that roomList and adapter exist before a response can arrive.
        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_hot_rank_room, null);
        recyclerView = view.findViewById(R.id.x_recycler);
        avatarView =view.findViewById(R.id.ivHotAnchorImg);
        nameView = view.findViewById(R.id.tvHotName);
        rankView = view.findViewById(R.id.tvHotRank);
        airplaneIcon = view.findViewById(R.id.ivAirplaneIcon);
        countdownView = view.findViewById(R.id.tvAirPlaneDown);
        initViews();
        loadRankInfo();
        loadHotRankList();
        NBSFragmentSession.fragmentOnCreateViewEnd(HotRankFragmentDialog.class.getName(), "com.calrovel.live.fragment.HotRankFragmentDialog");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the list. The handler checks roomList for null, so a response arriving after
        // this does not touch it.
        if (roomList != null) {
            roomList.clear();
            roomList = null;
        }
    }

    /**
     * Asks for the anchor's rank in liveModel's room with the signed-in user's id and token. A
     * null result posts nothing.
     */
    private void loadRankInfo() {
        HttpAction.getInstance().getAnchorRank(AppConfig.ANCHOR_RANK_API,
                UserInfoManager.INSTANCE.getUserIdtoString(), liveModel.getAvRoomId(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);
                        if (result != null && handler != null) {
                            handler.obtainMessage(299, result).sendToTarget();
                        }
                    }
                });
    }

    private void loadHotRankList() {
        // Requests the room list with the fixed arguments shown and posts the result unchanged as
        // message 261.
        HttpAction.getInstance().getRoomList(AppConfig.ROOM_LIST_API, "rm", UserInfoManager.INSTANCE.getUserIdtoString(), 200, 0, UserInfoManager.INSTANCE.getToken(), 1, new HttpBusinessCallback() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                if (handler != null) {
                    handler.obtainMessage(261, result).sendToTarget();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        // A new empty list each time the view is built; the adapter and the click listener share
        // this same instance.
        roomList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new HotRankRoomAdapter(roomList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped row's room id and model to showRankDialog.
                showRankDialog(roomList.get(position).getAvRoomId(), roomList.get(position));
            }
        });
        // Without a liveModel, the header avatar and name keep their layout defaults.
        if (liveModel != null) {
            GlideHelper.loadAvatar(avatarView, liveModel.getHost().getAvatar());
            nameView.setText(liveModel.getHost().getUsername());
        }
    }

    private void refreshQueueList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新主播排名信息
     *
     * @param rank             用户排名
     * @param plane_expire_time 飞机时间，（0表示没有飞机），
     */
    private void updateRankView(String rank, String plane_expire_time) {
        // plane_expire_time is in epoch seconds, compared with the current time in seconds.
        // Example: expiry = now + 600 gives leftTime 600, a 600-second countdown. A positive
        // expiry already in the past shows the rank instead.
        if (Long.valueOf(plane_expire_time) > System.currentTimeMillis() / 1000) {
            long leftTime = Long.valueOf(plane_expire_time) - (System.currentTimeMillis() / 1000);
            // The clock is read a second time here. If a second boundary passes between the two
            // reads, leftTime can be 0, and then nothing changes and the header keeps its previous
            // state.
            if (leftTime > 0) {
                airplaneIcon.setVisibility(View.VISIBLE);
                rankView.setVisibility(View.GONE);
                countdownView.setTextColor(0xffffffff);
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText("剩余");
                countdownView.startCountdown(leftTime, "time", 0);
            }
        } else {
            airplaneIcon.setVisibility(View.GONE);
            rankView.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
            // Only a non-empty positive rank is shown. For example, rank "2" gives "TOP:第2名" and
            // "15" gives "第15名", while an empty rank or "0" gives "未上榜".
            if (!TextUtils.isEmpty(rank) && Integer.valueOf(rank) > 0) {
                if (Integer.valueOf(rank) <= 3) {
                    rankView.setText("TOP:第" + rank + "名");
                } else {
                    rankView.setText("第" + rank + "名");
                }
            } else {
                rankView.setText("未上榜");
            }
        }
    }

    @Override
    public void onEightRankSelected(LiveModel model) {
        // Forwards the selected model when a listener is set, then closes the rank dialog.
        // rankInfoDialog is created only in showRankDialog, which is also where this class
        // registers as its listener.
        if (personalInfoListener != null) {
            personalInfoListener.showPersonalInfo(model);
        }
        rankInfoDialog.dismiss();
    }

    public interface ShowPersonalInfo {
        void showPersonalInfo(LiveModel liveModel);
    }

    public void showRankDialog(String roomId, LiveModel liveModel) {
        // One instance is reused across taps, and it gets the listener and the room ids again each
        // time.
        if (rankInfoDialog == null) {
            rankInfoDialog = new EightRankInfoFragmengDailog();
        }
        rankInfoDialog.setEightRankListener(this);
        // The second id comes from the field this.liveModel, the room this sheet was opened for,
        // not from the liveModel parameter.
        rankInfoDialog.setUserInfo(roomId, this.liveModel.getAvRoomId());
        rankInfoDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Receives models selected in the rank dialog. If it stays null, a selection only closes that
     * dialog.
     */
    public void setPersonalInfoListener(ShowPersonalInfo personalInfoListener) {
        this.personalInfoListener = personalInfoListener;
    }



    /**
     * Trace unit field for the NBS instrumentation agent.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(HotRankFragmentDialog.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(HotRankFragmentDialog.class.getName(), "com.calrovel.live.fragment.HotRankFragmentDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(HotRankFragmentDialog.class.getName(), "com.calrovel.live.fragment.HotRankFragmentDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(HotRankFragmentDialog.class.getName(), "com.calrovel.live.fragment.HotRankFragmentDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(HotRankFragmentDialog.class.getName(), "com.calrovel.live.fragment.HotRankFragmentDialog");
    }
}
