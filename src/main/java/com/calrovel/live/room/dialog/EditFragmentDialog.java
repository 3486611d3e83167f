/*
 * Bottom-anchored input dialog of a live room that sends the typed text in one of several modes.
 * The caller sets the room, the entry state and an optional target through setChatContext. init
 * then picks who the text is addressed to (the host by default) and switches to whisper mode for
 * non-"someone" targets. The send button runs sendMessage. It applies limits for low-level non-VIP
 * users, then either sends an IM chat message (normal and whisper) or buys a prop through
 * LiveRoomViewModel (barrage, broadcast, transfer). The barrage purchase result comes back through
 * LiveData observed in createViewModelAndObserveLiveData. Sent chat lines and danmaku are reported
 * through OnEditContentListern.
 */
package com.calrovel.live.room.dialog;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.ViewModelFactory;
import com.quararen.toast.ToastUtil;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.room.viewmodel.LiveRoomViewModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.bean.live.EntenModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.UinfoModel;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.imengine.ImEngine;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.Objects;

@NBSInstrumented
public class EditFragmentDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout editLayout;
    private TextView roomBtn;
    TextView pillowBtn;

    private EditText editText;
    private TextView sendBtn;

    /**
     * When null, init addresses messages to the room host taken from liveModel.
     */
    private UinfoModel targetUser;
    private String targetId;
    private String targetName;
    private String senderName="";
    private LiveModel liveModel;
    /**
     * In normal mode, a null value or isNoWords() blocks sending with a muted toast.
     */
    private EntenModel enten;
    private LiveRoomViewModel liveRoomViewModel;
    // 当前输入内容，也用于与上一条消息比较
    private String inputText;

    /**
     * Tracks the btnRoom toggle, which switches mode between normal and barrage.
     */
    private boolean isDanmuOn = false;
    /**
     * When true, sendMessage skips the duplicate-text and 20-character checks for low-level users.
     */
    private boolean isRestricted;
    private OnEditContentListern listener;
    /**
     * Mode constants used by sendMessage's switch. The transfer mode is matched there by the
     * literal 3.
     */
    private final int modeNormal = 0;
    private final int modeBarrage = 1 ;
    private final int modeBroadcast = 2;
    private final int modeWhisper = 4;

    private int mode = modeNormal;

    private UserMemberLevel memberLevel;

    /**
     * Sent with each chat message and stored in MsgModel: "0" for normal or addressed chat, "1"
     * for whisper.
     */
    private String msgType = "0";
    @Override
    public void init() {

        // Reset on every init so a reused dialog does not keep barrage or whisper mode from an
        // earlier showing.
        mode = modeNormal;
        if(getView() != null){

            editLayout = getView().findViewById(R.id.editLayout);
            roomBtn = getView().findViewById(R.id.btnRoom);
            editText = getView().findViewById(R.id.edit);
            sendBtn = getView().findViewById(R.id.btnSend);
            pillowBtn = getView().findViewById(R.id.btnPillow);

            roomBtn.setOnClickListener(this);

            sendBtn.setOnClickListener(this);

            // 延迟弹出软键盘
            editLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utility.showSoftInput(editText , Objects.requireNonNull(getContext()));
                }
            },100);

            memberLevel = new UserMemberLevel(getContext()) ;
        }

        // Default target is the host; senderName stays empty so the message is not marked as
        // addressed to someone.
        if(targetUser == null && liveModel != null){
            targetId = liveModel.getHost().getUid();
            targetName = liveModel.getHost().getUsername();
            senderName = "";
        }

        // Default button state. The targetUser branches below may hide roomBtn or show pillowBtn.
        roomBtn.setVisibility(View.VISIBLE);
        pillowBtn.setVisibility(View.GONE);
        if(targetUser != null){
            targetId = targetUser.getShowId();
            targetName = targetUser.getNickname();
            // A "someone" target keeps normal mode with an addressed hint. Any other type switches
            // to whisper mode.
            if(targetUser.getType().equals("someone")){
              setToTargetHint();
            }else{
                // 如果是指向直播间的人员，是抱枕小话
                senderName = "";
                setWhisperMode();
            }
        }
    }

    /**
     * Keeps mode normal and msgType "0" but fills senderName with the target's nickname. It hides
     * the barrage toggle so an addressed message cannot become a barrage.
     */
    private void setToTargetHint() {
        senderName = targetUser.getNickname();
        msgType = "0";
        editText.setHint("你对"+targetName+"说");
        roomBtn.setVisibility(View.GONE);
    }
    /**
     * Clears any typed text and shows the pillow button. msgType "1" marks the IM message as a
     * whisper.
     */
    private void setWhisperMode() {
        mode = modeWhisper;
        msgType = "1";
        editText.setText("");
        editText.setHint("悄悄对" + targetName + "说:");
        pillowBtn.setVisibility(View.VISIBLE);
        roomBtn.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard before the dialog is torn down, using the EditText as the
        // input-method anchor.
        Utility.hideSoftInput(editText, Objects.requireNonNull(getContext()));
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the window full-width at the bottom with no dimming, so the room stays fully
        // visible behind the input bar.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.TranslucentNoTitle);
    }

    /**
     * init reads these fields to choose the target and mode, so they must be set before the dialog
     * is shown.
     */
    public void setChatContext(LiveModel live, EntenModel enten, UinfoModel targetUser,boolean isRestricted){
        this.liveModel =live;
        this.targetUser = targetUser;
        this.enten = enten;
        this.isRestricted=isRestricted;
    }

    private void sendMessage(){

        if(!isRestricted){
            // Limits apply only when not restricted and the user is non-VIP with level below 3.
            // For example, a level-2 non-VIP sending the same trimmed text twice gets a toast. The
            // same user typing 21 characters is also rejected. The length check uses the untrimmed
            // text.
            if(     !memberLevel.isVip(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) &&
                    Integer.valueOf(UserInfoManager.INSTANCE.getUserInfo().getLevel()) < 3 ){
                if((inputText != null) && inputText.equals(editText.getText().toString().trim())){
                    ToastUtils.showToast(getActivity(), getString(R.string.tips_member_onspeek_));
                    // 上一条消息与本条消息重复了。
                    return;
                }
                if(   editText.getText().length() > 20 ){
                    ToastUtils.showToast(getActivity(), getString(R.string.tips_member_not_20));
                    return;
                }
            }
        }

        // inputText is updated only after the checks pass, so the duplicate check compares against
        // the last text that got this far. Empty input returns before the field is cleared.
        inputText = editText.getText().toString().trim();
        if(inputText.isEmpty())
            return;

        switch (mode){
            case modeNormal:

                if(enten == null || enten.isNoWords()){
                    ToastUtils.showToast(getActivity(),"您已经被禁言了.");
                }else{
                    ImEngine.getInstance().sendChatMessage(
                            liveModel.getChatRoomId(),
                            App.isNewAgent ? 1:0,
                            App.isPotential ? 1: 0, inputText,msgType,
                            targetId,targetName,senderName,App.medalImg,new TIMValueCallBack<TIMMessage>() {
                                @Override
                                public void onError(int i, String s) {
                                    Log.d("1111111","onError ");
                                    // Maps IM error 10017 to the no-speak tip and 80001 to the
                                    // sensitive-words tip; other codes are only logged.
                                    if(i == 10017){
                                        ToastUtils.showToast(App.getInstance(),App.getInstance().getString(R.string.tips_chat_message_nospeek));
                                    }else if(i == 80001){
                                        ToastUtils.showToast(App.getInstance(),App.getInstance().getString(R.string.tips_chat_message_sensitive_words));
                                    }
                                }

                                @Override
                                public void onSuccess(TIMMessage timMessage) {
                                    // Builds the local chat line with user action 260 and reads
                                    // the inputText field when the callback fires, not when the
                                    // message was sent.
                                    ChatLineModel lineModel = buildChatLine(260, inputText, msgType, targetId, targetName, senderName);
                                    if(listener !=null){
                                        listener.onMessageSent(lineModel,"");
                                    }
                                }
                            }
                    );
                }

                break;
            case modeBarrage:
                // Barrage, broadcast and transfer all go through useProp with the host uid. The
                // barrage result is delivered to the observer in
                // createViewModelAndObserveLiveData.
                liveRoomViewModel.useProp(liveModel.getHost().getUid(),
                        "barrage",inputText);
                break;
            case modeBroadcast:
                liveRoomViewModel.useProp(liveModel.getHost().getUid(),
                        "broadcast",inputText);
                break;
            case 3:
                liveRoomViewModel.useProp(liveModel.getHost().getUid(),
                        "transfer", inputText);
                break;
            case modeWhisper:
                ImEngine.getInstance().sendChatMessage(
                        liveModel.getChatRoomId(),
                        App.isNewAgent ? 1:0,
                        App.isPotential ? 1: 0, inputText,msgType,
                        targetId,targetName,senderName,App.medalImg,new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int i, String s) {
                                if(i == 10017){
                                    ToastUtils.showToast(App.getInstance(),"您已经被禁言了.");
                                }else if(i == 80001){
                                    ToastUtils.showToast(App.getInstance(),"您的聊天内容包含敏感词汇.");
                                }
                            }

                            @Override
                            public void onSuccess(TIMMessage timMessage) {
                                // Forces msgType to "1" for the local chat line, then resets it to
                                // "0" once the listener has been told.
                                msgType = "1";
                                ChatLineModel lineModel = buildChatLine(260, inputText, msgType, targetId, targetName, senderName);
                                if(listener !=null){
                                    listener.onMessageSent(lineModel,"");
                                }
                                msgType = "0";
                            }
                        }
                );
                break;
        }

        // 发完消息就清空
        editText.setText("");
    }

    /**
     * Builds the local copy of a sent message from the current user's profile and the App flags.
     * msg holds the JSON of a MsgModel carrying the level, VIP level, text, type, target and
     * sender.
     */
    public ChatLineModel buildChatLine(int _userAction, String normalMsg, String _msgType, String _targetId, String _targerName, String _senderName){
        UserInfoModel userInfo = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel lineModel = new ChatLineModel();
        lineModel.userAction = _userAction;
        lineModel.userId = userInfo.getUid();
        lineModel.headPic = userInfo.getAvatar();
        lineModel.nickName = userInfo.getNickname();
        lineModel.vipLevel = userInfo.getVip_level();
        lineModel.isNewAgent = App.isNewAgent ? 1:0;
        lineModel.isPotential= App.isPotential? 1:0;

        lineModel.normal_Msg = normalMsg;
        MsgModel model = new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip_level(),normalMsg, _msgType, _targetId, _targerName,_senderName);
        lineModel.msg= JsonUtil.getInstance().toJson(model);
        return lineModel;
    }

    public void setOnEditContentListener(OnEditContentListern _listener){
        listener = _listener;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()){
            // Toggles between normal and barrage mode, swapping colour and background. The 14dp
            // padding moves to the opposite side, and the hint changes; the barrage hint is
            // formatted with App.barrageCoin.
            case R.id.btnRoom:
                if(isDanmuOn){
                    mode = modeNormal;
                    isDanmuOn = false;
                    roomBtn.setText("弹");
                    roomBtn.setTextColor(ContextCompat.getColor(getContext(),R.color.color_c9c9c9));
                    roomBtn.setBackgroundResource(R.drawable.danmu_off);
                    roomBtn.setPadding(0,0, ScreenUtils.dp2px(getContext(),14f),0);

                    editText.setHint("说你想说的心里话");
                }else {
                    mode = modeBarrage;
                    isDanmuOn = true; 
                    roomBtn.setText("弹");
                    roomBtn.setTextColor(ContextCompat.getColor(getContext(),R.color.color_57c0da));
                    roomBtn.setBackgroundResource(R.drawable.danmu_on);
                    roomBtn.setPadding(ScreenUtils.dp2px(getContext(),14f), 0, 0, 0);

                    editText.setHint(String.format(getString(R.string.danmuTips_danmu),App.barrageCoin));
                }
                break;
            case R.id.btnSend:
                // 消耗抱枕小话引起的，所有非VIP1级别以下限制操作和点击
                if(mode == modeWhisper){
                    // Whisper sending needs a VIP level of at least 1. Otherwise the click is
                    // ignored and the dialog stays open. The instrumentation exit is called before
                    // returning so every enter has a matching exit.
                    if(Integer.parseInt(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) < 1) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                }
                // The dialog is dismissed after sendMessage even when it returned early, such as
                // for a duplicate or empty message.
                sendMessage();
                Utility.hideSoftInput(editText, Objects.requireNonNull(getContext()));
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData();
        // The ViewModel is scoped to this dialog and built from its arguments, while both
        // observers use the parent fragment's lifecycle.
        liveRoomViewModel = ViewModelProviders.of(this, new ViewModelFactory(App.getInstance(), getArguments()))
                .get(LiveRoomViewModel.class);

        liveRoomViewModel.getBuyDanmakuLiveData().observe(getParentFragment(), new Observer<LiveRoomViewModel.BuyDanmaku>() {
            @Override
            public void onChanged(@Nullable LiveRoomViewModel.BuyDanmaku danmaku) {
                // Only a barrage purchase produces a danmaku. It uses inputText, is passed to the
                // listener, and is sent as a custom group message to the chat room.
                if(danmaku.getFieldName().equals("barrage")){
                    DanmakuEntity danmakuEntity = new DanmakuEntity().Danmaku(UserInfoManager.INSTANCE.getUserInfo(),inputText,0);
                    if(listener != null){
                        listener.onDanmakuSent(danmakuEntity);
                    }
                    // 有使用弹幕的逻辑
                    ImEngine.getInstance().sendCustomGroupMessage(
                            liveModel.getChatRoomId(),
                            JsonUtil.getInstance().toJson(
                                    danmakuEntity)
                            , null);
                }
                // Any prop purchase result updates the cached coin balance with the remaining
                // coins it reports.
                UserInfoManager.INSTANCE.getUserInfo().setCoin(danmaku.getUsepropModel().remainCoins);

            }
        });

        liveRoomViewModel.getToastLiveData().observe(getParentFragment(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_fragment_edit;
    }

    // 编辑框内容输出接口
    public interface OnEditContentListern{
        /**
         * Both chat send paths pass an empty string as msg.
         */
        void onMessageSent(ChatLineModel lineModel, String msg);
        /**
         * Called when a barrage purchase result arrives, before the danmaku is sent to the group.
         */
        void onDanmakuSent(DanmakuEntity danmaku);
    }
}
