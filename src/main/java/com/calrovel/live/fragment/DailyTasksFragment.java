/*
 * Shows the user's daily tasks in a dialog, merges the watch and share tasks fetched from the
 * server into one list, and lets the user claim rewards. onCreateView starts loadTasks. Its
 * response builds DailyTasksCommonModel rows in tasks and posts message 261 to handler. That case
 * upgrades watch tasks from the locally kept App.roomalrWatchTime, sorts the list and refreshes
 * the adapter, which holds the same tasks list. Claims come back from the adapter through
 * submitTaskReward, whose response posts messages 1 and 2 (mark claimed, add coins) or 11 (show
 * the binding dialog). onDestroyView reports through newTaskListener whether any task is ready to
 * claim, then clears every list and drops the handler.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.adapter.DailyTasksAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.DailyTasksCommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.view.HGAlertDialog;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.bean.live.DailyTasksModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日任务
 */
@NBSInstrumented
public class DailyTasksFragment extends DialogFragment implements View.OnClickListener, DailyTasksAdapter.drawLinstener {

    XRecyclerView recyclerView;
    LinearLayout dailyLayout;
    ImageView closeButton;          // 关闭按钮
    private DailyTasksAdapter adapter;
    /**
     * Raw server beans kept only while the view exists: they are created in onCreateView and
     * nulled in onDestroyView, which is why the response code checks them for null before use.
     */
    private ArrayList<DailyTasksModel.WatchBean> watchBeans;
    private ArrayList<DailyTasksModel.ShareBean> shareBeans;
    /**
     * One list shared by reference with the adapter, so a change here shows after
     * notifyDataSetChanged; rows carry cate "watch" or "share", and onDestroyView treats status 1
     * as ready to claim while the handler sets 2 once claimed.
     */
    private List<DailyTasksCommonModel> tasks;
    /**
     * Scratch reference used while building rows in loadTasks; each loop pass assigns a new object
     * before adding it to tasks.
     */
    private DailyTasksCommonModel task;
    /**
     * Must be set through setNewTaskListener before the view is destroyed, because onDestroyView
     * calls it directly.
     */
    private RoomBottomMenuFragment.OnNewTaskListener newTaskListener;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(DailyTasksFragment.class.getName());
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the translucent no-title theme
        // to apply; the calls around it only report lifecycle timing to the tracing agent.
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle);
        NBSFragmentSession.fragmentOnCreateEnd(DailyTasksFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(DailyTasksFragment.class.getName(), "com.calrovel.live.fragment.DailyTasksFragment", container);
        View view = inflater.inflate(R.layout.fragment_dialog_daily_task, container, false);
        recyclerView = (XRecyclerView) view.findViewById(R.id.listview1);
        dailyLayout = (LinearLayout) view.findViewById(R.id.dailyLayout);
        closeButton = (ImageView) view.findViewById(R.id.btnClose);
        // Cleared each time the view opens; onDestroyView sets it again from the final task
        // states.
        App.isNewTask = false;
        watchBeans = new ArrayList<>();
        shareBeans = new ArrayList<>();
        tasks = new ArrayList<>();
        closeButton.setOnClickListener(this);
        // The request starts before the adapter exists. This works because tasks is already
        // allocated and the handler checks adapter for null before refreshing.
        loadTasks();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Paging and pull-to-refresh are off because the whole list arrives in one response.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DailyTasksAdapter(getActivity(), R.layout.item_daily_task, tasks, this);
        recyclerView.setAdapter(adapter);
        NBSFragmentSession.fragmentOnCreateViewEnd(DailyTasksFragment.class.getName(), "com.calrovel.live.fragment.DailyTasksFragment");
        return view;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 奖励领取成功，标记为已领取
                    int taskID = msg.arg1;
                    String cate = (String) msg.obj;
                    // Status 2 means claimed. Only the task whose inx and cate both match is
                    // marked.
                    for (DailyTasksCommonModel task : tasks) {
                        // cate is compared as well as inx because a watch task and a share task
                        // can carry the same inx.
                        if (task.getInx() == taskID && task.getCate().equals(cate)) {
                            task.setStatus(2);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // 把领取的金币加到用户余额
                    String coins = (String) msg.obj;
                    long newCoins = 0l;
                    try {
                        String hCoins = UserInfoManager.INSTANCE.getUserInfo().getCoin();
                        // Both the reward and the stored balance are decimal strings; e.g. a
                        // reward of "50" on a balance of "120" stores "170".
                        newCoins = Long.parseLong(coins) + Long.parseLong(hCoins);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    UserInfoManager.INSTANCE.getUserInfo().setCoin(String.valueOf(newCoins));
                    break;
                case 11:
                    // 需要先绑定微信
                    HGAlertDialog alertDialog = new HGAlertDialog(getActivity(), R.layout.dialog_bind_weichat, true, true, new HGAlertDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                            intent.putExtra("FRAGMENTNAME", "BindWeiChatFragment");
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    alertDialog.show();
                    break;
                case 261:
                    // 根据本地观看时长更新观看任务状态，并排序
                    for (int i = 0; i < tasks.size(); i++) {
                        DailyTasksCommonModel task = tasks.get(i);
                        if (task.getStatus() != 2) {
                            if (task.getCate().equals("watch")) {
                                // Each threshold compares App.roomalrWatchTime with inx * 60; e.g.
                                // the inx 30 task becomes status 1 with ratio 1 once that value
                                // reaches 1800. Only inx 10, 30, 60, 120, 150 and 180 are checked,
                                // so a watch task with any other inx keeps its server status.
                                if (task.getInx() == 10) {
                                    if (App.roomalrWatchTime >= Long.valueOf(task.getInx()) * 60) {
                                        task.setStatus(1);
                                        task.setRatio((double) 1);
                                    }
                                }

                                if (task.getInx() == 30) {
                                    if (App.roomalrWatchTime >= Long.valueOf(task.getInx()) * 60) {
                                        task.setStatus(1);
                                        task.setRatio((double) 1);
                                    }
                                }

                                if (task.getInx() == 60) {
                                    if (App.roomalrWatchTime >= Long.valueOf(task.getInx()) * 60) {
                                        task.setStatus(1);
                                        task.setRatio((double) 1);
                                    }
                                }

                                if (task.getInx() == 120) {
                                    if (App.roomalrWatchTime >= Long.valueOf(task.getInx()) * 60) {
                                        task.setStatus(1);
                                        task.setRatio((double) 1);
                                    }
                                }

                                if (task.getInx() == 150) {
                                    if (App.roomalrWatchTime >= Long.valueOf(task.getInx()) * 60) {
                                        task.setStatus(1);
                                        task.setRatio((double) 1);
                                    }
                                }

                                if (task.getInx() == 180) {
                                    if (App.roomalrWatchTime >= Long.valueOf(task.getInx()) * 60) {
                                        task.setStatus(1);
                                        task.setRatio((double) 1);
                                    }
                                }
                            }
                        }
                    }
                    // Puts status 1 first, then 2, then 0: a status-0 task goes after any positive
                    // status, and positive statuses sort ascending. Collections.sort is stable, so
                    // tasks with equal status keep their server order.
                    Collections.sort(tasks, new Comparator<DailyTasksCommonModel>() {
                        @Override
                        public int compare(DailyTasksCommonModel o1, DailyTasksCommonModel o2) {
                            if (o1.getStatus() == 0 && o2.getStatus() > 0) {
                                return 1;
                            } else if (o1.getStatus() > 0 && o2.getStatus() == 0) {
                                return -1;
                            } else if (o1.getStatus() > o2.getStatus()) {
                                return 1;
                            } else if (o1.getStatus() < o2.getStatus()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    // Closes the loading dialog that loadTasks opened, now that the list is ready.
                    LoadingDialog.dismissLoading();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Fetches the task lists for the current user id and token. A null body, a null parse result
     * or a code that HttpFunction.isSuccess rejects returns early without posting 261, so no rows
     * are added.
     */
    private void loadTasks() {
        LoadingDialog.showLoading(getActivity());
        HttpAction.getInstance()
                .getDailyTasks(AppConfig.DAILY_TASKS_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        DebugLogs.debug("---->" + s);
                        if (s != null) {
                            CommonParseModel<DailyTasksModel> commonParseModel = (CommonParseModel<DailyTasksModel>) JsonUtil.getInstance().fromJson(s, new TypeToken<CommonParseModel<DailyTasksModel>>() {
                            }.getType());
                            if (commonParseModel != null) {
                                if (!HttpFunction.isSuccess(commonParseModel.code)) {
                                    return;
                                }
                                CommonParseModel<DailyTasksModel> dailyTasks = (CommonParseModel<DailyTasksModel>) JsonUtil.getInstance().fromJson(s, new TypeToken<CommonParseModel<DailyTasksModel>>() {
                                }.getType());

                                // The loop walks all of watchBeans, which starts empty for each
                                // view, so each server entry yields one row.
                                if (watchBeans != null) {
                                    watchBeans.addAll(dailyTasks.data.getWatch());
                                    for (DailyTasksModel.WatchBean watchBean : watchBeans) {
                                        task = new DailyTasksCommonModel();
                                        task.setCoins(watchBean.getCoins());
                                        task.setDesctxt(watchBean.getDesctxt());
                                        task.setInx(watchBean.getInx());
                                        task.setStatus(watchBean.getStatus());
                                        task.setCate("watch");
                                        // Progress is the server's have_watch_time over inx * 60;
                                        // e.g. a have_watch_time of 900 on the inx 30 task gives
                                        // 900 / 1800 = 0.5.
                                        task.setRatio((double) watchBean.getHave_watch_time() / (watchBean.getInx() * 60));
                                        tasks.add(task);
                                    }
                                }
                                if (shareBeans != null) {
                                    shareBeans.addAll(dailyTasks.data.getShare());
                                    for (DailyTasksModel.ShareBean shareBean : shareBeans) {
                                        task = new DailyTasksCommonModel();
                                        task.setCoins(shareBean.getCoins());
                                        task.setDesctxt(shareBean.getDesctxt());
                                        task.setInx(shareBean.getInx());
                                        task.setStatus(shareBean.getStatus());
                                        task.setCate("share");

                                        // Share progress comes from a local count that
                                        // SharedPreferencesTool.getNumber reads for the current
                                        // user id and "share", divided by inx as the target; e.g.
                                        // a stored 2 against inx 3 gives about 0.67.
                                        task.setRatio((double) SharedPreferencesTool.getNumber(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "share") / (shareBean.getInx()));
                                        tasks.add(task);
                                    }
                                }
                                if (handler != null) {
                                    // The upgrade and sort happen in case 261 on the handler's
                                    // thread, after every row from both categories has been added.
                                    handler.obtainMessage(261, tasks).sendToTarget();
                                }
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btnClose:
                // The loading dialog is closed as well, because a task request may still be
                // pending when the user leaves.
                dismiss();
                LoadingDialog.dismissLoading();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroyView() {

        // Calls onTaskReady once for each task with status 1, so the listener may hear it more
        // than once; when none sets isNewTask, onTaskReset runs instead.
        for (DailyTasksCommonModel dailyTasksCommonModel : tasks) {
            if (dailyTasksCommonModel.getStatus() == 1) {
                App.isNewTask = true;
                newTaskListener.onTaskReady();
            }
        }
        if (!App.isNewTask) {
            App.isNewTask = false;
            newTaskListener.onTaskReset();
        }
        // Pending messages are removed before handler is nulled, so none runs against the nulled
        // tasks list; responses that arrive later see a null handler and post nothing.
        super.onDestroyView();
        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }
        if (watchBeans != null) {
            watchBeans.clear();
            watchBeans = null;
        }
        if (shareBeans != null) {
            shareBeans.clear();
            shareBeans = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setNewTaskListener(RoomBottomMenuFragment.OnNewTaskListener listener) {
        this.newTaskListener = listener;
    }

    @Override
    public void submitTaskReward(final int taskID, final String cate, final String coins) {
        HttpAction.getInstance()
                .receiveTaskReward(AppConfig.TASK_REWARD_URL, UserInfoManager.INSTANCE.getUserIdtoString(), cate, taskID, UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        if (s != null) {
                            JSONObject jsonObject;
                            String code;
                            String message;
                            try {
                                // Malformed JSON is only logged and posts no message, so the row
                                // keeps its status.
                                jsonObject = NBSJSONObjectInstrumentation.init(s);
                                code = jsonObject.optString("code");
                                message = jsonObject.optString("message");
                                if (code.equals("200")) {
                                    if (handler != null) {
                                        handler.obtainMessage(1, taskID, 0, cate).sendToTarget();
                                        handler.obtainMessage(2, coins).sendToTarget();
                                    }
                                } else if (code.equals("403")) {
                                    if (handler != null) {
                                        handler.obtainMessage(11, message).sendToTarget();
                                    }
                                } else {
                                    if (handler != null) {
                                        handler.obtainMessage(3, message).sendToTarget();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    @Override
    public void onPause() {
        // Reports the pause and the current visibility to the tracing agent before the superclass
        // call.
        NBSFragmentSession.getInstance().fragmentSessionPause(DailyTasksFragment.class.getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Wraps the superclass resume in begin and end timing calls for the tracing agent.
        NBSFragmentSession.fragmentSessionResumeBegin(DailyTasksFragment.class.getName(), "com.calrovel.live.fragment.DailyTasksFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(DailyTasksFragment.class.getName(), "com.calrovel.live.fragment.DailyTasksFragment");
    }
    @Override
    public void onStart() {
        // Wraps the superclass start in session-start and end calls for the tracing agent.
        NBSFragmentSession.getInstance().fragmentSessionStarted(DailyTasksFragment.class.getName(), "com.calrovel.live.fragment.DailyTasksFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(DailyTasksFragment.class.getName(), "com.calrovel.live.fragment.DailyTasksFragment");
    }
}
