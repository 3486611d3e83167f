/*
 * Receives requests from WeChat through the ShareSDK handler base class. A request carrying an app
 * message relaunches this app through its own launch intent. A show-message request whose media
 * object is an app-extend object shows that object's extInfo in a short toast. The create, key,
 * restart, resume and start callbacks call the instrumentation library both before and after the
 * superclass method, so each trace covers the base activity's own work.
 */
package com.alrato.live.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class WXEntryActivity extends WechatHandlerActivity {


	/**
	 * 处理微信发出的向第三方应用请求app message
	 * <p>
	 * 此处仅打开应用自身
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// A null message launches nothing.
		if (msg != null) {
			// The launch intent is looked up from this app's own package name, so the app opens at
			// its normal entry point.
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	/**
	 * 处理微信向第三方应用发起的消息
	 * <p>
	 * 此处只是将附带的自定义信息以Toast展示出来
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// The instanceof test guards the cast below, so media objects of any other type are
		// ignored.
		if (msg != null && msg.mediaObject != null
			&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	public NBSTraceUnit _nbs_trace;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate, so the base class's handling of the incoming
		// intent is inside the trace.
		NBSTraceEngine.startTracing(WXEntryActivity.class.getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		NBSActionInstrumentation.onKeyDownAction(keyCode,WXEntryActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart(){
		// The begin call comes before super.onRestart and the end call after it.
		NBSAppInstrumentation.activityRestartBeginIns(WXEntryActivity.class.getName());     super.onRestart(); NBSAppInstrumentation.activityRestartEndIns();     }
	@Override
	protected void onResume(){
		NBSAppInstrumentation.activityResumeBeginIns(WXEntryActivity.class.getName());     super.onResume(); NBSAppInstrumentation.activityResumeEndIns();     }
	@Override
	protected void onStart(){
		NBSApplicationStateMonitor.getInstance().activityStarted(WXEntryActivity.class.getName());     super.onStart(); NBSAppInstrumentation.activityStartEndIns();     }
	@Override
	protected void onStop(){
		NBSApplicationStateMonitor.getInstance().activityStopped(WXEntryActivity.class.getName());     super.onStop();     }

}
