/*
 * Handles JPush broadcasts by their action. Registration, connection, open and rich-push events
 * are only logged. A custom message becomes a notification plus a forced logout. A received
 * notification becomes a room notification that carries a LiveModel built from its extras.
 * onReceive stores the Context in a field before anything else, because showRoomNotification reads
 * the field instead of taking a parameter. pushMessage is shared by the two notification paths:
 * the custom-message path sets it from the message body, and the notification path sets it from
 * the title.
 */
package com.calrovel.live.jpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calrovel.live.R;
import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.NotificationUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
@NBSInstrumented
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Text shown in the notifications. If a broadcast supplies neither a message nor a title, it
	 * keeps whatever value it had before, which is null on a fresh instance.
	 */
	private String pushMessage = null;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		this.context = context;
		// logExtras runs before the action is checked, so the extras of every broadcast are
		// dumped, including unhandled actions.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + logExtras(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			// The same message body is used for the notification, the toast and nothing else; no
			// extras are read on this path.
			pushMessage = bundle.getString("cn.jpush.android.MESSAGE");
			// Notification id 3 is used, and the message is passed as both of the last two text
			// arguments.
			NotificationUtil.showNotification(this.context, 3, this.context.getString(R.string.app_name), pushMessage,pushMessage);
			/**
			 * 1.跳转登录页面
			 * 2.清除登录信息
			 */
			Intent nent = new Intent(context, LoginActivity.class);
			ToastUtils.show(context, pushMessage);
			nent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 and flags 0 are used; FLAG_ACTIVITY_NEW_TASK is needed because a
			// non-activity Context starts the login screen.
			PendingIntent restartIntent = PendingIntent.getActivity(context, 0, nent, 0);
			AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// An RTC alarm 200 ms after the current wall-clock time launches LoginActivity through
			// the system. The launch therefore does not depend on this receiver or on the
			// activities handled by the logout and finishActivity calls that run right after
			// scheduling.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200,restartIntent);
			UserInfoManager.INSTANCE.onLogout();
			App.getInstance()
					.finishActivity();
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			// Notification arrivals are turned into a room notification; the return value is
			// ignored.
			showRoomNotification(bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String logExtras(Bundle bundle) {
		String ret = "";
		// Each extra is printed to DebugLogs with a getter that matches its type: the notification
		// id as int, the connection flag as boolean, EXTRA expanded key by key from its JSON
		// object, and everything else as a string. ret is not written by the loop, so the returned
		// string is the empty string it starts as.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				DebugLogs.log("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				DebugLogs.log("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					// A missing or empty EXTRA is skipped, so no JSON parse is attempted.
					continue;
				}
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        DebugLogs.log("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }

				} catch (JSONException e) {
					// Invalid JSON logs one error, and the loop carries on with the next key.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				DebugLogs.log("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return ret;
	}

	/**
	 * Builds at most one LiveModel from the EXTRA JSON and then always shows notification id 4
	 * that opens NewRoomActivity. If EXTRA is missing or fails to parse, the notification still
	 * goes out, with a default model and an empty roomList.
	 */
	private String showRoomNotification(Bundle bundle) {
		LiveModel model = new LiveModel();
		ArrayList<LiveModel> roomList = new ArrayList<>();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				DebugLogs.log("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				DebugLogs.log("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(bundle.getString("cn.jpush.android.EXTRA"));
					// opt getters fill absent fields with "" or 0 instead of throwing.
					model.setTitle(json.optString("title"));
					model.setXanchor(json.optString("xanchor"));
					model.setAdmireCount(json.optInt("admireCount"));
					model.setCover(json.optString("cover"));
					model.setAvRoomId(json.optString("avRoomId"));
					model.setChatRoomId(json.optString("chatRoomId"));
					model.setWatchCount(json.optInt("watchCount"));
					model.setVip_level(json.optString("vip_level"));
					model.setLevel(json.optInt("level"));
					model.setCreateTime(json.optString("createTime"));
					model.setTimeSpan(json.optInt("timeSpan"));
					model.setRoom_password(json.optString("room_password"));
					model.setShow(false);
					// optString returns the text of host whether it is a nested object or a JSON
					// string, and it is parsed again here. A missing host gives "", which throws
					// JSONException, so the partly filled model is not added to roomList.
					JSONObject hostObject = NBSJSONObjectInstrumentation.init(json.optString("host"));
					LiveModel.HostBean host = new LiveModel.HostBean();
					host.setUsername(hostObject.optString("username"));
					host.setUid(hostObject.optString("uid"));
					host.setAvatar(hostObject.optString("avatar"));
					model.setHost(host);
					ArrayList<String> steamurls = new ArrayList<>();
					// steamurl is parsed the same way. For example, ["u1","u2"] becomes a list of
					// two strings in that order.
					JSONArray stearurlArray = NBSJSONArrayInstrumentation.init(json.optString("steamurl"));
					for(int k = 0 ; k < stearurlArray.length() ; k++){
						steamurls.add(stearurlArray.get(k).toString());
					}
					model.setSteamurl(steamurls);
					// roomList holds the same model object that is also passed as chatRoomMsg.
					roomList.add(model);
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} if (key.equals("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")) {
				pushMessage = bundle.getString(key);
			}
		}
		NotificationUtil.showActivityNotification(context,4, context.getString(R.string.app_name), pushMessage,NewRoomActivity.class,
				"chatRoomMsg",model,
				"roomList",roomList);
		// The result is always the empty string.
		return "";
	}

}
