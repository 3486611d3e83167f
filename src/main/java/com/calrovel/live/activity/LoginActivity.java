/*
 * Login screen offering account/password login and third-party login through QQ or WeChat
 * authorization via ShareUtils. Both paths send their request through HttpAction and post the raw
 * server reply to the activity's handler as message 261. doHandler parses the reply into a
 * CommonParseModel<LoginModel>, stores the user in App and UserInfoManager on success, then posts
 * 257 to open TabMenuActivity and finish. Network failures post 1111 and authorization errors post
 * 284, and each becomes a toast. Password login and the login_img_weixin_n path first require the
 * "cleannetread" preference to be true; otherwise CleanNetDialog is shown and no request is made.
 */
package com.calrovel.live.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.CleanNetDialog;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.funaction.ShareUtils;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.bean.user.LoginModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LoginActivity extends BaseActivity implements ShareUtils.ShareCallBack, TextWatcher {

	public NBSTraceUnit _nbs_trace;

    ImageView backButton;
    EditText userIdInput;
    EditText passwordInput;
    Button loginButton;

    TextView forgetPwdButton;
    TextView registerButton;
    ImageView qqLoginButton;
    ImageView weixinLoginButton;
    ImageView sinaLoginButton;
    ImageView userLoginBackButton;
    ImageView weixinNLoginButton;

    /**
     * Set by the click that starts authorization ("qq" or "weixin"). onComplete dispatches on it,
     * and loginWithPlatform sends it to the server as the platform name.
     */
    private String								loginPlatform;
    /**
     * Last reply parsed in doHandler for message 261. Its code decides between storing the user
     * and showing the server message.
     */
    private CommonParseModel<LoginModel> loginResult;
    private              ShareUtils shareUtils;
    private              boolean           fromWeixinNLogin     = false;
    /**
     * Created on first need and reused for every later show.
     */
    private CleanNetDialog cleanNetDialog;

    /**
     * Runs on every text change in either field. When both are non-empty the button gets the red
     * background, otherwise the 3eaafe one; the text stays white either way. Input is not trimmed
     * here, so a field holding only spaces counts as filled, while onClick trims before sending.
     */
    private void updateLoginButton() {
        if (!userIdInput.getText().toString().equals("") && !passwordInput.getText().toString().equals("")) {
            loginButton.setBackgroundResource(R.drawable.btn_click_bg_red);
            loginButton.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            loginButton.setBackgroundResource(R.drawable.btn_click_bg_3eaafe);
            loginButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    private void initViews(){
        // This id comes from com.alrato.live.R, and onClick matches it against the same class, so
        // both places must use one R.
        backButton = (ImageView) findViewById(com.alrato.live.R.id.btn_back);
        userIdInput = (EditText) findViewById(R.id.userId);
        passwordInput = (EditText) findViewById(R.id.passWord);
        loginButton = (Button) findViewById(R.id.btn_login);
        weixinNLoginButton = (ImageView) findViewById(R.id.login_img_weixin_n);
        forgetPwdButton = (TextView) findViewById(R.id.btn_forgetPwd);
        registerButton = (TextView) findViewById(R.id.btn_register);
        qqLoginButton = (ImageView) findViewById(R.id.btn_login_qq);
        weixinLoginButton = (ImageView) findViewById(R.id.btn_login_weixin);
        sinaLoginButton = (ImageView) findViewById(R.id.btn_login_sina);
        userLoginBackButton = (ImageView) findViewById(R.id.iv_user_login_back);

        // Every click listener is this activity, so onClick dispatches on the view id.
        loginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);
        sinaLoginButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        weixinNLoginButton.setOnClickListener(this);

        registerButton = null;
        userLoginBackButton.setOnClickListener(this);
        shareUtils = new ShareUtils();

        // Both fields share one TextWatcher, this activity, so editing either one re-evaluates the
        // button state.
        userIdInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
    }

    private void showCleanNetDialog() {
        // Lazy creation keeps a single dialog instance; each login attempt without the preference
        // shows it again under the "dialog" tag.
        if (cleanNetDialog == null) {
            cleanNetDialog = CleanNetDialog.newInstance();
        }
        cleanNetDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Called from onComplete after authorization succeeds. It reads the profile the platform
     * stored in its local db as JSON, then takes nickname, icon, gender and the id under idKey.
     * optString yields an empty value for a missing key rather than throwing, so absent fields are
     * still sent.
     */
    private void loginWithPlatform(Platform platform, String idKey, final String platformName){
        String json = platform.getDb().exportData();
        JSONObject jsonObject;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(json);
            final String nickname	 = jsonObject.optString("nickname");//昵称
            final String avatar	 = jsonObject.optString("icon");//头像
            final String sex	 = jsonObject.optString("gender");//性别
            String user_id = "";
            // Example: a QQ id of 10 characters is sent as its last 6. An id shorter than 4
            // characters leaves user_id empty.
            if (platformName.equals("qq")) {
                //QQ 返回的 id 去掉前4位
                String userID = jsonObject.optString(idKey);
                if (userID != null && userID.length() >= 4) {
                    user_id = userID.substring(4);
                }
            } else {
                user_id = jsonObject.optString(idKey);
            }

            // loginPlatform, not platformName, is sent as the platform. For the qq and weixin
            // cases onComplete passes, both hold the same string.
            HttpAction.getInstance().thirdPartyLogin(AppConfig.thirdPartyLoginUrl, loginPlatform,
                    user_id, nickname,
                    avatar, sex, App.imei, AppConfig.loginSource, new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // The handler is read when the reply arrives, and the post is skipped
                            // if it is null.
                            Handler handler = LoginActivity.this.handler;
                            if (handler != null) {
                                handler.obtainMessage(261, result).sendToTarget();
                            }
                        }

                        @Override
                        public void onFailure(Map<String, ?> headerFields) {
                            super.onFailure(headerFields);
                            Handler handler = LoginActivity.this.handler;
                            if (handler != null) {
                                handler.obtainMessage(1111).sendToTarget();
                            }
                        }
                    });
        } catch (JSONException e) {
            // On a JSON parse failure nothing is sent and nothing is posted to the handler.
            e.printStackTrace();
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Message codes are posted by the HTTP callbacks, by onError, and by case 261 itself,
        // which posts 257 after a successful parse.
        switch (msg.what) {

            // Final step of a successful login: close the loading dialog, open the tab screen and
            // remove this screen.
            case 257:
                LoadingDialog.dismiss();
                Intent homeIntent = new Intent(this,TabMenuActivity.class);
                startActivity(homeIntent);
                finish();
                break;
            case 1111:
                ToastUtils.show(this, "无法连接服务器!请检查网络.");
                LoadingDialog.dismiss();
                break;
            case 261:
                // The reply is parsed with a TypeToken because the generic LoginModel type would
                // otherwise be lost. On a success code, isagent, havesendgrab and recharge data go
                // into App, and the model goes into UserInfoManager, before 257 is posted, so the
                // next screen sees the new user.
                loginResult = (CommonParseModel<LoginModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<LoginModel>>() {
                }.getType());
                if (loginResult != null) {
                    if (HttpFunction.isSuccess(loginResult.code)) {
                        App.isUnionHost = loginResult.data.isIsagent();
                        App.havesendgrab = loginResult.data.isHavesendgrab();
                        App.setRecharge(loginResult.data);
                        UserInfoManager.INSTANCE.updateLoginModel(this.loginResult.data);
                        handler.obtainMessage(257).sendToTarget();
                    } else {
                        LoadingDialog.dismiss();
                        // Any failure message containing "account" is replaced by a fixed prompt
                        // to enter a correct account. Other messages are shown as the server sent
                        // them.
                        if (loginResult.message.contains("account"))
                            ToastUtils.show(getApplicationContext(), "请输入正确的账号!");
                        else
                            ToastUtils.show(getApplicationContext(), loginResult.message);
                    }
                }
                break;
            case 284:
                // Posted by onError when platform authorization fails.
                ToastUtils.show(getApplicationContext(), "异常情况请重试!");
                break;
        }
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        LoadingDialog.dismiss();
    }

    @Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
			case com.alrato.live.R.id.btn_back:
				finish();
				break;
			case R.id.btn_login:
				// The flag lives under the "cleannet" preferences and defaults to false. Until it
				// is set, pressing login only shows the dialog.
				if (!SharedPreferencesTool.getBoolean(this, "cleannet", "cleannetread", false)) {
					showCleanNetDialog();
				} else {
					LoadingDialog.show(this);
					// Both values are trimmed before sending, so surrounding spaces never reach
					// the server.
					String userId = userIdInput.getText().toString().trim();
					String passWord = passwordInput.getText().toString().trim();
					HttpAction.getInstance().login(AppConfig.loginUrl, userId, passWord, App.imei, new HttpBusinessCallback() {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							Handler handler = LoginActivity.this.handler;
							if (handler != null) {
								handler.obtainMessage(261, result).sendToTarget();
							}
						}

						@Override
						public void onFailure(Map<String, ?> headerFields) {
							super.onFailure(headerFields);
							Handler handler = LoginActivity.this.handler;
							if (handler != null) {
								handler.obtainMessage(1111).sendToTarget();
							}
						}

					});
				}
				break;
			case R.id.login_img_weixin_n:
				if (!SharedPreferencesTool.getBoolean(this, "cleannet", "cleannetread", false)) {
					showCleanNetDialog();
				} else {
					fromWeixinNLogin = true;
					LoadingDialog.show(this);
					loginPlatform = "weixin";
					// A false return from authorize closes the loading dialog at once. Otherwise
					// the dialog stays up until the authorization callbacks or the server reply
					// close it.
					if (!shareUtils.authorize(this, Wechat.NAME, this)) {
						LoadingDialog.dismiss();
					}
				}
				break;
			case R.id.btn_login_qq:
				// The QQ and btn_login_weixin paths start authorization without the cleannet check
				// that btn_login and login_img_weixin_n apply.
				loginPlatform = "qq";
				LoadingDialog.show(this);
				if (!shareUtils.authorize(this, QQ.NAME, this)) {
					LoadingDialog.dismiss();
				}
				break;
			case R.id.btn_forgetPwd:
				intent = new Intent(this, FragmentTransparentActivtiy.class);
				// Opens the host activity with RegisterFragment0, which it builds as
				// RegisterFragment.newInstance(3). Register below uses RegisterFragment1, built as
				// newInstance(1).
				intent.putExtra("FRAGMENTNAME", "RegisterFragment0");
				startActivity(intent);
				break;
			case R.id.btn_login_weixin:
				loginPlatform = "weixin";
				LoadingDialog.show(this);
				if (!shareUtils.authorize(this, Wechat.NAME, this))
					LoadingDialog.dismiss();
				break;
			case R.id.btn_register:
				intent = new Intent(LoginActivity.this, FragmentTransparentActivtiy.class);
				intent.putExtra("FRAGMENTNAME", "RegisterFragment1");
				startActivity(intent);
				break;
			case R.id.iv_user_login_back:
				finish();
				break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        DebugLogs.debug("------------>" + platform + "-->"  + loginPlatform);
        // Dispatches on the field set at click time, not on the platform argument. qq and weixin
        // read the id from "unionid", weibo from "userID".
        switch (loginPlatform) {
        case "qq":
                loginWithPlatform(platform, "unionid", "qq");
                break;
        case "weixin":
                loginWithPlatform(platform, "unionid", "weixin");
            break;
        case "weibo":
                loginWithPlatform(platform, "userID", "weibo");
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	NBSTraceEngine.startTracing(LoginActivity.class.getName());
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //隐藏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //布局内容全屏显示，显示该Activity之前的Activity全屏布局依旧不变，当前页面会全屏显示，但是状态栏不会被覆盖上，会預留出状态栏的位置，底部有虚拟键
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because every findViewById in initViews needs the inflated
        // layout.
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches any login callback from the TCLoginMgr singleton once this activity is
        // destroyed.
        TCLoginMgr.getInstance().setLoginCallback((TCLoginMgr.TCLoginCallback)null);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // Closes the loading dialog directly, then posts 284 so the error toast is shown from
        // doHandler.
        DebugLogs.debug("------------>" + arg0 + "-->" + arg2);
        LoadingDialog.dismiss();
        Handler handler = this.handler;
        if (handler != null) {
            handler.obtainMessage(284).sendToTarget();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	NBSActionInstrumentation.onKeyDownAction(keyCode,LoginActivity.class.getName());
        // Back always finishes this screen and consumes the event, so super.onKeyDown never sees
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
    	NBSAppInstrumentation.activityResumeBeginIns(LoginActivity.class.getName());
    	super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        updateLoginButton();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    protected void onRestart() {
    	NBSAppInstrumentation.activityRestartBeginIns(LoginActivity.class.getName());
    	super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
    	// The application state monitor hears of start and stop before the super calls. Restart
    	// and resume are wrapped in begin/end calls.
    	NBSApplicationStateMonitor.getInstance().activityStarted(LoginActivity.class.getName());
    	super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
    	NBSApplicationStateMonitor.getInstance().activityStopped(LoginActivity.class.getName());
        super.onStop();
    }
}
