/*
 * Runs the bottom control bar of a live room screen. This covers the footer buttons, the chat
 * input row with its room, barrage and whisper modes, the host-only camera, beauty and PK
 * controls, the report and red-packet buttons and the daily-task icon. Clicks arrive in onClick.
 * The network replies in reportLive, toggleRefusePk and loadDailyTasks, plus the keyboard events
 * from the global layout listener, are posted as Message codes to the fragment handler and handled
 * in doHandler. The fields inputMode, messageType and the three target fields hold a message's
 * routing until sendChatMessage reads them. setRoomInterface must be called before the view is
 * created, or the host or viewer layout is never applied.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.roomInterface.NewChatRoomInterface;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.fragment.DailyTasksFragment;
import com.calrovel.live.fragment.redpacket.SendReaPacketFragment;
import com.calrovel.live.funaction.AdapterItemCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.DailyTasksCommonModel;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.DialogchangHeadImage;
import com.calrovel.live.view.MarqueTextView;
import com.calrovel.live.view.PkToastDialog;
import com.calrovel.live.view.ThirdShareDialog;
import com.galmeto.base.bean.live.DailyTasksModel;
import com.galmeto.base.bean.live.EntenModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.MedalEntryEffectBean;
import com.galmeto.base.bean.live.UinfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the IGiftViewFragment callbacks, only hideGiftView does any work here. It restores the footer
 * and stops the PK timer and link mic that btnGift started.
 */
@NBSInstrumented
public class RoomBottomMenuFragment extends BaseFragment implements IGiftViewFragment {
    /**
     * Static, so every instance shares it. onGlobalLayout overwrites it with the window's visible
     * frame on each layout pass, so its contents only mean something right after that call.
     */
    public static Rect windowFrame = new Rect();
    MarqueTextView giftTipsText;
    RelativeLayout giftTipsLayout;
    ImageView liveReportButton;
    ImageView redPacketButton;
    /**
     * 点击直播pk按钮
     */
    ImageView livePkButton;
    ImageView livePkSettingButton;
    TextView pkSettingText;
    /**
     * Scratch holder reused while loadDailyTasks flattens tasks. After a load it references the
     * last model built, which is also the last entry of dailyTaskModels.
     */
    private DailyTasksCommonModel currentTaskModel;
    public NBSTraceUnit traceUnit;
    private LiveModel liveModel;
    private UserMemberLevel memberLevel;
    private NewChatRoomInterface roomInterface;
    private NewChatLink newChatLink;
    View hideView;
    TextView danmuButton;
    TextView worldButton;
    TextView portalButton;
    LinearLayout danmuLayout;
    TextView roomButton;
    TextView pillowButton;
    EditText editText;
    ImageView editButton;
    TextView sendButton;
    LinearLayout editLayout;
    LinearLayout contentLayout;
    ImageView messageButton;

    //连麦按钮
    ImageView linkMicButton;

    ImageView shareButton;
    ImageView giftButton;
    ImageView beautyClickButton;
    LinearLayout footerBar;
    ImageView cameraButton;
    ImageView mirrorButton;
    ImageView beautyButton;
    ImageView switchBeautyButton;
    LinearLayout beautyLayout;

    ImageView dailyTaskButton;
    ImageView delayTaskToast;
    RelativeLayout rootLayout;

    /*IM消息转换目标Id*/
    private String targetUid;
    /*IM消息转换目标name*/
    private String targetName;
    /*IM消息转换目标alias*/
    private String targetAlias;
    /**
     * Routing flag sent with each room or whisper message. btnEdit, btnRoom and startAtMention set
     * it to "0"; startSecretWhisper sets it to "1".
     */
    private String messageType;
    /**
     * True while the room button's barrage toggle is on. btnEdit reads it to reopen the edit row
     * in mode 1 instead of 0. Hiding the keyboard (code 12), btnRoom and resetDanmuInput turn it
     * off.
     */
    private boolean danmuEnabled = false;
    private EntenModel entenModel;
    /**
     * Chooses the branch in sendChatMessage. 0 is room chat, 1 barrage, 2 broadcast, 3 transfer,
     * and 4 whisper. btnSend refuses mode 4 for users whose vip_level is below 1.
     */
    private int inputMode = 0;
    /**
     * Trimmed text of the last send that passed the viewer limits. A restricted viewer whose new
     * trimmed text equals it is refused as a repeat.
     */
    private String lastMessage;
    /**
     * Codes posted by the layout listener. They must keep matching the literal cases 14 and 12 in
     * doHandler.
     */
    private final int keyboardShownWhat = 14;
    private final int keyboardHiddenWhat = 12;
    /**
     * Visible window height from the previous layout pass. Zero means no baseline yet, so the
     * first pass only records it and posts nothing.
     */
    private int lastVisibleHeight;
    /**
     * Set by case 14 and cleared by case 12. The listener posts the hidden code only while this is
     * true, so layout changes with no keyboard up do not reset the input row.
     */
    private boolean keyboardVisible = false;
    /**
     * True when the edit row was opened by btnEdit or a start method. btnMessage clears it. When
     * the keyboard opens, case 14 shows the room toggle only if this is true.
     */
    private boolean editMode = false;
    /**
     * True while the input is addressed to a chosen user. btnRoom then keeps targetUid, targetName
     * and targetAlias when it switches barrage off, instead of blanking them.
     */
    private boolean replyToTarget = false;
    private String pendingText = "";
    /**
     * Starts true and is flipped on each btnMirror click before it is passed to the activity, so
     * the first click sends false.
     */
    private boolean mirrorEnabled = true;

    /**
     * Detects the soft keyboard by comparing the root view's height with the visible window frame.
     * It acts only when the visible height differs from the last pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (rootLayout == null) return;
            rootLayout.getWindowVisibleDisplayFrame(windowFrame);
            int screenHeight = rootLayout.getRootView().getHeight();
            int visibleHeight = windowFrame.height();
            // Everything outside the visible frame counts as keyboard, status bar included.
            // Example: root 2000 px with frame top 72 and bottom 1272 gives 2000 - 1200 = 800.
            int keyboardHeight = screenHeight - (windowFrame.bottom - windowFrame.top);
            if (lastVisibleHeight == 0) {
                lastVisibleHeight = visibleHeight;
                return;
            }
            if (lastVisibleHeight == visibleHeight) return;
            lastVisibleHeight = visibleHeight;
            // A covered area above one fifth of the root height counts as an open keyboard.
            // Example: 800 > 2000 / 5 = 400, so code 14 is posted with 800. A 72 px status-bar gap
            // alone stays below the threshold.
            boolean keyboardOpen = keyboardHeight > screenHeight / 5;
            if (keyboardOpen) {
                // The height travels boxed in msg.obj, and case 14 unboxes it with an int cast.
                getFragmentHandler().obtainMessage(keyboardShownWhat, keyboardHeight).sendToTarget();
            } else if (keyboardVisible) {
                getFragmentHandler().obtainMessage(keyboardHiddenWhat).sendToTarget();
            }
        }
    };

    @Override
    public void showGiftNotice(String header, String body) {
    }

    /**
     * Shows the footer again and, when a room interface is set, closes link mic and stops the PK
     * timer.
     */
    @Override
    public void hideGiftView() {
        footerBar.setVisibility(View.VISIBLE);
        if (roomInterface != null) {
            roomInterface.closeLinkMic();
            roomInterface.stopPkTimer();
        }
    }

    @Override
    public void appendChatLine(ChatLineModel lineModel) {
    }

    public interface OnNewTaskListener {
        void onTaskReset();

        void onTaskReady();

        void onTaskClaimed();
    }

    private ArrayList<DailyTasksModel.WatchBean> watchTasks = new ArrayList<>();
    private ArrayList<DailyTasksModel.ShareBean> shareTasks = new ArrayList<>();
    private List<DailyTasksCommonModel> dailyTaskModels = new ArrayList<>();

    /**
     * Turns barrage mode off and restores the off drawable. Unlike the reset in case 12, it leaves
     * the room button's text, color and padding as they are.
     */
    private void resetDanmuInput() {
        inputMode = 0;
        danmuEnabled = false;
        danmuLayout.setVisibility(View.GONE);
        roomButton.setBackgroundResource(R.drawable.danmu_off);
    }

    /**
     * Walks medalEffect, then its data, then the medal, and returns the chat image only when every
     * link is present; otherwise it returns null. newChatLink itself must be set, because it is
     * dereferenced without a check.
     */
    @Nullable
    private String getMedalChatImage() {
        String medalUrl = null;
        if (newChatLink.medalEffect != null && newChatLink.medalEffect.getData() != null && newChatLink.medalEffect.getData().getMedal() != null) {
            MedalEntryEffectBean.DataBean.MedalBean medal = newChatLink.medalEffect.getData().getMedal();
            medalUrl = medal != null ? medal.getChat_img() : null;
        }
        return medalUrl;
    }

    /**
     * Hides the keyboard, applies the viewer limits, then dispatches the trimmed text according to
     * inputMode. btnSend calls it only after its VIP check for whispers has passed.
     */
    private void sendChatMessage() {
        Utility.hideSoftInput((View) editText, getContext());
        // The limits apply only to viewers (isLive false) who are not members and whose level is
        // below 3. getLevel must parse as an integer. The length check counts the untrimmed text.
        // Example: level "2", no membership and 25 characters is refused with the 20-character
        // toast.
        if (!((NewRoomActivity) getActivity()).isLive && !memberLevel.isMember(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) && Integer.valueOf(UserInfoManager.INSTANCE.getUserInfo().getLevel()) < 3) {
            if (lastMessage != null && lastMessage.equals(editText.getText().toString().trim())) {
                ToastUtils.show(getActivity(), getString(R.string.tips_member_onspeek_));
                return;
            }
            if (editText.getText().length() > 20) {
                ToastUtils.show(getActivity(), getString(R.string.tips_member_not_20));
                return;
            }
        }
        // Stored before the empty check, so a blank or whitespace-only send still replaces the
        // text used by the repeat check with "".
        this.lastMessage = editText.getText().toString().trim();
        if (lastMessage.isEmpty()) {
            return;
        }
        // Modes 1 to 3 hand the text to the presenter's useProp as "barrage", "broadcast" or
        // "transfer". This method adds no local echo for them.
        switch (inputMode) {
            case 1:
                sendTypedMessage("barrage", lastMessage);
                break;
            case 2:
                sendTypedMessage("broadcast", lastMessage);
                break;
            case 3:
                sendTypedMessage("transfer", lastMessage);
                break;
            case 4:
                // Needs entenModel set and not flagged no-words; otherwise the muted toast shows.
                // The routing fields are copied into finals so that the success echo uses the
                // values in effect at send time, even if a later click changes the fields.
                if (entenModel != null && !entenModel.isNoWords()) {
                    final String sentMessage = lastMessage;
                    final String sentType = messageType;
                    final String sentUid = targetUid;
                    final String sentName = targetName;
                    final String sentAlias = targetAlias;
                    roomInterface.getChatRoomMgr().sendMessage(260, UserInfoManager.INSTANCE.getUserInfo(), lastMessage, RoomBottomMenuFragment.this.messageType, targetUid, targetName, targetAlias, getMedalChatImage(), entenModel.is_viceAgent(), new TIMValueCallBack<TIMMessage>() {
                        public void onSuccess(TIMMessage timMessage) {
                            ((NewRoomActivity) RoomBottomMenuFragment.this.getActivity()).roomFragment.chatLink.addChatMessage(260, sentMessage, sentType, sentUid, sentName, sentAlias);
                        }

                        public void onError(int i, String s) {
                            // Only codes 10017 and 80001 produce a toast. Any other failure code
                            // is silent.
                            if (i == 10017) {
                                ToastUtils.show(RoomBottomMenuFragment.this.getActivity(), "您已经被禁言了.");
                            } else if (i == 80001) {
                                ToastUtils.show(RoomBottomMenuFragment.this.getActivity(), "您的聊天内容包含敏感词汇.");
                            }
                        }
                    });
                } else {
                    ToastUtils.show(getActivity(), "您已经被禁言了.");
                }
                break;
            case 0:
                // Room chat echoes the line into the chat list right after issuing the send,
                // without waiting for the callback. The callback only reports the two known
                // failure codes, using string resources.
                if (entenModel != null && !entenModel.isNoWords()) {
                    roomInterface.getChatRoomMgr().sendMessage(260, UserInfoManager.INSTANCE.getUserInfo(), lastMessage, RoomBottomMenuFragment.this.messageType, targetUid, targetName, targetAlias, getMedalChatImage(), entenModel.is_viceAgent(), new TIMValueCallBack<TIMMessage>() {
                        public void onSuccess(TIMMessage timMessage) {
                        }

                        public void onError(int i, String s) {
                            if (i == 10017) {
                                ToastUtils.show(RoomBottomMenuFragment.this.getActivity(), RoomBottomMenuFragment.this.getString(R.string.tips_chat_message_nospeek));
                            } else if (i == 80001) {
                                ToastUtils.show(RoomBottomMenuFragment.this.getActivity(), RoomBottomMenuFragment.this.getString(R.string.tips_chat_message_sensitive_words));
                            }
                        }
                    });
                    ((NewRoomActivity) getActivity()).roomFragment.chatLink.addChatMessage(260, lastMessage, messageType, targetUid, targetName, targetAlias);
                } else {
                    ToastUtils.show(getActivity(), "您已经被禁言了.");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog receives the host uid, so liveModel and its host must be present.
     */
    private void showRedPacketDialog() {
        SendReaPacketFragment.newInstance(this.liveModel.getHost().getUid()).show(getFragmentManager(), "dialog");
    }

    private void reportLive() {
        // The dialog offers the entries of App.listReport. The chosen item is sent as the report
        // reason, together with the host uid and the current user's id and token.
        DialogchangHeadImage dialogchangHeadImage = new DialogchangHeadImage();
        dialogchangHeadImage.showDialog(getActivity(), new AdapterItemCallBack() {
            @Override
            public void onItemClick(String item) {
                // The host uid must be a decimal string for Integer.valueOf. Message 272 (report
                // toast) is posted only when the parsed response carries a success code.
                HttpAction.getInstance().reportLive(AppConfig.REPORT_LIVE_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), Integer.valueOf(liveModel.getHost().getUid()).intValue(), item, new HttpBusinessCallback() {
                    public void onResponse(String str) {
                        super.onResponse(str);
                        CommonParseModel commonParseModel = (CommonParseModel) JsonUtil.getInstance().fromJson(str, new TypeToken<CommonParseModel<String>>() {
                        }.getType());
                        if (fragmentHandler != null && commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)) {
                            fragmentHandler.obtainMessage(272).sendToTarget();
                        }
                    }
                });
            }
        }, App.listReport);
    }

    /**
     * Requests the opposite of the locally stored refuse-PK flag: a stored false sends "1", a
     * stored true sends "0". Nothing local changes here. The raw reply goes to case 296, which
     * updates the button, text and stored flag from the server's data.type.
     */
    private void toggleRefusePk() {
        boolean isRefusePk = SharedPreferencesTool.getBoolean(getContext(), "refusepk", UserInfoManager.INSTANCE.getUserIdtoString(), false);
        HttpAction.getInstance().setRefusePk(AppConfig.REFUSE_PK_URL, UserInfoManager.INSTANCE.getUserIdtoString(), isRefusePk ? "0" : "1", UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                if (fragmentHandler != null) {
                    Message msg = fragmentHandler.obtainMessage(296, s);
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Hides the beauty row if it is shown and asks newChatLink, when set, to show its gift panel.
     * btnGift calls this before hiding the footer.
     */
    private void hideBeautyPanel() {
        if (beautyLayout.getVisibility() == View.VISIBLE) {
            beautyLayout.setVisibility(View.GONE);
        }
        if (newChatLink != null) {
            newChatLink.showGiftPanel();
        }
    }

    /**
     * Confirming ends PK in three places that must stay in step: newChatLink's state, the global
     * App flag that btnLivePk reads, and the PK button icon. Cancel leaves all three unchanged.
     */
    private void showEndPkDialog() {
        final PkToastDialog pkToastDialog = new PkToastDialog(getActivity());
        pkToastDialog.setContent("当前正在PK中,是否结束?");
        pkToastDialog.setConfirmText("结束PK");
        pkToastDialog.setOnClickListener(new PkToastDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                newChatLink.setPkActive(false);
                App.isCurrentStatePK = false;
                livePkButton.setImageResource(R.drawable.btn_pk_click);
            }

            @Override
            public void onCancel() {

            }
        });

        pkToastDialog.show();
    }

    /**
     * Guarded so it can be called before the view exists or after the fragment has detached.
     */
    public void hideKeyboard() {
        if (editText != null && getActivity() != null) {
            Utility.hideSoftInput((View) editText, (Context) getActivity());
        }
    }

    /**
     * Handles every code posted to the fragment handler. 21 and 23 switch the task icon, 24
     * follows a task reload, 261 hides the one-time delay-task hint, 14 and 12 are keyboard shown
     * and hidden, 272 confirms a report, 296 is the refuse-PK reply, and 265 hides the gift tip.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 21:
                if (dailyTaskButton != null) {
                    dailyTaskButton.setImageResource(R.drawable.icon_dialy_get);
                }
                break;
            case 23:
                if (dailyTaskButton != null) {
                    dailyTaskButton.setImageResource(R.drawable.icon_dialy);
                }
                break;
            case 24:
                // Counts share tasks with status 1. With more than 3, the value 4 is stored under
                // "share" for this user. Example: five ready share tasks store 4; three store
                // nothing.
                int readyShareTasks = 0;
                for (DailyTasksModel.ShareBean task : shareTasks) {
                    if (task.getStatus() == 1) {
                        readyShareTasks++;
                    }
                }
                if (readyShareTasks > 3) {
                    SharedPreferencesTool.put(getActivity(), UserInfoManager.INSTANCE.getUserIdtoString(), "share", 4);
                }

                // Any model with status 1 sets the global App.isNewTask and shows the claim icon.
                // Several ready tasks just repeat the same update.
                for (DailyTasksCommonModel model : dailyTaskModels) {
                    if (model.getStatus() == 1) {
                        App.isNewTask = true;
                        if (dailyTaskButton != null) {
                            dailyTaskButton.setImageResource(R.drawable.icon_dialy_get);
                        }
                    }
                }
                // When no ready task set the flag and it was still false, the plain icon is shown.
                // A flag already true from an earlier pass leaves the icon as it was.
                if (!App.isNewTask) {
                    App.isNewTask = false;
                    if (dailyTaskButton != null) {
                        dailyTaskButton.setImageResource(R.drawable.icon_dialy);
                    }
                }
                break;
            case 261:
                // Clearing the stored flag means onCreateView will not show this hint again for
                // the user.
                SharedPreferencesTool.put(getActivity(), UserInfoManager.INSTANCE.getUserIdtoString(), "delaytasktost", false);
                delayTaskToast.setVisibility(View.GONE);
                break;
            case 14:
                if (rootLayout != null) {
                    keyboardVisible = true;
                    // On Lollipop and later, except for one device model matched through
                    // Build.MODEL, the status-bar height is added back, because the listener's
                    // keyboard height includes it. Example: a 1920 px screen, an 800 px keyboard
                    // and a 72 px status bar give a root 1192 px high.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.MODEL.equals("vivo X21i A")) {
                        int statusBarH = ScreenUtils.getStatusBarHeight(getActivity());
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.height = App.screenDpx.heightPixels - (int) msg.obj + statusBarH;
                        layoutParams.width = App.screenDpx.widthPixels;
                        rootLayout.setLayoutParams(layoutParams);
                    } else {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.height = App.screenDpx.heightPixels - (int) msg.obj;
                        layoutParams.width = App.screenDpx.widthPixels;
                        rootLayout.setLayoutParams(layoutParams);
                    }
                    // The footer is swapped for the edit row only when the row was hidden. The
                    // room toggle appears only in editMode.
                    if (editLayout.getVisibility() == View.GONE) {
                        editLayout.setVisibility(View.VISIBLE);
                        if (!editMode) roomButton.setVisibility(View.GONE);
                        else roomButton.setVisibility(View.VISIBLE);
                        footerBar.setVisibility(View.GONE);
                    }
                    // Focus is requested on every keyboard-shown event, so typing goes to the
                    // input even when the row was already visible.
                    editText.requestFocus();
                }
                break;
            case 12:
                if (rootLayout != null) {
                    keyboardVisible = false;
                    // A fresh WRAP_CONTENT height drops the fixed height set in case 14, letting
                    // the root size to its content again.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = App.screenDpx.widthPixels;
                    rootLayout.setLayoutParams(layoutParams);
                    if (editLayout.getVisibility() == View.VISIBLE) {
                        editLayout.setVisibility(View.GONE);
                        footerBar.setVisibility(View.VISIBLE);
                    }
                }
                // Closing the keyboard also ends barrage mode. It resets the room button's text,
                // color, drawable and right padding the same way btnRoom does when switching off.
                if (danmuLayout != null && danmuLayout.getVisibility() == View.VISIBLE) {
                    danmuLayout.setVisibility(View.GONE);
                    danmuEnabled = false;
                    inputMode = 0;
                    roomButton.setText("弹");
                    roomButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_c9c9c9));
                    roomButton.setBackgroundResource(R.drawable.danmu_off);
                    roomButton.setPadding(0, 0, ScreenUtils.dp2px(getContext(), 14), 0);
                }
                // Also hides the soft input explicitly, which covers the case where this code is
                // reached while the edit text still holds focus.
                Utility.hideSoftInput((View) editText, getContext());
                break;
            case 272:
                ToastUtils.show(getActivity(), "举报成功");
                break;
            case 296: {
                try {
                    // msg.obj is the raw reply string from toggleRefusePk, and its data field is
                    // itself a JSON string that is parsed again. A non-success code shows the
                    // server's message; a malformed body is only logged.
                    JSONObject object = NBSJSONObjectInstrumentation.init(msg.obj.toString());
                    String code = object.optString("code");
                    String codeMessage = object.optString("message");
                    if (HttpFunction.isSuccess(code)) {
                        // A type of "1" means PK is now refused: the pressed background, the
                        // reopen text and a stored flag of true. Any other type, including a
                        // missing one, stores false.
                        String type = NBSJSONObjectInstrumentation.init(object.optString("data")).optString("type");
                        if ("1".equals(type)) {// 拒绝
                            livePkSettingButton.setBackgroundResource(R.drawable.btn_live_pk_set_pre);
                            pkSettingText.setText("打开PK");
                            SharedPreferencesTool.put(getContext(), "refusepk", UserInfoManager.INSTANCE.getUserIdtoString(), true);
                            ToastUtils.show(getActivity(), "设置成功");
                        } else {
                            livePkSettingButton.setBackgroundResource(R.drawable.btn_live_pk_set);
                            pkSettingText.setText("关闭PK");
                            SharedPreferencesTool.put(getContext(), "refusepk", UserInfoManager.INSTANCE.getUserIdtoString(), false);
                            ToastUtils.show(getActivity(), "取消成功");
                        }
                    } else {
                        ToastUtils.show(getActivity(), codeMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 265: {
                // Posted by showGiftTips four seconds after the tip appears.
                if (giftTipsLayout != null) {
                    giftTipsLayout.setVisibility(View.GONE);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Fetches the daily tasks and flattens watch tasks, then share tasks, into dailyTaskModels
     * tagged "watch" or "share". It then posts 24 so doHandler can refresh the icon. onCreateView
     * calls it each time the view is created.
     */
    public void loadDailyTasks() {
        HttpAction.getInstance().getDailyTasks(AppConfig.DAILY_TASKS_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                if (s != null) {
                    // The first parse only checks the code. On success the reply is parsed again
                    // into the typed model. A null reply, a failed parse or a non-success code
                    // leaves the previous lists untouched.
                    CommonModel commonModel = (CommonParseModel) JsonUtil.getInstance().fromJson(s, new TypeToken<CommonParseModel<DailyTasksModel>>() {
                    }.getType());
                    if (commonModel != null) {
                        if (HttpFunction.isSuccess(commonModel.code)) {
                            CommonParseModel<DailyTasksModel> commonParseModel = (CommonParseModel<DailyTasksModel>) JsonUtil.getInstance().fromJson(s, new TypeToken<CommonParseModel<DailyTasksModel>>() {
                            }.getType());
                            // All three lists are cleared before refilling, so repeated loads do
                            // not duplicate entries. getWatch and getShare must return non-null
                            // lists, because addAll is called on them.
                            dailyTaskModels.clear();
                            if (watchTasks != null) {
                                watchTasks.clear();
                                watchTasks.addAll(commonParseModel.data.getWatch());
                                for (DailyTasksModel.WatchBean watchBean : watchTasks) {
                                    currentTaskModel = new DailyTasksCommonModel();
                                    currentTaskModel.setCoins(watchBean.getCoins());
                                    currentTaskModel.setDesctxt(watchBean.getDesctxt());
                                    currentTaskModel.setInx(watchBean.getInx());
                                    currentTaskModel.setStatus(watchBean.getStatus());
                                    currentTaskModel.setCate("watch");
                                    dailyTaskModels.add(currentTaskModel);
                                }
                            }
                            if (shareTasks != null) {
                                shareTasks.clear();
                                shareTasks.addAll(commonParseModel.data.getShare());
                                for (DailyTasksModel.ShareBean shareBean : shareTasks) {
                                    currentTaskModel = new DailyTasksCommonModel();
                                    currentTaskModel.setCoins(shareBean.getCoins());
                                    currentTaskModel.setDesctxt(shareBean.getDesctxt());
                                    currentTaskModel.setInx(shareBean.getInx());
                                    currentTaskModel.setStatus(shareBean.getStatus());
                                    currentTaskModel.setCate("share");
                                    dailyTaskModels.add(currentTaskModel);
                                }
                            }
                            if (fragmentHandler != null) {
                                fragmentHandler.obtainMessage(24).sendToTarget();
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Shows the gift tip and schedules code 265 to hide it.
     */
    public void showGiftTips() {
        if (giftTipsLayout != null) {
            giftTipsLayout.setVisibility(View.VISIBLE);
            if (fragmentHandler != null) {
                // Any pending 265 is dropped first, so each call keeps the tip for a full 4 s.
                fragmentHandler.removeMessages(265);
                fragmentHandler.sendEmptyMessageDelayed(265, 4000);
            }
        }
    }

    /**
     * Shows the footer only when it is GONE; any other visibility is left as it is.
     */
    public void restoreFooterBar() {
        if (footerBar.getVisibility() == View.GONE) {
            footerBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each path must reach onClickEventExit exactly once to pair with the enter call. The early
     * returns therefore call it themselves before leaving.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);

        switch (v.getId()) {
            // Tapping the overlay closes the beauty panels and undoes the PK timer and link-mic
            // work started when they opened. Only that part needs a room interface.
            case R.id.view_hide:
                if (roomInterface != null) {
                    ((NewRoomActivity) getActivity()).roomFragment.hideBeautyPanel();
                    roomInterface.stopPkTimer();
                    roomInterface.closeLinkMic();
                }
                beautyLayout.setVisibility(View.GONE);
                hideView.setVisibility(View.GONE);
                break;
            case R.id.btnMessage:
                // Opens the edit row directly in barrage mode with the barrage selector
                // highlighted and the room toggle hidden. Text and hint are reset only when the
                // row was hidden. editMode false keeps the toggle hidden in case 14.
                replyToTarget = false;
                inputMode = 1;
                editMode = false;
                danmuButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                worldButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                portalButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                danmuButton.setBackgroundResource(R.drawable.btn_click_off);
                worldButton.setBackgroundResource(R.drawable.btn_click_on);
                portalButton.setBackgroundResource(R.drawable.btn_click_on);
                if (footerBar.getVisibility() == View.VISIBLE) {
                    footerBar.setVisibility(View.GONE);
                }
                if (danmuLayout.getVisibility() == View.GONE) {
                    danmuLayout.setVisibility(View.VISIBLE);
                }
                if (editLayout.getVisibility() == View.GONE) {
                    editLayout.setVisibility(View.VISIBLE);
                    if (roomButton.getVisibility() == View.VISIBLE) {
                        roomButton.setVisibility(View.GONE);
                    }
                    editText.setText("");
                    editText.setHint(String.format(getString(R.string.danmuTips_danmu), App.barrageCoin));
                }
                Utility.showSoftInput(editText, getContext());
                break;
            case R.id.btnEdit:
                // Opens plain chat addressed to the host, with messageType "0" and the host's uid
                // and name as the target. The mode follows danmuEnabled: on gives barrage (1), off
                // gives room chat (0).
                pillowButton.setVisibility(View.GONE);
                replyToTarget = false;
                editMode = true;
                messageType = "0";
                targetUid = liveModel.getHost().getUid();
                targetName = liveModel.getHost().getUsername();
                targetAlias = "";
                if (footerBar.getVisibility() == View.VISIBLE) {
                    footerBar.setVisibility(View.GONE);
                }
                if (editLayout.getVisibility() == View.GONE) {
                    editLayout.setVisibility(View.VISIBLE);
                    if (roomButton.getVisibility() == View.GONE) {
                        roomButton.setVisibility(View.VISIBLE);
                    }
                    if (editText.length() > 0) {
                        editText.getText().clear();
                    }
                    if (danmuEnabled) {
                        inputMode = 1;
                        editText.setHint(String.format(getString(R.string.danmuTips_danmu), App.barrageCoin));
                    } else {
                        inputMode = 0;
                        editText.setHint("说你想说的心里话");
                    }
                }
                Utility.showSoftInput(editText, getContext());
                break;
            case R.id.btnShare:
                showShareDialog("0", "");
                break;
            case R.id.btnGift:
                // Hides the beauty panel and the footer and starts the PK timer. hideGiftView
                // later restores the footer and stops the timer.
                hideBeautyPanel();
                footerBar.setVisibility(View.GONE);
                if (roomInterface != null) {
                    roomInterface.hidePkView();
                    roomInterface.startPkTimer();
                }
                break;
            case R.id.btnBeautyClick:
                // Toggles the beauty row. Closing it stops the PK timer and link mic; opening it
                // starts the timer and hides the PK view. roomInterface must be set here, because
                // it is used without a check.
                if (beautyLayout.getVisibility() == View.VISIBLE) {
                    beautyLayout.setVisibility(View.GONE);
                    roomInterface.stopPkTimer();
                    roomInterface.closeLinkMic();
                } else {
                    beautyLayout.setVisibility(View.VISIBLE);
                    roomInterface.startPkTimer();
                    roomInterface.hidePkView();
                }
                hideView.setVisibility(View.VISIBLE);
                break;
            case R.id.btnDanmu://弹幕
                inputMode = 1;
                danmuButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                worldButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                portalButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                danmuButton.setBackgroundResource(R.drawable.btn_click_off);
                worldButton.setBackgroundResource(R.drawable.btn_click_on);
                portalButton.setBackgroundResource(R.drawable.btn_click_on);
                editText.setText("");
                editText.setHint(String.format(getString(R.string.danmuTips_danmu), App.barrageCoin));
                break;
            case R.id.btnRoom:
                // Switching barrage off returns to mode 0 with messageType "0" and blanks the
                // targets unless replyToTarget is set. Switching it on selects barrage mode,
                // clears the text and moves the padding to the left to suit the on drawable.
                if (danmuEnabled) {
                    danmuEnabled = false;
                    inputMode = 0;
                    messageType = "0";
                    if (!replyToTarget) {
                        targetUid = "";
                        targetName = "";
                        targetAlias = "";
                    }
                    editText.setHint("说你想说的心里话");
                    roomButton.setText("弹");
                    roomButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_c9c9c9));
                    roomButton.setBackgroundResource(R.drawable.danmu_off);
                    roomButton.setPadding(0, 0, ScreenUtils.dp2px(getContext(), 14), 0);
                } else {
                    editText.setHint("说你想说的心里话");
                    inputMode = 1;
                    danmuButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    worldButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                    portalButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                    danmuButton.setBackgroundResource(R.drawable.btn_click_off);
                    worldButton.setBackgroundResource(R.drawable.btn_click_on);
                    portalButton.setBackgroundResource(R.drawable.btn_click_on);
                    if (editText.length() > 0) {
                        editText.getText().clear();
                    }
                    editText.setHint(String.format(getString(R.string.danmuTips_danmu), App.barrageCoin));
                    danmuEnabled = true;
                    roomButton.setText("弹");
                    roomButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_57c0da));
                    roomButton.setBackgroundResource(R.drawable.danmu_on);
                    roomButton.setPadding(ScreenUtils.dp2px(getContext(), 14), 0, 0, 0);
                }
                break;
            case R.id.btnCamera:
                if (roomInterface != null) {
                    ((NewRoomActivity) getActivity()).switchCamera();
                }
                break;
            case R.id.btnMirror:
                // Flipped before the call, so the activity receives the new mirror state.
                mirrorEnabled = !mirrorEnabled;
                if (roomInterface != null) {
                    ((NewRoomActivity) getActivity()).setMirror(mirrorEnabled);
                }
                break;
            case R.id.btnBeauty:
                if (roomInterface != null) {
                    ((NewRoomActivity) getActivity()).roomFragment.showBeautyPanel();
                    beautyLayout.setVisibility(View.GONE);
                    hideView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnSend:
                // A whisper (mode 4) needs a vip_level of at least 1, parsed as an integer. Other
                // modes, and a null user, go straight to sendChatMessage.
                if (null != UserInfoManager.INSTANCE.getUserInfo()) {
                    if (Integer.parseInt(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) < 1) {
                        if (inputMode == 4) {
                            ToastUtils.show(getContext(), "VIP才能发送悄悄话，快去开通吧");
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    }
                }
                sendChatMessage();
                break;
            case R.id.dailtBtn:
                // A new dialog is built on each click. Its listener switches the task icon
                // directly rather than posting codes 21 and 23.
                DailyTasksFragment dailyTasksFragment = new DailyTasksFragment();
                dailyTasksFragment.setNewTaskListener(new OnNewTaskListener() {
                    @Override
                    public void onTaskReady() {
                        dailyTaskButton.setImageResource(R.drawable.icon_dialy_get);
                    }

                    @Override
                    public void onTaskReset() {
                        dailyTaskButton.setImageResource(R.drawable.icon_dialy);
                    }

                    @Override
                    public void onTaskClaimed() {
                    }
                });
                dailyTasksFragment.show(getChildFragmentManager(), "DailyTasksFragment");
                break;
            case R.id.btnLiveReport:
                //弹窗
                reportLive();
                break;
            case R.id.btnRedPacket:
                showRedPacketDialog();
                break;
            case R.id.btnLivePk:
                // Any non-null, non-empty room_password blocks PK. Sharing, by contrast, is
                // blocked only for the value "1".
                if (liveModel.getRoom_password() != null && (liveModel.getRoom_password().equals("1") || !TextUtils.isEmpty(liveModel.getRoom_password()))) {
                    ToastUtils.show(getActivity(), "当前为私密直播间不允许PK");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The room's link-mic state (NewRoomActivity answers it through isPkRunning).
                if (roomInterface.isPkRunning()) {
                    ToastUtils.show(getActivity(), "连麦时不允许PK");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // When newChatLink is unset the click does nothing. Otherwise the global PK flag
                // picks between pattern selection and the end-PK dialog.
                if (newChatLink != null) {
                    if (!App.isCurrentStatePK) {   // pk为否就是需要开启.
                        newChatLink.showPkPatternSelect();
                    } else {
                        showEndPkDialog();

                    }
                }
                break;
            case R.id.btnLivePkSetting:
                toggleRefusePk();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Binds the views, reads liveModel from the "data" argument, wires the click listeners, starts
     * the task load and chooses the host or viewer layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(RoomBottomMenuFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment", container);
        View bottomMenuView = inflater.inflate(R.layout.fragment_bottom_menu, container, false);
        hideView = bottomMenuView.findViewById(R.id.view_hide);
        danmuButton = (TextView) bottomMenuView.findViewById(R.id.btnDanmu);
        worldButton = (TextView) bottomMenuView.findViewById(R.id.btnWorld);
        portalButton = (TextView) bottomMenuView.findViewById(R.id.btnProtal);
        danmuLayout = (LinearLayout) bottomMenuView.findViewById(R.id.layoutDanmu);
        roomButton = (TextView) bottomMenuView.findViewById(R.id.btnRoom);
        pillowButton = (TextView) bottomMenuView.findViewById(R.id.btnPillow);
        editText = (EditText) bottomMenuView.findViewById(R.id.edit);
        editButton = (ImageView) bottomMenuView.findViewById(R.id.btnEdit);
        sendButton = (TextView) bottomMenuView.findViewById(R.id.btnSend);
        editLayout = (LinearLayout) bottomMenuView.findViewById(R.id.editLayout);
        contentLayout = (LinearLayout) bottomMenuView.findViewById(R.id.linearLayout7);
        messageButton = (ImageView) bottomMenuView.findViewById(R.id.btnMessage);
        linkMicButton = (ImageView) bottomMenuView.findViewById(R.id.btnLinkMic);
        shareButton = (ImageView) bottomMenuView.findViewById(R.id.btnShare);
        giftButton = (ImageView) bottomMenuView.findViewById(R.id.btnGift);
        beautyClickButton = (ImageView) bottomMenuView.findViewById(R.id.btnBeautyClick);
        footerBar = (LinearLayout) bottomMenuView.findViewById(R.id.footerBar);
        cameraButton = (ImageView) bottomMenuView.findViewById(R.id.btnCamera);
        mirrorButton = (ImageView) bottomMenuView.findViewById(R.id.btnMirror);
        beautyButton = (ImageView) bottomMenuView.findViewById(R.id.btnBeauty);
        switchBeautyButton = (ImageView) bottomMenuView.findViewById(R.id.btn_Switch_beauty);
        beautyLayout = (LinearLayout) bottomMenuView.findViewById(R.id.layouBeauty);
        dailyTaskButton = (ImageView) bottomMenuView.findViewById(R.id.dailtBtn);
        delayTaskToast = (ImageView) bottomMenuView.findViewById(R.id.iv_delaytask_toast);
        rootLayout = (RelativeLayout) bottomMenuView.findViewById(R.id.rootView);
        giftTipsText = (MarqueTextView) bottomMenuView.findViewById(R.id.iv_send_gift_tips);
        giftTipsLayout = (RelativeLayout) bottomMenuView.findViewById(R.id.rl_gift_tips);
        liveReportButton = (ImageView) bottomMenuView.findViewById(R.id.btnLiveReport);
        redPacketButton = (ImageView) bottomMenuView.findViewById(R.id.btnRedPacket);
        livePkButton = (ImageView) bottomMenuView.findViewById(R.id.btnLivePk);
        livePkSettingButton = (ImageView) bottomMenuView.findViewById(R.id.btnLivePkSetting);
        pkSettingText = (TextView) bottomMenuView.findViewById(R.id.tv_pk_set);

        // Without arguments liveModel stays null. btnEdit, sharing, PK, reports, red packets and
        // prop sends all dereference it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            liveModel = arguments.getParcelable("data");
        }
        hideView.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        linkMicButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);

        beautyButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        beautyClickButton.setOnClickListener(this);

        danmuButton.setOnClickListener(this);
        worldButton.setOnClickListener(this);
        portalButton.setOnClickListener(this);
        roomButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        dailyTaskButton.setOnClickListener(this);
        livePkButton.setOnClickListener(this);
        livePkSettingButton.setOnClickListener(this);
        liveReportButton.setOnClickListener(this);
        redPacketButton.setOnClickListener(this);

        loadDailyTasks();
        // The host or viewer split runs only when setRoomInterface was called before view
        // creation. Hosts get the beauty, PK and red-packet buttons; viewers get the task and
        // report buttons.
        if (roomInterface != null) {
            if (((NewRoomActivity) getActivity()).isLive) {
                dailyTaskButton.setVisibility(View.GONE);
                delayTaskToast.setVisibility(View.GONE);
                linkMicButton.setVisibility(View.GONE);
                beautyClickButton.setVisibility(View.VISIBLE);
                livePkButton.setVisibility(View.VISIBLE);
                redPacketButton.setVisibility(View.VISIBLE);
                liveReportButton.setVisibility(View.GONE);
                // The icon follows the global PK flag, so a recreated view matches a PK already in
                // progress.
                if (App.isCurrentStatePK) {
                    livePkButton.setImageResource(R.drawable.btn_pk_click_close);
                } else {
                    livePkButton.setImageResource(R.drawable.btn_pk_click);
                }
            } else {
                dailyTaskButton.setVisibility(View.VISIBLE);
                liveReportButton.setVisibility(View.VISIBLE);
                beautyClickButton.setVisibility(View.GONE);
                redPacketButton.setVisibility(View.GONE);
                livePkButton.setVisibility(View.GONE);
                // The hint shows only while the stored flag is set. Code 261 hides it three
                // seconds later and clears the flag.
                if (fragmentHandler != null && SharedPreferencesTool.getFlag(getActivity(), UserInfoManager.INSTANCE.getUserIdtoString(), "delaytasktost")) {
                    delayTaskToast.setVisibility(View.VISIBLE);
                    fragmentHandler.sendEmptyMessageDelayed(261, 3000);
                }
            }
        }

        // Created here, so sendChatMessage depends on the view having been created before any
        // send.
        memberLevel = new UserMemberLevel(getContext());
        // Registered once per created view. onDestroyView removes it, so layout passes stop
        // reaching a destroyed view.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        NBSFragmentSession.fragmentOnCreateViewEnd(RoomBottomMenuFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment");
        return bottomMenuView;
    }

    @Override
    public void onDestroyView() {
        // Guarded because rootLayout is null when onCreateView never ran.
        if (rootLayout != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(RoomBottomMenuFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(RoomBottomMenuFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends barrage, broadcast and transfer text through the chat link's presenter, using the host
     * uid. The activity's roomFragment and its chatLink must exist.
     */
    private void sendTypedMessage(String type, String content) {
        ((NewRoomActivity) getActivity()).roomFragment.chatLink.presenter.useProp(type, content, liveModel.getHost().getUid());
    }

    /**
     * Until this is called, modes 0 and 4 show the muted toast, because entenModel is null.
     */
    public void setEntenModel(EntenModel entenModel) {
        this.entenModel = entenModel;
    }

    /**
     * Writes the global flag that btnLivePk and onCreateView read, then syncs the PK icon to it.
     */
    public void updatePkState(boolean isOpenPk) {
        App.isCurrentStatePK = isOpenPk;
        if (App.isCurrentStatePK) {
            livePkButton.setImageResource(R.drawable.btn_pk_click_close);
        } else {
            livePkButton.setImageResource(R.drawable.btn_pk_click);
        }
    }

    /**
     * Only a room_password of exactly "1" blocks sharing. The two string arguments pass unchanged
     * to the dialog; btnShare sends "0" and "". The task listener posts codes 23 and 21 for the
     * icon and asks newChatLink to share the host when a task is claimed.
     */
    public void showShareDialog(String s, String s1) {
        if (liveModel.getRoom_password() != null && liveModel.getRoom_password().equals("1")) {
            ToastUtils.show(getActivity(), "当前为私密直播间无法分享");
            return;
        }
        ThirdShareDialog thirdShareDialog = new ThirdShareDialog(getActivity(), liveModel, s, s1);
        thirdShareDialog.setNewTaskListener(new OnNewTaskListener() {
            @Override
            public void onTaskReset() {
                if (fragmentHandler != null) {
                    Message message = fragmentHandler.obtainMessage(23);
                    message.sendToTarget();
                }
            }

            @Override
            public void onTaskClaimed() {
                if (newChatLink != null) {
                    newChatLink.shareHost();
                }
            }

            @Override
            public void onTaskReady() {
                if (fragmentHandler != null) {
                    Message message = fragmentHandler.obtainMessage(21);
                    message.sendToTarget();
                }
            }
        });
        thirdShareDialog.show();
    }

    /**
     * Opens the input as a public mention: mode 0, messageType "0", and the alias set to the
     * nickname so the room line names the target. The anchor is kept in pendingText. replyToTarget
     * keeps these targets if the room toggle is used.
     */
    public void startAtMention(UinfoModel uinfo, String userId, String anchor) {
        this.pendingText = anchor;
        this.replyToTarget = true;
        this.editMode = true;
        this.inputMode = 0;
        this.messageType = "0";
        this.targetUid = userId;
        this.targetName = uinfo.getNickname();
        this.targetAlias = uinfo.getNickname();
        this.roomButton.setVisibility(View.GONE);
        this.pillowButton.setVisibility(View.GONE);
        if (this.footerBar.getVisibility() == View.VISIBLE) {
            this.footerBar.setVisibility(View.GONE);
        }
        if (this.editLayout.getVisibility() == View.GONE) {
            this.editLayout.setVisibility(View.VISIBLE);
            if (this.roomButton.getVisibility() == View.VISIBLE) {
                this.roomButton.setVisibility(View.GONE);
            }
            if (this.editText.length() > 0) {
                this.editText.getText().clear();
            }
            // The hint and the clearing of the text happen only when the row was hidden. A row
            // already open keeps its current text and hint.
            this.editText.setHint("你对" + this.targetName + "说");
        }
        // The keyboard opens 100 ms later on the fragment handler. The resulting layout change
        // reaches the global listener, which posts code 14 to resize the root.
        if (this.fragmentHandler != null) {
            this.fragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utility.showSoftInput(editText, getContext());
                }
            }, 100L);
        }
    }

    public void setNewChatLink(NewChatLink newChatLink) {
        this.newChatLink = newChatLink;
    }

    public void setRoomInterface(NewChatRoomInterface roomInterface) {
        this.roomInterface = roomInterface;
    }

    /**
     * Opens the input as a whisper: mode 4, messageType "1", a blank alias and the whisper label
     * shown. btnSend blocks the send for users whose vip_level is below 1.
     */
    public void startSecretWhisper(UinfoModel uinfo, String userId, String anchor) {
        this.pendingText = anchor;
        this.replyToTarget = true;
        this.editMode = true;
        this.inputMode = 4;
        this.messageType = "1";
        this.targetUid = userId;
        this.targetName = uinfo.getNickname();
        this.targetAlias = "";
        this.pillowButton.setVisibility(View.VISIBLE);
        this.roomButton.setVisibility(View.GONE);
        if (this.footerBar.getVisibility() == View.VISIBLE) {
            this.footerBar.setVisibility(View.GONE);
        }
        if (this.editLayout.getVisibility() == View.GONE) {
            this.editLayout.setVisibility(View.VISIBLE);
            if (this.roomButton.getVisibility() == View.VISIBLE) {
                this.roomButton.setVisibility(View.GONE);
            }
            if (this.pillowButton.getVisibility() == View.GONE) {
                this.pillowButton.setVisibility(View.VISIBLE);
            }
            if (this.editText.length() > 0) {
                this.editText.getText().clear();
            }
            this.editText.setHint("你悄悄的对" + this.targetName + "说");
        }
        if (this.fragmentHandler != null) {
            this.fragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utility.showSoftInput(editText, getContext());
                }
            }, 100L);
        }
    }

    /**
     * Disables or enables the PK button. The "please wait" toast shows only when disabling with
     * state "1".
     */
    public void setPkEnabled(boolean enabled, String state) {
        livePkButton.setEnabled(enabled);
        if (!enabled && "1".equals(state)) {
            ToastUtils.show(getActivity(), "正在处理中，请稍后");
        }
    }

    /**
     * These lifecycle overrides only bracket the superclass calls with the tracing session calls.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(RoomBottomMenuFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(RoomBottomMenuFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(RoomBottomMenuFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(RoomBottomMenuFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(RoomBottomMenuFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment");
    }
}
