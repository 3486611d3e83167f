/*
 * A bottom action bar for a live room that inflates its button layout, registers itself as the
 * click handler for every button and forwards each tap to one OnBottomViewClickListener callback.
 * applyModeVisibility switches between the anchor and viewer button sets, and loadDailyTasks
 * merges watch and share tasks into one list that decides the daily-task icon. Two static App
 * flags act as shared state: setPKState writes the PK flag that applyModeVisibility reads back,
 * and loadDailyTasks sets the new-task flag. Taps that arrive before setOnBottomViewClickListener
 * is called are dropped, because every callback is null-guarded.
 */
package com.calrovel.live.room.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.calrovel.live.activity.roomInterface.NewChatRoomInterface;
import com.calrovel.live.application.App;
import com.calrovel.live.model.DailyTasksCommonModel;
import com.calrovel.live.room.viewmodel.LiveRoomViewModel;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.galmeto.base.bean.live.DailyTasksModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LiveRoomBottomView extends RelativeLayout implements View.OnClickListener {

    private ImageView editButton;
    private ImageView beautyButton;
    private ImageView pkButton; //主持人Pk按钮
    private ImageView giftButton; //送礼物按钮
    private ImageView messageButton;
    private ImageView shareButton;
    private ImageView linkMicButton;
    private ImageView redPacketButton;
    private ImageView reportButton;
    private ImageView dailyTaskButton;
    private ImageView delayTaskToast; //日常任务气泡
    private ImageView closeButton; //关闭直播按钮
    private RelativeLayout giftTipsLayout; //送礼物提示气泡
    /**
     * Stays null until setOnBottomViewClickListener is called, and onClick checks it before each
     * callback.
     */
    private OnBottomViewClickListener bottomViewClickListener;

    private LiveRoomViewModel viewModel;
    /**
     * Reused as the scratch object while converting tasks, so after loadDailyTasks it holds the
     * last entry added to taskList.
     */
    private DailyTasksCommonModel currentTask;
    private ArrayList<DailyTasksModel.WatchBean> watchTasks = new ArrayList<>();
    private ArrayList<DailyTasksModel.ShareBean> shareTasks = new ArrayList<>();
    /**
     * Flattened result of loadDailyTasks, with all watch entries first and then all share entries,
     * each tagged with its category string.
     */
    private List<DailyTasksCommonModel> taskList = new ArrayList<>();
    private Context context;
    /**
     * Optional room hook that is used only when the gift button is tapped.
     */
    private NewChatRoomInterface roomInterface;

    /**
     * Only the attribute-set constructor exists, so this view is meant to be created by layout
     * inflation rather than directly in code.
     */
    public LiveRoomBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated with no parent and then attached with addView, so the root
        // element's own layout_* attributes are not applied and addView supplies default
        // parameters.
        View view = View.inflate(getContext(), R.layout.live_room_bottom_view, null);
        editButton = view.findViewById(R.id.btnEdit);
        redPacketButton = view.findViewById(R.id.btnRedPacket);
        pkButton = view.findViewById(R.id.btnLivePk);
        giftButton = view.findViewById(R.id.btnGift);
        messageButton = view.findViewById(R.id.btnMessage);
        linkMicButton = view.findViewById(R.id.btnLinkMic);
        shareButton = view.findViewById(R.id.btnShare);
        beautyButton = view.findViewById(R.id.btnBeautyClick);
        reportButton = view.findViewById(R.id.btnLiveReport);
        dailyTaskButton = view.findViewById(R.id.dailtBtn);
        delayTaskToast = view.findViewById(R.id.iv_delaytask_toast);
        giftTipsLayout = view.findViewById(R.id.rl_gift_tips);
        closeButton = view.findViewById(R.id.ivClose);
        editButton.setOnClickListener(this);
        redPacketButton.setOnClickListener(this);
        pkButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        linkMicButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        dailyTaskButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        addView(view);
    }

    /**
     * Overrides the daily-task icon directly; a later loadDailyTasks call replaces it again based
     * on task status.
     */
    public void setDailtBtnResource(@DrawableRes int resId) {
        if (dailyTaskButton != null) {
            dailyTaskButton.setImageResource(resId);
        }
    }

    public void setOnBottomViewClickListener(OnBottomViewClickListener listener) {
        this.bottomViewClickListener = listener;
    }

    public void setPKState(boolean isCurrentStatePK) {
        // The global flag is written as well as the icon so that a later applyModeVisibility call
        // redraws the PK button with the same state.
        App.isCurrentStatePK = isCurrentStatePK;
        if (isCurrentStatePK) {
            pkButton.setImageResource(R.drawable.btn_pk_click_close);
        } else {
            pkButton.setImageResource(R.drawable.btn_pk_click);
        }
    }

    public void setRoomInterface(NewChatRoomInterface roomInterface) {
        this.roomInterface = roomInterface;
    }

    //主播与观众模式下不同操作栏展示
    public void applyModeVisibility(boolean isAnchor) {
        // In anchor mode the daily-task, bubble, link-mic and report buttons are hidden, and the
        // beauty, PK and red-packet buttons are shown.
        if (isAnchor) {
            dailyTaskButton.setVisibility(GONE);
            delayTaskToast.setVisibility(GONE);
            linkMicButton.setVisibility(GONE);
            beautyButton.setVisibility(VISIBLE);
            pkButton.setVisibility(VISIBLE);
            redPacketButton.setVisibility(VISIBLE);
            reportButton.setVisibility(GONE);
            // The PK icon is taken from the global flag, so it matches the last setPKState call
            // even if this view was rebuilt in between.
            if (App.isCurrentStatePK) pkButton.setImageResource(R.drawable.btn_pk_click_close);
            else pkButton.setImageResource(R.drawable.btn_pk_click);

        } else {
            dailyTaskButton.setVisibility(VISIBLE);
            reportButton.setVisibility(VISIBLE);
            beautyButton.setVisibility(GONE);
            redPacketButton.setVisibility(GONE);
            pkButton.setVisibility(GONE);
            // The bubble flag is stored per user, keyed by the current user id, so each account
            // sees the bubble on its own.
            boolean isShow = SharedPreferencesTool.getBoolean(context, UserInfoManager.INSTANCE.getUserIdtoString(), "delaytasktost");
            if (isShow) { //日常任务气泡只提示一次
                delayTaskToast.setVisibility(VISIBLE);
                // The bubble stays for 3000 ms; the flag is written false only when this runnable
                // runs, so if it never runs the bubble can appear again on the next call.
                delayTaskToast.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferencesTool.putValue(context, UserInfoManager.INSTANCE.getUserIdtoString(), "delaytasktost", false);
                        delayTaskToast.setVisibility(GONE);
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Each case forwards to exactly one listener callback, and an id that matches no case does
        // nothing.
        switch (view.getId()) {
            case R.id.btnEdit:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onEditClick();
                }
                break;
            case R.id.btnGift:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onGiftClick();
                }
                // Independently of the listener, a gift tap also hides the PK view and starts the
                // PK timer when a room interface has been set.
                if (this.roomInterface != null) {
                    this.roomInterface.hidePkView();
                    this.roomInterface.startPkTimer();
                }
                break;
            case R.id.btnMessage:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onMessageClick();
                }
                break;
            case R.id.btnShare:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onShareClick();
                }
                break;
            case R.id.btnLinkMic:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onLinkMicClick();
                }
                break;
            case R.id.btnRedPacket:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onRedPacketClick();
                }
                break;
            case R.id.btnLivePk:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onLivePkClick();
                }
                break;
            case R.id.btnBeautyClick:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onBeautyClick();
                }
                break;
            case R.id.btnLiveReport:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onLiveReportClick();
                }
                break;
            case R.id.dailtBtn:
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onDailyTasksClick();
                }
                break;
            case R.id.ivClose: //关闭按钮
                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onCloseClick();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Each call posts its own hide runnable, so with repeated calls the tips hide 4000 ms after
     * the earliest pending call rather than the latest.
     */
    public void showGiftTipsBriefly() {
        if (giftTipsLayout != null) {
            giftTipsLayout.setVisibility(VISIBLE);
            giftTipsLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giftTipsLayout != null) {
                        giftTipsLayout.setVisibility(GONE);
                    }
                }
            }, 4000);
        }
    }

    /**
     * dailyTasksModel must not be null, and neither may its watch or share lists. The lists and
     * taskList are cleared first, so each call replaces what earlier calls loaded.
     */
    public void loadDailyTasks(DailyTasksModel dailyTasksModel) {
        // Clearing first means taskList reflects only the model passed to this call.
        taskList.clear();
        if (watchTasks != null) {
            watchTasks.clear();
            // The watch list is copied into the field before conversion, so later changes to the
            // model's own list do not alter watchTasks.
            watchTasks.addAll(dailyTasksModel.getWatch());
            //转换一下JavaBean
            for (DailyTasksModel.WatchBean watchBean : watchTasks) {
                currentTask = new DailyTasksCommonModel();
                currentTask.setCoins(watchBean.getCoins());
                currentTask.setDesctxt(watchBean.getDesctxt());
                currentTask.setInx(watchBean.getInx());
                currentTask.setStatus(watchBean.getStatus());
                // The category tag is the only field that tells converted entries apart once both
                // kinds sit in taskList.
                currentTask.setCate("watch");
                taskList.add(currentTask);
            }
        }

        if (shareTasks != null) {
            shareTasks.clear();
            shareTasks.addAll(dailyTasksModel.getShare());
            //转换一下JavaBean
            for (DailyTasksModel.ShareBean shareBean : shareTasks) {
                currentTask = new DailyTasksCommonModel();
                currentTask.setCoins(shareBean.getCoins());
                currentTask.setDesctxt(shareBean.getDesctxt());
                currentTask.setInx(shareBean.getInx());
                currentTask.setStatus(shareBean.getStatus());
                currentTask.setCate("share");
                taskList.add(currentTask);
            }
        }
        // Counts share tasks whose status is 1; for example, statuses 1,1,1,1,0 give 4, which
        // passes the check below.
        int isshare = 0;
        for (DailyTasksModel.ShareBean bean : shareTasks) {
            if (bean.getStatus() == 1) {
                isshare++;
            }
        }

        // Only a count of 4 or more writes the value 4 under the per-user "share" key; a lower
        // count leaves any earlier stored value untouched.
        if (isshare > 3) {
            SharedPreferencesTool.putValue(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "share", 4);
        }

        // The loop does not stop at the first match, but every extra match only repeats the same
        // flag and icon update.
        for (DailyTasksCommonModel bean : taskList) {
            /* 只要有一个任务的状态为 1，就更换图标 */
            if (bean.getStatus() == 1) {
                App.isNewTask = true;
                if (dailyTaskButton != null) {
                    dailyTaskButton.setImageResource(R.drawable.icon_dialy_get);
                }
            }
        }
        // The default icon is restored only when the shared flag is false at this point; this
        // method only ever sets the flag to true, so whether it is false depends on other code
        // resetting it.
        if (!App.isNewTask) {
            //重置为默认的图标
            App.isNewTask = false;
            if (dailyTaskButton != null) {
                dailyTaskButton.setImageResource(R.drawable.icon_dialy);
            }
        }
    }

    /**
     * One callback for each button tapped; the calls come from onClick on the thread that delivers
     * the tap.
     */
    public interface OnBottomViewClickListener {
        void onGiftClick();

        void onMessageClick();

        void onShareClick();

        void onLinkMicClick();

        void onRedPacketClick();

        void onEditClick();

        void onExtraAction();

        void onLivePkClick();

        void onBeautyClick();

        void onLiveReportClick();

        void onDailyTasksClick();

        //关闭直播间按钮
        void onCloseClick();
    }
}
