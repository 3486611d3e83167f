/*
 * Binds or unbinds the user's phone number through an SMS-code flow. sendSmsCode posts the number
 * and the current bindMode, keeps the returned smsid and starts a 60-second resend countdown on a
 * Timer; bindPhone or unbindPhone then sends phone, code, smsId, user id and token to the matching
 * endpoint. The network callbacks and the timer thread never touch views directly: they post
 * numbered messages to fragmentHandler, and doHandler applies each one to the widgets. bindMode is
 * static, so all instances share it; setupViews sets it from the bound-phone argument, onClick
 * reads it to choose bind or unbind, and onDestroyView resets it to 0.
 */
package com.calrovel.live.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.helper.UserInfoManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PhoneBindFragment extends BaseFragment implements TextWatcher {

    /**
     * Bundle key for the bound phone number, despite its name; newInstance writes it and onCreate
     * reads it back into boundPhone.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Length of the resend countdown in seconds; with one tick per second the button shows 59 down
     * to 0 before resend is enabled again.
     */
    private final int totalCountdownSeconds = 60;
    /**
     * These constants are the Message.what values doHandler switches on; startCountdown also posts
     * the literal 299, so none of them may take that value.
     */
    private final int msgCountdownTick = 1;   // 每秒刷新倒计时
    private final int msgResendEnabled = 2;   // 倒计时结束，重新获取验证码
    private final int msgBindSuccess = 3;     // 绑定成功
    private final int msgUnbindSuccess = 5;   // 解绑成功
    private final int msgError = 4;           // 请求错误
    TextView phoneLabelView;
    TextView boundPhoneView;
    ImageView backButton;
    TextView titleView;
    RelativeLayout titleBar;
    RelativeLayout bindContainer;
    EditText phoneInput;
    EditText codeInput;
    TextView sendCodeButton;
    Button submitButton;
    RelativeLayout unbindContainer;
    Button unbindButton;
    /**
     * Reset by startCountdown and then incremented on the Timer thread, where it also gives the
     * remaining seconds sent to the handler.
     */
    private int elapsedSeconds = 0;           // 已经过的秒数
    private String boundPhone;                // 已绑定手机号
    /**
     * Id returned by the SMS-code request; bind and unbind refuse to run while it is null or
     * empty, so a code must be requested first.
     */
    private String smsId;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Static, so it is shared by every instance and outlives each view; onClick treats 4 as the
     * bind request and 6 as the unbind request, and its decimal string is also sent with the
     * SMS-code request.
     */
    private static int bindMode = 4;          // 当前绑定模式

    /**
     * Reads both inputs trimmed and returns silently when the phone fails TCUtils.isMobileNumber,
     * unlike sendSmsCode, which shows a toast. A missing smsId or an empty code shows the
     * incorrect-code toast instead. The request result is handed to doHandler through
     * fragmentHandler rather than applied to views here.
     */
    private void bindPhone() {
        final String phoneNumber = phoneInput.getText().toString().trim();
        final String code = codeInput.getText().toString().trim();

        if (!TCUtils.isMobileNumber(phoneNumber)) {
            return;
        }

        if (smsId == null || smsId.isEmpty() || code.isEmpty()) {
            ToastUtils.show(getActivity(), getString(R.string.tips_incorrect_code));
            return;
        }

        HttpAction.getInstance().bindPhone(AppConfig.BIND_PHONE_URL, code, phoneNumber, smsId,
                UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        // A null parse result falls through every branch, so no message is posted
                        // and the screen stays as it is.
                        CommonModel model =
                                (CommonParseModel) JsonUtil.getInstance().fromJson(data, CommonParseModel.class);

                        if (model != null) {
                            if (HttpFunction.isSuccess(model.code)) {
                                // The handler may be gone by the time the response arrives, so
                                // each post checks it first.
                                if (fragmentHandler != null) {
                                    fragmentHandler
                                            .obtainMessage(PhoneBindFragment.this.msgBindSuccess,
                                                    model.message).sendToTarget();
                                }
                                // Caches the new number in the shared user info; the bind-success
                                // branch of doHandler reads it back into the phone input.
                                UserInfoManager.INSTANCE.getUserInfo().setCellphone(phoneNumber);
                            } else {
                                if (fragmentHandler != null) {
                                    fragmentHandler
                                            .obtainMessage(PhoneBindFragment.this.msgError,
                                                    model.message).sendToTarget();
                                }

                            }
                        }


                    }

                });
    }

    /**
     * Same checks and flow as bindPhone, against the unbind endpoint; on success it posts
     * msgUnbindSuccess and leaves the cached cellphone unchanged.
     */
    private void unbindPhone() {
        final String phoneNumber = phoneInput.getText().toString().trim();
        final String code = codeInput.getText().toString().trim();

        if (!TCUtils.isMobileNumber(phoneNumber)) {
            return;
        }
        if (smsId == null || smsId.isEmpty() || code.isEmpty()) {
            ToastUtils.show(getActivity(), getString(R.string.tips_incorrect_code));
            return;
        }

        HttpAction.getInstance().unbindPhone(AppConfig.UNBIND_PHONE_URL, code, phoneNumber, smsId,
                UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        DebugLogs.debug("-------->" + data);
                        CommonModel model =
                                (CommonParseModel) JsonUtil.getInstance().fromJson(data, CommonParseModel.class);
                        if (model != null) {
                            if (HttpFunction.isSuccess(model.code)) {
                                if (fragmentHandler != null) {
                                    fragmentHandler
                                            .obtainMessage(PhoneBindFragment.this.msgUnbindSuccess,
                                                    model.message).sendToTarget();
                                }

                            } else {
                                if (fragmentHandler != null) {
                                    fragmentHandler
                                            .obtainMessage(PhoneBindFragment.this.msgError,
                                                    model.message).sendToTarget();

                                }

                            }
                        }
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit in either input, since setupViews registers this fragment as the watcher
     * on both.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        updateButtonStates();
    }

    /**
     * Changes only colours and backgrounds, never the enabled state: the send button turns red as
     * soon as the phone field holds any character, and submit turns red only when both fields do.
     * The lengths are of the untrimmed text, so a single space counts.
     */
    private void updateButtonStates() {
        if (phoneInput.getText().toString().length() > 0) {
            sendCodeButton.setBackgroundResource(R.drawable.btn_click_bg_red);
            sendCodeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            sendCodeButton.setBackgroundResource(R.drawable.btn_click_bg_grey2);
            sendCodeButton.setTextColor(Color.parseColor("#484B59"));
        }

        if (phoneInput.getText().toString().length() > 0 && codeInput.getText().toString().length() > 0) {
            submitButton.setBackgroundResource(R.drawable.btn_click_bg_red);
            submitButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        } else {
            submitButton.setBackgroundResource(R.drawable.btn_click_bg_grey2);
            submitButton.setTextColor(Color.parseColor("#484B59"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Picks the mode from boundPhone, which onCreate fills from the arguments with "" as the
     * default. An empty number sets mode 4 with unbindContainer shown; a non-empty one sets mode 6
     * with bindContainer shown. It must run after onCreateView has looked up every view it
     * touches.
     */
    private void setupViews() {
        if (boundPhone.isEmpty()) {
            unbindContainer.setVisibility(View.VISIBLE);
            bindContainer.setVisibility(View.GONE);
            bindMode = 4;
        } else {
            unbindContainer.setVisibility(View.GONE);
            bindContainer.setVisibility(View.VISIBLE);
            bindMode = 6;
        }

        boundPhoneView.setText(TCUtils.maskPhone(boundPhone));

        // 沉浸式状态栏适配不同高度
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up the title bar is pushed down by App.statusBarHeight to clear the
            // status bar; the new params are WRAP_CONTENT with no layout rules, and setMargins
            // takes pixels, so the left margin is 15 px.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(15, App.statusBarHeight, 0, 0);
            titleBar.setLayoutParams(layoutParams);
        }

        // All four buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        backButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);

    }

    /**
     * Validates the trimmed phone, then requests a code, sending bindMode as its decimal string,
     * for example "4" in bind mode. On success it stores the smsid from the response data and
     * restarts the countdown; a server error is posted as msgError, and an invalid number only
     * shows a toast.
     */
    private void sendSmsCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TCUtils.isMobileNumber(phone)) {
            HttpAction.getInstance().sendBindSmsCode(AppConfig.BIND_SMS_CODE_URL, phone, String.valueOf(bindMode),
                    new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);

                            CommonParseModel model =
                                    JsonUtil.getInstance().fromJson(data, CommonParseModel.class);
                            if (model != null) {
                                if (HttpFunction.isSuccess(model.code)) {
                                    JSONObject js;
                                    try {
                                        // model.data is turned back into text and parsed as a JSON
                                        // object; optString gives "" when smsid is absent, which
                                        // bind and unbind then reject.
                                        js = NBSJSONObjectInstrumentation.init(model.data.toString());
                                        smsId = js.optString("smsid");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Stopping first means a second successful request replaces
                                    // the running timer instead of adding another one.
                                    stopCountdown();
                                    startCountdown();
                                } else {
                                    fragmentHandler.obtainMessage(msgError, model.message).sendToTarget();
                                }

                            }

                        }
                    });
        } else {
            ToastUtils.show(getActivity(), getString(R.string.tips_input_correct_phone));
        }
    }

    /**
     * Resets the counter and schedules a task every 1000 ms with no initial delay, running on the
     * Timer's own thread. Because of the post-increment, runs 1 to 60 post 59 down to 0, and run
     * 61 sees 60 >= 60, posts msgResendEnabled and cancels the timer. The 299 message disables the
     * send button while the countdown runs.
     */
    private void startCountdown() {
        elapsedSeconds = 0;
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                if (elapsedSeconds++ >= totalCountdownSeconds) {
                    fragmentHandler.sendEmptyMessage(msgResendEnabled);
                    // Cancelling from inside the running task is allowed, and it clears both
                    // fields, so a later stopCountdown finds nothing to cancel.
                    stopCountdown();
                } else {
                    fragmentHandler.obtainMessage(msgCountdownTick,
                            (totalCountdownSeconds - elapsedSeconds)).sendToTarget();
                }
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
        fragmentHandler.obtainMessage(299).sendToTarget();

    }

    /**
     * Each step is null-checked, so calling it with no countdown scheduled does nothing; it is
     * called from sendSmsCode, from the timer task itself and from onDestroyView.
     */
    private void stopCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTask = null;
        countdownTimer = null;
    }

    @Override
    public void onResume() {
        // The tracing hooks wrap the super call, with the begin call before it and the end call
        // after it; onStart follows the same pattern.
        NBSFragmentSession.fragmentSessionResumeBegin(PhoneBindFragment.class.getName(), "com.calrovel.live.fragment.PhoneBindFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PhoneBindFragment.class.getName(), "com.calrovel.live.fragment.PhoneBindFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PhoneBindFragment.class.getName(), isVisible());
        super.onPause();
    }

    /**
     * Stops the countdown so the timer no longer posts to the handler once the views are gone, and
     * sets the shared bindMode to 0 so neither submit branch in onClick matches until setupViews
     * runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCountdown();
        bindMode = 0;
    }

    /**
     * param1 is stored as the argument that onCreate reads into boundPhone; an empty string makes
     * setupViews choose mode 4, any other value mode 6.
     */
    public static PhoneBindFragment newInstance(String param1) {
        PhoneBindFragment fragment = new PhoneBindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POSITION, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(PhoneBindFragment.class.getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            boundPhone = args.getString(ARG_POSITION, "");
        }
        NBSFragmentSession.fragmentOnCreateEnd(PhoneBindFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PhoneBindFragment.class.getName(), "com.calrovel.live.fragment.PhoneBindFragment", container);
        // Every view field is assigned here before setupViews, which uses all of them.
        View root = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        phoneLabelView = (TextView) root.findViewById(R.id.str);
        boundPhoneView = (TextView) root.findViewById(R.id.strPhone);
        // This id comes from com.alrato.live.R, as does its case in onClick, so both must name the
        // same id.
        backButton = (ImageView) root.findViewById(com.alrato.live.R.id.btn_back);
        titleView = (TextView) root.findViewById(R.id.title);
        titleBar = (RelativeLayout) root.findViewById(R.id.layout_bar);
        bindContainer = (RelativeLayout) root.findViewById(R.id.IsBind);
        phoneInput = (EditText) root.findViewById(R.id.userId);
        codeInput = (EditText) root.findViewById(R.id.code);
        sendCodeButton = (TextView) root.findViewById(R.id.strCode);
        submitButton = (Button) root.findViewById(R.id.btn_login);
        unbindContainer = (RelativeLayout) root.findViewById(R.id.layoutBind);
        unbindButton = (Button) root.findViewById(R.id.btnUnBind);
        setupViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(PhoneBindFragment.class.getName(), "com.calrovel.live.fragment.PhoneBindFragment");
        return root;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PhoneBindFragment.class.getName(), "com.calrovel.live.fragment.PhoneBindFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PhoneBindFragment.class.getName(), "com.calrovel.live.fragment.PhoneBindFragment");
    }

    /**
     * Dispatches by view id. Submit relabels the button and calls bindPhone in mode 4 or
     * unbindPhone in mode 6, and does nothing in any other mode, such as the 0 left by
     * onDestroyView.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);

        switch (v.getId()) {
            case R.id.strCode:
                sendSmsCode();
                break;
            case R.id.btn_login:
                if (bindMode == 4) {
                    submitButton.setText(R.string.str_binding);
                    bindPhone();
                } else if (bindMode == 6) {
                    submitButton.setText(R.string.str_unbinded);
                    unbindPhone();
                }
                break;
            case com.alrato.live.R.id.btn_back:
                getActivity().finish();
                break;
            // Switches the form to the unbind layout and clears the code, but leaves bindMode as
            // it was.
            case R.id.btnUnBind:
                // 点击进入解绑界面
                titleView.setText(R.string.str_unbinded);
                submitButton.setText(R.string.str_unbinded);
                codeInput.setText("");
                unbindContainer.setVisibility(View.VISIBLE);
                bindContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Applies the messages posted by the timer and the network callbacks: the tick carries the
     * remaining seconds as an Integer in obj, and the success and error messages carry the
     * server's message text.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case msgCountdownTick:
                sendCodeButton.setText(msg.obj.toString()); // 更新倒计时
                break;
            // Posted by startCountdown; it disables the send button until msgResendEnabled enables
            // it again.
            case 299:
                sendCodeButton
                        .setEnabled(false);
                sendCodeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white)); // 倒计时禁用按钮
                break;
            case msgResendEnabled:
                sendCodeButton.setText(R.string.str_resend_the_authentication_code); // 倒计时结束
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            // Shows the server message, restores the bind layout with the cached number and then
            // finishes the host activity.
            case msgBindSuccess:
                ToastUtils.show(getActivity(), (String) msg.obj);
                titleView.setText(R.string.str_bind_phone);
                phoneInput.setText(UserInfoManager.INSTANCE.getUserInfo().getCellphone());
                unbindContainer.setVisibility(View.GONE);
                bindContainer.setVisibility(View.VISIBLE);
                getActivity().finish();
                break;
            // Unlike bind success, no toast is shown before the activity finishes.
            case msgUnbindSuccess:
                titleView.setText(R.string.str_bind_phone);
                unbindContainer.setVisibility(View.VISIBLE);
                bindContainer.setVisibility(View.GONE);
                submitButton.setText(R.string.str_binding);
                getActivity().finish();
                break;
            case msgError:
                ToastUtils.show(getActivity(), (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
