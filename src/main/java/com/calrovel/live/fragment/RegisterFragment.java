/*
 * Drives one form for either registering (type 1) or changing the password (type 3), using a phone
 * number, an SMS code and a password. Edits to the three fields recolor the send-code and submit
 * buttons. Tapping send-code checks the phone, requests a code and starts a java.util.Timer
 * countdown whose ticks go to fragmentHandler and are shown by doHandler. Submit checks the inputs
 * locally, then sends them with the smsId saved from the code response; results return on the UI
 * thread and end as message 257 or 261. The countdown state (time, isCounting, tExit, task) is
 * shared by the click path, the timer thread and onDestroyView.
 */
package com.calrovel.live.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.bean.user.LoginModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册/修改密码页面
 */
@NBSInstrumented
public class RegisterFragment extends BaseFragment implements TextWatcher {
	/**
	 * Bundle key under which newInstance stores the page type and onCreate reads it back.
	 */
	private static final String KEY_POSITION = "position";

	public NBSTraceUnit traceUnit;

	// 电话号码输入框
	EditText phoneEditText;
	// 验证码输入框
	EditText codeEditText;
	// 验证码输入框（父View）
	LinearLayout codeLayout;
	// 密码输入框
	EditText passwordEditText;
	// 提交按钮
	Button submitButton;
	// 验证码
	TextView sendCodeButton;
	// 顶部返回按钮
	ImageView backButton;
	// 顶部标题
	TextView titleTextView;

	// 顶部导航栏layout
	RelativeLayout barLayout;

	//是否正在倒计时
	private boolean isCounting = false;
	
	/**
	 * Both are null until startCountdown runs, and stopCountdown nulls them again, so null means
	 * no countdown is running.
	 */
	private Timer tExit;
	private TimerTask task;
	
	/**
	 * 60 ticks at a 1000 ms period give about sixty seconds; aheadTime and expired are the
	 * Message.what codes the timer task posts and doHandler switches on.
	 */
	private final int countdown = 60;
	private final int aheadTime = 1;
	private final int expired = 2;
	/**
	 * Number of ticks since startCountdown reset it to 0; only the timer task advances it.
	 */
	private int time = 0;
	/**
	 * Filled from the "smsid" field of a successful code response and sent with register and
	 * modifyPassword; it stays null until a code request succeeds.
	 */
	private String smsId;

	/**
	 * Runs for every edit of any of the three fields, so the button colors follow the input as it
	 * is typed.
	 */
	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		updateButtonStates();
	}

	private void updateButtonStates() {
		// Send-code looks active only for an 11-character phone while the button is enabled;
		// during a countdown it is disabled, so it stays grey even for a full number, and
		// "1380013800" (10 characters) is grey too.
		if (phoneEditText.getText().toString().length() == 11 && sendCodeButton.isEnabled()) {
			//同时符合上面2个条件的绘制按钮可用背景
			sendCodeButton.setBackgroundResource(R.drawable.btn_click_bg_red);//背景
			sendCodeButton.setTextColor(Color.parseColor("#FFFFFF"));//字的颜色
		} else {
			//其余全灰
			sendCodeButton.setBackgroundResource(R.drawable.btn_click_bg_959595);//背景
			sendCodeButton.setTextColor(Color.parseColor("#484B59"));//字的颜色
		}
		//只有三个都有值的时候才会是红色按钮
		if (phoneEditText.getText().toString().equals("") || passwordEditText.getText().toString().equals("") || codeEditText.getText().toString().equals("")){
			// Any empty field selects this look; it only changes appearance, and the button stays
			// clickable, so register and modifyPassword repeat their own checks.
			submitButton.setBackgroundResource(R.drawable.btn_click_bg_3eaafe);//背景
			submitButton.setTextColor(Color.parseColor("#484B59"));//字的颜色
		}else {
			submitButton.setBackgroundResource(R.drawable.btn_click_bg_red);//背景
			submitButton.setTextColor(Color.parseColor("#FFFFFF"));//字的颜色
		}

	}

	/**
	 * beforeTextChanged and afterTextChanged are empty; the TextWatcher interface requires them,
	 * and all the work is done in onTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	/**
	 * 当前页面的类型（1 注册，3 修改密码）
	 */
	private int type;

	/**
	 * Without arguments type stays 0, which matches no case in updateTitleByType or in the submit
	 * switch in onClick.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These tracing hooks bracket the lifecycle work; the same pattern repeats in
		// onCreateView, onStart, onResume and onPause.
		NBSTraceEngine.startTracingInFragment(RegisterFragment.class.getName());

		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();

		if (null != bundle) {
			type = bundle.getInt(KEY_POSITION, 0);
		}

		NBSFragmentSession.fragmentOnCreateEnd(RegisterFragment.class.getName());
	}

	/**
	 * 根据页面的类型更新标题
	 */
	private void updateTitleByType() {
		// Only 1 and 3 change anything; any other value keeps the layout's default texts.
		switch (type) {
		case 1:
			titleTextView.setText(R.string.str_register);
			break;
		case 3:
			titleTextView.setText(R.string.str_modify_pwd);
			submitButton.setText(R.string.str_confirm_pwd);
			passwordEditText.setHint(R.string.str_new_pwd);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(RegisterFragment.class.getName(),"com.calrovel.live.fragment.RegisterFragment",container);

		// 沉浸式状态栏
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later content is laid out under a tinted status bar; on KitKat the
			// translucent flag is ORed in so the window's other flags are kept.
			getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.app_bg));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
			getActivity().getWindow().setAttributes(localLayoutParams);
		}
		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_register, container, false);
		phoneEditText = rootView.findViewById(R.id.userId);
		codeEditText = rootView.findViewById(R.id.code);
		codeLayout = rootView.findViewById(R.id.layout_code);
		passwordEditText = rootView.findViewById(R.id.passWord);
		submitButton = rootView.findViewById(R.id.btn_login);
		sendCodeButton = rootView.findViewById(R.id.strCode);
		backButton = rootView.findViewById(com.alrato.live.R.id.btn_back);
		titleTextView = rootView.findViewById(R.id.title);
		barLayout = rootView.findViewById(R.id.layout_bar);
		
		// initView and updateTitleByType need every field above to be looked up first, since they
		// register listeners on these views and write to them.
		initView(rootView);
		// 根据不同的type更新title
		updateTitleByType();
		NBSFragmentSession.fragmentOnCreateViewEnd(RegisterFragment.class.getName(),"com.calrovel.live.fragment.RegisterFragment");
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the timer so it stops posting ticks once the views are gone.
		stopCountdown();
	}

	private void initView(View view) {
		// 登录/注册
		submitButton.setOnClickListener(this);
		// 获取验证码
		sendCodeButton.setOnClickListener(this);
		// 返回
		backButton.setOnClickListener(this);

		// One watcher serves all three fields, so every edit re-runs updateButtonStates.
		phoneEditText.addTextChangedListener(this);
		codeEditText.addTextChangedListener(this);
		passwordEditText.addTextChangedListener(this);

		// On Marshmallow and later the phone-state permission is asked for as soon as the view is
		// built, and again before each code request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPhonePermission();
		}
	}

	/**
	 * 按页面类型创建实例
	 */
	public static RegisterFragment newInstance(int accountType) {
		// The type travels in the fragment arguments, which the framework keeps when the fragment
		// is recreated.
		RegisterFragment fragment = new RegisterFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, accountType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void doHandler(Message msg) {
		super.doHandler(msg);
		// Handles messages from the timer task (1 and 2) and from the request callbacks (257 and
		// 261).
		switch (msg.what) {
		case aheadTime:
			// msg.obj is the boxed number of seconds left, for example 59 after the first tick.
			sendCodeButton.setText(msg.obj.toString());
			break;
		case expired:
			sendCodeButton.setText(getString(R.string.str_resend_the_authentication_code));
			// 重新激活按钮
			sendCodeButton.setEnabled(true);
			if (!phoneEditText.getText().toString().equals("")){
				sendCodeButton.setBackgroundResource(R.drawable.btn_click_bg_red);//背景
			}
			sendCodeButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));//字的颜色
			break;
		case 257: // 注册成功
			// Sent by register only after the login data has been stored.
			startActivity(new Intent(getActivity(), TabMenuActivity.class)); //登录成功跳转页面
			break;
	    case 261: // 修改密码成功
	    	// Sent 1000 ms after the success toast, so the toast is shown before the activity
	    	// closes.
	    	getActivity().finish();
	    	break;
		}
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v,this);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.strCode: // 验证码
			// Ignores taps while a countdown runs; startCountdown also disables the button.
			if (!isCounting) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPhonePermission();
				}
				sendVerificationCode();
			}

			break;
		case R.id.btn_login: // 注册/修改密码
			// The dialog is shown before dispatch; each validation failure in register and
			// modifyPassword dismisses it, and the success callbacks dismiss it on the UI thread.
			LoadingDialog.show(getActivity());
			switch (type) {
			case 1:
				register();
				break;
			case 3:
				modifyPassword();
				break;
			}
			break;
		case com.alrato.live.R.id.btn_back:
			getActivity().finish();
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * 注册
	 */
	private void register() {
		// Checks run in the order phone, password length, then a non-empty code; the first failure
		// shows its toast, dismisses the dialog and returns before any request.
		try{
			String phone = phoneEditText.getText().toString().trim();
			String pwd = passwordEditText.getText().toString().trim();
			String vcode = codeEditText.getText().toString().trim();

			boolean isPhoneNumber = TCUtils.isValidPhone(phone);
			boolean isPwdLengthCorrect = TCUtils.isValidPasswordLength(pwd);

			if (!isPhoneNumber) {
				LoadingDialog.dismiss();
				ToastUtils.show(getActivity(), getString(R.string.tips_registed_phone));
				return;
			}

			if (!isPwdLengthCorrect) {
				ToastUtils.show(getActivity(), getString(R.string.tips_pwd_length));
				LoadingDialog.dismiss();
				return;
			}
			if (vcode.isEmpty()) {
				ToastUtils.show(getActivity(), getString(R.string.tips_incorrect_code));
				LoadingDialog.dismiss();
				return;
			}
			// smsId comes from the last successful code request, together with the device id and
			// channel kept by the app.
			HttpAction.getInstance().register(AppConfig.REGISTER_URL, phone, pwd, vcode, smsId, App.imei, AppConfig.CHANNEL, new HttpBusinessCallback() {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);

					// The anonymous TypeToken subclass carries the generic type, so data is parsed
					// as a LoginModel.
					final CommonParseModel<LoginModel> parseModel = (CommonParseModel<LoginModel>) JsonUtil.getInstance().fromJson(response, new
							TypeToken<CommonParseModel<LoginModel>>() {
							}.getType());

					if (parseModel != null) {
						try {
							// The callback hops to the UI thread for its view work; if the
							// fragment is detached getActivity() returns null, and the
							// NullPointerException is caught below.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LoadingDialog.dismiss();
									if (HttpFunction.isSuccess(parseModel.code)) {
										// The login data is stored in both App and UserInfoManager
										// before message 257 leaves the page.
										App.setRecharge(parseModel.data);
										UserInfoManager.INSTANCE.updateLoginModel(parseModel.data);
										fragmentHandler.obtainMessage(257).sendToTarget();
									} else {
										ToastUtils.show(getActivity(), parseModel.message);
									}
								}
							});
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					} else {
						// When parsing fails, the dialog is still dismissed so it does not stay on
						// screen.
						try {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LoadingDialog.dismiss();
								}
							});
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 修改登录密码
	 */
	private void modifyPassword() {

		String phone = phoneEditText.getText().toString().trim();
		String pwd = passwordEditText.getText().toString().trim();
		String vcode = codeEditText.getText().toString().trim();

		boolean isPhoneNumber = TCUtils.isValidPhone(phone);
		boolean isPwdLengthCorrect = TCUtils.isValidPasswordLength(pwd);

		// Same checks as register, but an invalid phone gets the account-phone message.
		if (!isPhoneNumber) {
			LoadingDialog.dismiss();
			ToastUtils.show(getActivity(), getString(R.string.tips_account_phone));
			return;
		}

		if (!isPwdLengthCorrect) {
			ToastUtils.show(getActivity(), getString(R.string.tips_pwd_length));
			LoadingDialog.dismiss();
			return;
		}

		if (vcode.isEmpty()) {
			ToastUtils.show(getActivity(), getString(R.string.tips_incorrect_code));
			LoadingDialog.dismiss();
			return;
		}

		// Unlike register, only the phone, password, code and smsId are sent.
		HttpAction.getInstance().modifyPassword(AppConfig.MODIFY_PWD_URL, phone, pwd, vcode, smsId, new HttpBusinessCallback() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingDialog.dismiss();
							// Here parsing runs on the UI thread after the dialog is dismissed; a
							// null model shows no message.
							CommonModel model = (CommonParseModel) JsonUtil.getInstance().fromJson(response, CommonParseModel.class);
							if (model != null) {
								if (HttpFunction.isSuccess(model.code)) {
									ToastUtils.show(getActivity(), getString(R.string.tips_modify_success));
									if (fragmentHandler != null){
										fragmentHandler.sendEmptyMessageDelayed(261,1000);
									}
								} else {
									ToastUtils.show(getActivity(), model.message);
								}
							}
						}
					});
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Identifies this request in the permission-result callback.
	 */
	private static final int REQUEST_PERMISSION_CODE = 1;
	private static final String[] PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE};

	private void requestPhonePermission() {
		// Every entry is checked; one missing permission triggers a request for the whole array.
		boolean hasAllPermissions = true;
		for (String permission : PERMISSIONS) {
			int result = PermissionChecker.checkSelfPermission(getActivity(), permission);
			if (result != PackageManager.PERMISSION_GRANTED) {
				hasAllPermissions = false;
			}
		}

		if (!hasAllPermissions) {
			ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, REQUEST_PERMISSION_CODE);
		}
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(RegisterFragment.class.getName(), RegisterFragment.this.isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(RegisterFragment.class.getName(),"com.calrovel.live.fragment.RegisterFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(RegisterFragment.class.getName(),"com.calrovel.live.fragment.RegisterFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(RegisterFragment.class.getName(),"com.calrovel.live.fragment.RegisterFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(RegisterFragment.class.getName(),"com.calrovel.live.fragment.RegisterFragment");
	}

	private void sendVerificationCode() {
		String phone = phoneEditText.getText().toString().trim();
		// 验证手机号并发送验证码
		if (TCUtils.isValidPhone(phone)) {
			// The page type is sent as a string, for example "3" on the change-password page.
			HttpAction.getInstance().sendSmsCode(AppConfig.SMS_CODE_URL, phone, String.valueOf(type), new HttpBusinessCallback() {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);

					final CommonParseModel parseModel = JsonUtil.getInstance().fromJson(response, CommonParseModel.class);
					if (parseModel != null) {
						// 验证码请求成功，保存smsid
						if (HttpFunction.isSuccess(parseModel.code)) {
							try {
								// data is turned back into text and parsed as a JSONObject;
								// optString does not throw when "smsid" is missing.
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(parseModel.data.toString());
								smsId = jsonObject.optString("smsid");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// 如果验证码请求结果返回错误，停止倒计时的进行并提示后台返回错误
							try {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// On a server error the countdown is undone and the button
										// restored, so the user can ask again at once.
										isCounting = false;
										sendCodeButton.setEnabled(true);
										sendCodeButton.setText(R.string.str_send_code);
										stopCountdown();
										ToastUtils.show(getActivity(), parseModel.message);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});

			// 开始倒计时
			stopCountdown();
			// The countdown starts as soon as the request is queued, without waiting for the
			// reply; stopCountdown runs first so an older timer never runs alongside the new one.
			startCountdown();

		} else {
			// 如果手机号输入错误，提示用户重新输入
			ToastUtils.show(getActivity(),getString(R.string.tips_input_correct_phone));
		}
	}

	private void startCountdown() {
		
		// Resets the tick counter so each countdown starts again from 60.
		time = 0;
		isCounting = true;	
		tExit = new Timer();
		task = new TimerTask() {
			public void run() {
				// Post-increment: the first tick (delay 0) tests 0, sets time to 1 and posts 59;
				// the tick that tests 59 posts 0; the next one tests 60 and posts expired.
				if(time++ >= countdown) {
					fragmentHandler.sendEmptyMessage(expired);
					// The task clears the flag and cancels its own timer, which ends the ticks
					// after expired.
					isCounting = false;
					stopCountdown();
				} else {
					int i = countdown - time;
					fragmentHandler.obtainMessage(aheadTime,i).sendToTarget();
				}
			}
		};

		// The grey look is set at once, and because the button is disabled just below,
		// updateButtonStates keeps it grey until expired.
		sendCodeButton.setBackgroundResource(R.drawable.btn_click_bg_959595);//背景
		sendCodeButton.setTextColor(Color.parseColor("#484B59"));//字的颜色
		tExit.schedule(task, 0, 1000);
		fragmentHandler.obtainMessage().sendToTarget();
		sendCodeButton.setEnabled(false);
	}
	
	/**
	 * With no countdown running the null checks make this a no-op; a cancelled Timer cannot be
	 * rescheduled, so startCountdown always builds a new one.
	 */
	private void stopCountdown() {
		isCounting = false;
		if (task != null){
			task.cancel();
			task = null;
		}

		if (tExit != null){
			tExit.cancel();
			tExit = null;
		}

		task = null;
		tExit = null;
	}
}
