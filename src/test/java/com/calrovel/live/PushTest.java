/*
 * Sends the app's push receiver the broadcasts that a push service would send, under Robolectric,
 * and checks what follows: notifications, toasts, logout with a scheduled return to login, and the
 * room a notification opens. push builds the intent, adds string extras as name, value pairs and
 * idles the main looper, so the receiver's work is done before any assertion. notification reads a
 * posted notification by id from the shadow NotificationManager.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * J25: push messages. The push service is not rebuilt: each test sends the broadcast that it would
 * send to the app's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    private void push(String action, String... extras) {
        // Both the category and the target package are the app's package name.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // extras are read as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // The receiver runs on the main looper; idling makes its notification, toast and alarm
        // visible to the next assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        // Returns null if no notification with that id has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void customMessageLogsOutAndReturnsToLogin() {
        signIn(SERVER.addUser("push-user", "pw", "Pushed"));
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();

        // A custom message: the app must show its text as notification 3 and as a toast, log the
        // user out, finish the main screen, and schedule an alarm whose PendingIntent opens
        // LoginActivity.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "您的账号已在其他设备登录");

        assertEquals("您的账号已在其他设备登录", shadowOf(notification(3)).getContentText());
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
        assertTrue(main.isFinishing());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent login = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void roomNotificationOpensThatRoom() {
        ApiServer.User host = SERVER.addUser("push-host", "pw", "PushHost");
        ApiServer.Room room = SERVER.startLive(host.uid, "Evening show");
        // A room JSON built from the live room: title, room ids, password "0", host and one stream
        // URL; the app must parse it into the LiveModel it passes as chatRoomMsg.
        String extra = "{\"title\":\"" + room.title + "\",\"avRoomId\":\"" + host.uid + "\",\"chatRoomId\":\"" + room.chatRoomId()
                + "\",\"room_password\":\"0\",\"host\":{\"uid\":\"" + host.uid + "\",\"username\":\"PushHost\",\"avatar\":\"\"},"
                + "\"steamurl\":[\"" + SERVER.url() + "/live/" + host.uid + ".flv\"]}";

        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "PushHost is live", "cn.jpush.android.EXTRA", extra);

        Notification shown = notification(4);
        assertEquals("PushHost is live", shadowOf(shown).getContentText());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NewRoomActivity.class.getName(), open.getComponent().getClassName());
        LiveModel live = open.getParcelableExtra("chatRoomMsg");
        assertEquals(String.valueOf(host.uid), live.getHost().getUid());
        assertEquals(room.chatRoomId(), live.getChatRoomId());
        // roomList must hold exactly that one room.
        assertEquals(1, open.getParcelableArrayListExtra("roomList").size());
    }

    @Test
    public void pushWithoutARoomOpensNoRoomAndRegistrationIsLogged() {
        // With an empty extra, notification 4 is still shown, but its intent carries an empty
        // roomList.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "News", "cn.jpush.android.EXTRA", "");
        Intent open = shadowOf(notification(4).contentIntent).getSavedIntent();
        assertTrue(open.getParcelableArrayListExtra("roomList").isEmpty());

        // A registration broadcast must make the app log under the JPush tag; the check only needs
        // one message that ends with the id reg-1.
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-1");
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(log -> log.msg.endsWith("reg-1")));
    }
}
