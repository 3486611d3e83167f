/*
 * Runs a host's broadcast on Robolectric against the shared SERVER. The host opens the new-room
 * screen from the main tab, uploads a cover and starts the room. A signed-in viewer's live list
 * then shows that cover, and two gifts are sent on the server. Closing the room shows the end
 * summary, which is checked for the host's name, the coin total, the top givers, and a QR code
 * whose decoded text must equal the room's share link.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.EndLiveFragment;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J10: a host goes live from the main screen, is listed for viewers, and ends with the summary. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    @Test
    // real pixels at a phone's density, for the QR code to be read
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void hostGoesLiveIsListedAndEnds() throws Exception {
        ApiServer.User host = SERVER.addUser("host10", "pw", "Host10");
        ApiServer.User viewer = SERVER.addUser("viewer10", "pw", "Viewer10");
        // The viewer is signed in too, for the live list read later through liveList(viewer); the
        // host is signed in last.
        signIn(viewer);
        signIn(host);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        main.findViewById(R.id.tab_start_live).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so the room is built by
        // hand from that intent.
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, next).setup().get();
        // Advances the main looper's clock by 100 ms, running work posted within that time, before
        // the start panel is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> room.findViewById(R.id.startPanel) != null && room.findViewById(R.id.startPanel).isShown());

        // a cover picked from the album shows in the square and is uploaded as the room's cover
        room.findViewById(R.id.addPic).performClick();
        ProfileTest.pickAndCrop(room);
        waitFor(() -> !SERVER.room(host.uid).cover.isEmpty());
        ((EditText) room.findViewById(R.id.liveTitle)).setText(" Evening show ");
        room.findViewById(R.id.startLive).performClick();
        waitFor(() -> SERVER.room(host.uid).live && room.isRoomOpened);
        // The title was typed with spaces around it; the server's room keeps it trimmed.
        assertEquals("Evening show", SERVER.room(host.uid).title);
        String listedCover = null;
        // Keeps the cover of the entry whose host uid, held as a string, matches. It stays null if
        // the host is not listed.
        for (LiveModel live : WatchRoomTest.liveList(viewer)) {
            listedCover = live.getHost().getUid().equals(String.valueOf(host.uid)) ? live.getCover() : listedCover;
        }
        assertEquals(SERVER.room(host.uid).cover, listedCover);

        ApiServer.User fan = SERVER.addUser("fan10", "pw", "Fan10");
        viewer.coin = "500";
        fan.coin = "500";
        // Each giver was given 500 coins first; 120 plus 200 is the 320 the summary must show.
        SERVER.gift(viewer.uid, host.uid, 120);
        SERVER.gift(fan.uid, host.uid, 200);
        room.findViewById(R.id.ivClose).performClick();
        // Runs pending main-thread work so the confirmation dialog is the latest one before its
        // positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("EndLiveFragment") != null);
        assertFalse(SERVER.room(host.uid).live);
        View summary = room.getSupportFragmentManager().findFragmentByTag("EndLiveFragment").getView();
        assertEquals("Host10", ((TextView) summary.findViewById(R.id.str)).getText().toString());
        assertEquals("320", ((TextView) summary.findViewById(R.id.strCoins)).getText().toString());
        // the day's top guardians fill the slots, the most given first
        waitFor(() -> "Viewer10".equals(((TextView) summary.findViewById(R.id.tv_name_best2)).getText().toString()));
        // Fan10 gave 200 against Viewer10's 120, so Fan10 fills the first slot and Viewer10 the
        // second.
        assertEquals("Fan10", ((TextView) summary.findViewById(R.id.tv_name_best1)).getText().toString());

        // the shared picture's QR code reads as the room's share link
        ImageView qrCode = summary.findViewById(R.id.iv_qr_code);
        waitFor(() -> qrCode.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        // Reads the bitmap as ARGB ints. RGBLuminanceSource turns these into grey levels and
        // HybridBinarizer into black and white for the reader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap qr = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // decode throws if no QR code is found, which fails the test and is why the method
        // declares Exception. For a host uid 42 the text is SERVER.url() followed by
        // /share/live?uid=42&from=42.
        assertEquals(SERVER.url() + "/share/live?uid=" + host.uid + "&from=" + host.uid, new QRCodeReader().decode(qr).getText());
    }
}
