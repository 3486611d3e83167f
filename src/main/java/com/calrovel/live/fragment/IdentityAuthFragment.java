/*
 * Collects a real name, an ID card number and a phone number, and submits them as an identity
 * authentication. Text watchers on the three fields toggle the confirm button. On confirm,
 * submitAuth checks the input, shows a loading dialog and sends the request, and its callback
 * posts the raw result as message 261 to the handler inherited from BaseActivity. doHandler then
 * dismisses the loading dialog and either marks the in-memory login info as authenticated and
 * finishes, or shows the server's message.
 */
package com.calrovel.live.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.BaseActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.PictureObtain;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.helper.UserInfoManager;

/**
 * An activity despite its name. It is passed to setOnClickListener as the click listener, and it
 * receives HTTP results through its doHandler override of BaseActivity.
 */
@NBSInstrumented
public class IdentityAuthFragment extends BaseActivity {

    private boolean submitted = false;
    private String idCardImage = "";
    //导航栏
    LinearLayout titleBar;
    //返回按钮
    ImageView backButton;
    //确认按钮
    Button confirmButton;
    //添加图片按钮
    ImageView addPicView;
    //姓名编辑
    EditText nameEdit;
    //身份证编辑
    EditText idCardEdit;
    //手机号码编辑
    EditText phoneEdit;
    //图片获取
    private PictureObtain pictureObtain;
    //图片地址
    private Uri picUri;
    private String picPath;
    private String uploadPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(IdentityAuthFragment.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_identityauth);
        // The back button id comes from com.alrato.live.R, unlike the other views. The matching case
        // in onClick uses the same constant, so both must change together.
        backButton  = (ImageView) findViewById(com.alrato.live.R.id.btn_back);
        titleBar  = (LinearLayout) findViewById(R.id.layout_bar);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        addPicView = (ImageView) findViewById(R.id.addPic);
        nameEdit = (EditText) findViewById(R.id.relName);
        idCardEdit = (EditText) findViewById(R.id.strCdCard);
        phoneEdit = (EditText) findViewById(R.id.strPhone);

        // Three views share this activity as their click listener. onClick acts only on the
        // confirm and back ids, so a click on the add-picture view reaches only
        // BaseActivity.onClick.
        confirmButton.setOnClickListener(this);
        addPicView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        pictureObtain = new PictureObtain();
        // Confirm starts disabled until some field receives text.
        confirmButton.setEnabled(false);
        //各个控件添加监听
        addInputWatcher(nameEdit);
        addInputWatcher(idCardEdit);
        addInputWatcher(phoneEdit);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * For example, typing in the name field enables confirm. Clearing the phone field then
     * disables it even though the name is filled, and typing again in any field enables it. The
     * button state therefore follows the last edited field, and submitAuth checks all three again.
     * Because onTextChanged runs before afterTextChanged, an edit that empties a field first
     * enables the button and then disables it.
     */
    private void addInputWatcher(EditText edit){
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                confirmButton.setBackgroundResource(R.drawable.btn_click_bg_red);
                confirmButton.setTextColor(ContextCompat.getColor(IdentityAuthFragment.this, R.color.white));
                confirmButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty field disables the button; the background is set to the same
                // drawable as when enabled.
                if (editable.length()<=0) {
                    confirmButton.setBackgroundResource(R.drawable.btn_click_bg_red);
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls wrap all click handling, including
        // BaseActivity's own onClick.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()){
            //确认提交
            case R.id.btnConfirm:
                submitAuth();
                break;
            //返回按钮
            case com.alrato.live.R.id.btn_back:
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // Message 261 is the submit response; the loading dialog is dismissed whatever the
            // outcome.
            case 261:
                final CommonModel mResult = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonModel>() {
                }.getType());
                LoadingDialog.dismiss();
                // Success also needs login info in UserInfoManager. If it is null, a success code
                // falls through to the toast with the server message. setAuth(true) changes only
                // the login info object returned here.
                if (HttpFunction.isSuccess(mResult.code) && UserInfoManager.INSTANCE.getLoginInfo() != null) {
                        UserInfoManager.INSTANCE.getLoginInfo().setAuth(true);
                        ToastUtils.show(IdentityAuthFragment.this, "认证成功！");
                        finish();
                } else {
                    ToastUtils.show(IdentityAuthFragment.this, mResult.message);
                }
                break;
        }

    }

    /**
     * Checks run in order, and the first failure shows its toast and stops. The name and ID number
     * must be non-empty after trimming, and the phone must be non-empty and pass
     * TCUtils.isMobileNumber. The trimmed values are the ones sent.
     */
    private void submitAuth(){
        String real_name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();

        if(real_name.isEmpty()){
            ToastUtils.show(this, "请输入真实姓名!");
        }else if(idCard.isEmpty()){
            ToastUtils.show(this, "请输入身份证号!");
        }else if(phone.isEmpty()){
            ToastUtils.show(this, "请输入手机号码!");
        }else if(! TCUtils.isMobileNumber(phone)) {
            ToastUtils.show(this, "请输入正确的手机号码!");
        }else {
                        // This dialog is dismissed only in doHandler, so it stays up until the
                        // response is handled.
                        LoadingDialog.show(this);
                        HttpAction.getInstance().submitIdentityAuth(AppConfig.IDENTITY_AUTH_API,
                                 UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), real_name,idCard,phone,new HttpBusinessCallback() {
                                    @Override
                                    public void onResponse(String result) {
                                        super.onResponse(result);
                                        // The result is posted unparsed; doHandler does the
                                        // parsing on the handler's thread.
                                        if (handler != null) {
                                            handler.obtainMessage(261, result).sendToTarget();
                                        }
                                    }
                                });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press before BaseActivity handles it.
        NBSActionInstrumentation.onKeyDownAction(keyCode, IdentityAuthFragment.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its super call with the agent's begin and end calls, so
        // the measured span covers the superclass work.
        NBSAppInstrumentation.activityRestartBeginIns(IdentityAuthFragment.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(IdentityAuthFragment.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(IdentityAuthFragment.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(IdentityAuthFragment.class.getName());
        super.onStop();
    }



    public NBSTraceUnit _nbs_trace;
}
