/*
 * Runs a timed search for a PK opponent inside a bottom-sheet dialog. onCreateDialog starts a
 * 60-second countdown, requests the candidate list, and registers for sticky ResponsePKModel
 * events. Network callbacks and timer ends become handler messages. A loaded list is filtered
 * against App.pkMatchList, and after a one-second delay the first remaining candidate is sent a
 * request. A refusal event adds that uid to App.pkMatchList and tries the next candidate; any
 * other answer dismisses with onMatchFinished(true). onDestroyView reports a refusal when the last
 * answer was "refuse", then tears down timers, messages and views.
 */
package com.calrovel.live.fragment.pklive;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.pk.PKListModel;
import com.calrovel.live.model.pk.ResponsePKModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.PKDialog;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pk匹配弹窗
 */
@NBSInstrumented
public class PkMatchingFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives match outcomes. The 261 branch calls it without a null check, so setListener must
     * run before a request response arrives.
     */
    private PkMatchListener matchListener;
    /**
     * There is one shared instance, so matchUid and matchListener keep their values between
     * showings; respType is reset on each creation.
     */
    private static PkMatchingFragment instance = null;

    /**
     * Double-checked creation under the class lock, so every call after the first returns the same
     * object.
     */
    public static PkMatchingFragment getInstance() {
        if (instance == null) {
            synchronized (PkMatchingFragment.class) {
                if (instance == null) {
                    instance = new PkMatchingFragment();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks to the host: onPkRequest after a request goes through, onMatchRefused from
     * onDestroyView, and onMatchFinished(true) on a non-refusal answer.
     */
    interface PkMatchListener {
        void onPkRequest(String uid, String nickname, String respType);

        void onMatchRefused(String uid);

        void onMatchFinished(boolean accepted);
    }

    ImageView myselfImage;
    ImageView matchAnimImage;
    TextView matchTimeText;
    LinearLayout cancelLayout;

    /**
     * Candidate list, created fresh in each onCreateDialog and set to null in onDestroyView. Index
     * 0 is always the next candidate to ask.
     */
    private List<PKListModel> pkList;
    private PkMtachTimeCount timeCounter;
    private String matchUid;
    private String matchName;

    /**
     * Last answer type seen. onCreateDialog resets it to "refuse" and refershMatch overwrites it.
     * When the dialog closes, a value of "refuse" triggers onMatchRefused.
     */
    private String respType = "refuse";

    /**
     * Every network result, timer end and event-driven step is funnelled into this one callback,
     * so the list and the views are touched from one looper. Returning false also lets
     * Handler.handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // result of the PK request sent to an anchor
                case 261:
                    try {
                        JSONObject sendObj = NBSJSONObjectInstrumentation.init(message.obj.toString());
                        final String code = sendObj.optString("code");
                        String msg = sendObj.optString("message");
                        if (HttpFunction.isSuccess(code)) {
                            // A stored JSON list of uids, read using the "pkrequest" key and the
                            // current user's id. An empty string gives an empty list, so the
                            // contains check below is false.
                            String pkRespInfo = SharedPreferencesTool.getString(getActivity(), "pkrequest", UserInfoManager.INSTANCE.getUserIdtoString());
                            List<String> respList = !TextUtils.isEmpty(pkRespInfo) ? JsonUtil.getInstance().fromJsonList(pkRespInfo) : Collections.<String>emptyList();
                            if (respList.contains(matchUid)) {
                                ToastUtils.show(getActivity(), "当前主播不接受你的PK请求");
                            } else {
                                // The "match" respType tells the listener that this request came
                                // from the matching flow.
                                matchListener.onPkRequest(matchUid,matchName,"match");
                            }
                        } else {
                            ToastUtils.show(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only logged, so neither a toast nor a
                        // listener call happens.
                        e.printStackTrace();
                    }
                    break;
                // countdown finished
                case 296:
                    dismiss();
                    break;
                // the anchor answered with something other than a refusal
                case 299:
                    dismiss();
                    if (matchListener != null) {
                        matchListener.onMatchFinished(true);
                    }
                    break;
                // match list loaded
                case 265:
                    // Parsed with a TypeToken so that data holds PKListModel items. A null parse
                    // result skips the whole branch.
                    CommonListResult<PKListModel> responsePk = (CommonListResult<PKListModel>) JsonUtil.getInstance().fromJson(message.obj.toString(), new TypeToken<CommonListResult<PKListModel>>() {
                    }.getType());
                    if (responsePk != null) {
                        if (matchAnimImage != null) GlideHelper.loadResource(matchAnimImage, R.drawable.match_await);
                        if (HttpFunction.isSuccess(responsePk.code)) {
                            // pkList is null after onDestroyView, so a list that arrives after the
                            // dialog closed is dropped here.
                            if (pkList != null) {
                                pkList.clear();
                                pkList.addAll(responsePk.data);
                                refreshMatches();
                            }
                        } else {
                            ToastUtils.show(getActivity(), responsePk.message);
                        }
                    }
                    break;
                // try the first remaining candidate
                case 3333:
                    // Only the first remaining candidate is asked. In the dialog, only onAccept
                    // dismisses; onRefuse and onBlock do nothing.
                    if (pkList.size() > 0) {
                        // The candidate stays in pkList. It leaves only when a refusal adds its
                        // uid to App.pkMatchList and refreshMatches filters again.
                        sendPkRequest(pkList.get(0).getUid(),pkList.get(0).getNickname());
                    } else {
                        new PKDialog().show(getActivity(), "很遗憾，目前没有与您 匹配的主播", new PKDialog.setListener() {
                            @Override
                            public void onAccept(String name) {
                                dismiss();
                            }

                            @Override
                            public void onRefuse(String message) {

                            }

                            @Override
                            public void onBlock(String message) {

                            }
                        });
                    }
                    break;
            }
            // The callback returns false for every message.
            return false;
        }
    });

    /**
     * The countdown starts before the request, so the 60 seconds include network time. Only the
     * success callback posts message 265.
     */
    private void loadMatchList() {
        startCountDown();
        HttpAction.getInstance().requestPkMatch(AppConfig.PK_MATCH_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (handler != null)
                    handler.obtainMessage(265, s).sendToTarget();
            }
        });
    }

    /**
     * Removes every candidate whose uid is already in App.pkMatchList. After a removal, i--
     * re-checks the index that the next item shifted into. Example: pkList [A,B,C] and
     * App.pkMatchList [A,B]. A is removed, giving [B,C] with i back at 0. B is removed, giving
     * [C]. C stays.
     */
    private void removeMatchedUsers() {
        for (int i = 0; i < pkList.size(); i++) {
            for (int j = 0; j < App.pkMatchList.size(); j++) {
                if (pkList.get(i).getUid().equals(App.pkMatchList.get(j))) {
                    pkList.remove(i);
                    i--;
                    break;
                }
            }
        }
    }

    private void refreshMatches() {
        removeMatchedUsers();
        // The one-second delay shows the waiting animation before the request is sent. Each call
        // queues its own 3333, so two refusals close together queue two tries.
        if (handler != null) handler.sendEmptyMessageDelayed(3333,1000);
    }

    /**
     * Any running timer is cancelled first, so a second call restarts at 60 s instead of running
     * two timers that would both post 296.
     */
    private void startCountDown() {
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        // 60000 ms in total with a tick every 1000 ms. onTick shows whole seconds by integer
        // division, so 42500 ms shows "42s".
        timeCounter = new PkMtachTimeCount(60000, 1000);
        timeCounter.start();
    }

    private class PkMtachTimeCount extends CountDownTimer {
        public PkMtachTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Posting 296 dismisses without onMatchFinished, so when respType is still "refuse"
            // the close is reported through onMatchRefused.
            if (matchTimeText != null)
                matchTimeText.setText("0s");
            if (handler != null) {
                handler.obtainMessage(296).sendToTarget();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            if (matchTimeText != null)
                matchTimeText.setText(millisUntilFinished / 1000 + "s");
        }
    }

    // 向主播发起匹配请求
    private void sendPkRequest(String uid,String name) {
        // These fields are stored before the request so that the 261 branch and onDestroyView
        // refer to this candidate. Only the success callback posts 261.
        matchUid = uid;
        matchName = name;
        HttpAction.getInstance().sendPkMatchRequest(AppConfig.PK_MATCH_REQUEST_URL, UserInfoManager.INSTANCE.getUserIdtoString(), matchUid, "1", UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (handler != null)
                    handler.obtainMessage(261, s).sendToTarget();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // A manual cancel goes through the same onDestroyView path, so it reports
            // onMatchRefused when respType is "refuse".
            case R.id.llCancelMatch:
                dismiss();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentNoTitle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent, because the Dialog owns the content view.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_pk_match_fragment, null);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.pkdialoganim);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom-anchored, full width, 269 dp tall, with dimAmount 0 so the screen behind the
        // dialog is not darkened.
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.0f;
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtils.dp2px(getContext(), 269f);
        setCancelable(true);
        myselfImage = (ImageView) rootView.findViewById(R.id.ivMyselfImg);
        matchAnimImage = (ImageView) rootView.findViewById(R.id.ivMatchAnim);
        matchTimeText = (TextView) rootView.findViewById(R.id.tvMatchTime);
        cancelLayout = (LinearLayout) rootView.findViewById(R.id.llCancelMatch);
        cancelLayout.setOnClickListener(this);
        // pkList and respType are set before EventBus.register below. A sticky event posted
        // earlier is delivered during register, and its refershMatch call runs removeMatchedUsers,
        // which needs pkList to be non-null.
        pkList = new ArrayList<>();
        respType = "refuse";
        GlideHelper.loadAvatar(myselfImage, UserInfoManager.INSTANCE.getUserInfo().getAvatar());
        loadMatchList();
        EventBus.getDefault().register(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before the teardown below, while matchUid still holds the last asked uid. If no
        // candidate has ever been asked, the listener receives null.
        if ("refuse".equals(respType)) {
            if (matchListener != null) {
                matchListener.onMatchRefused(matchUid);
            }
        }
        if (matchAnimImage != null) matchAnimImage.clearAnimation();
        // This removes all sticky events on the default bus, not only ResponsePKModel, so an old
        // answer is not replayed on the next showing.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        if (timeCounter != null) {
            timeCounter.cancel();
            timeCounter = null;
        }
        // With pkList null, a late 265 result is dropped.
        if (pkList != null) {
            pkList.clear();
            pkList = null;
        }
        // Removing every pending message stops a queued 3333 or 296 from running after the views
        // and pkList are gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        myselfImage = null;
        matchAnimImage = null;
        matchTimeText = null;
        cancelLayout = null;
    }

    /**
     * Because the subscription is sticky, the latest ResponsePKModel is delivered even if it was
     * posted before registration. MAIN mode runs this on the main thread, the same thread as the
     * handler, and dismissal goes through handler message 299.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refershMatch(ResponsePKModel model) {
        // Each event overwrites respType, so the last answer received decides what onDestroyView
        // reports.
        respType = model.getRespType();
        if ("refuse".equals(model.getRespType())) {
            // The contains check keeps uids unique in the shared list even when the same refusal
            // arrives twice.
            if (!App.pkMatchList.contains(model.getUid()))
                App.pkMatchList.add(model.getUid());
            refreshMatches();
        } else {
            if (handler != null)
                handler.obtainMessage(299).sendToTarget();
        }
    }

    /**
     * Package-private. It sets the listener on the shared instance, so the listener outlives each
     * showing until it is replaced.
     */
    void setListener(PkMatchListener listener) {
        matchListener = listener;
    }
}
