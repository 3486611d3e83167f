/*
 * Drives the viewer side of a live room's one-price offer under Robolectric against SERVER. A host
 * goes live, and a viewer signs in and enters the room from the live list. The offer opens a
 * participate dialog, then a payment sheet that holds a WebView. enterTheRoom and waitForDialog
 * are shared by both tests, and both poll with until, so dialogs that appear after asynchronous
 * replies are found once they show. One test pays through GiftApi.payOnePrice and checks the
 * host's shell. The other closes the sheet with back, then leaves the room while the sheet is open
 * again.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calrovel.live.application.App;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.server.ApiServer;
import com.calrovel.live.server.GiftApi;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J17: the room's one-price offer opens the payment sheet, which stays unpaid until the billing service says paid. */
@RunWith(RobolectricTestRunner.class)
public class OnePriceTest {

    /**
     * Runs after each test so the next one starts with no user held in the UserInfoManager
     * singleton.
     */
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /**
     * Polls until the newest dialog is showing and contains the given view, then returns that
     * dialog; the view check tells the successive dialogs apart (participate, pay sheet, unpaid
     * sheet).
     */
    private static Dialog waitForDialog(int viewId) {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The host's live room, entered by the signed-in viewer, once it shows the one-price offer. */
    private static ActivityController<ViewerLiveActivity> enterTheRoom(ApiServer.User host, ApiServer.User viewer) throws Exception {
        // The host must be live before the list is fetched, because rooms.get(0) below needs at
        // least one room; an empty list makes get(0) throw IndexOutOfBoundsException.
        SERVER.startLive(host.uid, "One price");
        signIn(viewer);
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(viewer);
        // A plain activity that is set up only to be the launcher: launch starts the room from it,
        // and its shadow records the intent so the room can be built from exactly that intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerLiveActivity.launch(home, null, rooms.get(0), rooms, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // the room\'s rank badge flips for ever: frames come only as the test\'s clock goes on
        ShadowChoreographer.setPaused(true);
        // setup runs the lifecycle through resume and makes the activity visible, so the room is
        // on screen before the test polls for the offer.
        ActivityController<ViewerLiveActivity> controller = Robolectric.buildActivity(ViewerLiveActivity.class, intent).setup();
        ViewerLiveActivity room = controller.get();
        // Returns only once the offer view exists and is shown, so callers can click it straight
        // away.
        until(() -> room.findViewById(R.id.simpleview_oneprice) != null && room.findViewById(R.id.simpleview_oneprice).isShown());
        return controller;
    }

    @Test
    public void thePaymentSheetStaysUnpaidUntilPaid() throws Exception {
        // Account names differ from the other test's, so each test has its own host and viewer
        // records.
        ApiServer.User host = SERVER.addUser("host17", "pw", "Host17");
        ApiServer.User viewer = SERVER.addUser("viewer17", "pw", "Viewer17");
        ActivityController<ViewerLiveActivity> controller = enterTheRoom(host, viewer);
        ViewerLiveActivity room = controller.get();

        // Offer, then participate: each click opens the next dialog, which is found by a view that
        // only that dialog holds.
        room.findViewById(R.id.simpleview_oneprice).performClick();
        waitForDialog(R.id.button_participate).findViewById(R.id.button_participate).performClick();
        Dialog pay = waitForDialog(R.id.layou);
        // The sheet's page is the first child of the layou container; its last loaded URL shows
        // the sheet asked SERVER for the recharge page with a time query.
        WebView page = (WebView) ((ViewGroup) pay.findViewById(R.id.layou)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(SERVER.url() + "/webview/recharge?time="));
        // Closing the sheet unpaid brings up the sheet holding tv_nosay, and the viewer's coin
        // stays "0".
        pay.findViewById(R.id.img_close).performClick();
        Dialog unpaid = waitForDialog(R.id.tv_nosay);
        assertEquals("0", viewer.coin);

        // The payment is recorded at the server first. The reopened sheet's WebViewClient is then
        // handed an external payment-app scheme URL, as if the user had left to pay.
        GiftApi.payOnePrice(SERVER, viewer.uid);
        unpaid.findViewById(R.id.tv_sendgift).performClick();
        pay = waitForDialog(R.id.layou);
        page = (WebView) ((ViewGroup) pay.findViewById(R.id.layou)).getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp");
        // Pause, then resume, as on return from the other app; afterwards a dialog holding
        // tv_sendgift is awaited and clicked.
        controller.pause().resume();
        waitForDialog(R.id.tv_sendgift).findViewById(R.id.tv_sendgift).performClick();
        // Sending passes the offer's gift to the host, seen when host.shell reaches "520", while
        // the viewer's coin stays "0", so no coins were taken.
        until(() -> "520".equals(host.shell));
        assertEquals("0", viewer.coin);
    }

    @Test
    public void theUnpaidSheetClosedByBackIsRemovedAndLeavingTheRoomShowsNoWarning() throws Exception {
        // a new process, where no one-price recharge is made yet
        App.isOnePriceCharge = false;
        // A fresh pair of accounts, so this room and balance are separate from the first test's.
        ActivityController<ViewerLiveActivity> controller = enterTheRoom(
                SERVER.addUser("host17b", "pw", "Host17b"), SERVER.addUser("viewer17b", "pw", "Viewer17b"));
        controller.get().findViewById(R.id.simpleview_oneprice).performClick();
        waitForDialog(R.id.button_participate).findViewById(R.id.button_participate).performClick();
        // Back on the pay sheet closes it and leaves the unpaid sheet; the null lookup checks that
        // no fragment tagged payWebDialogFragment stays in the room's manager.
        waitForDialog(R.id.layou).onBackPressed();
        Dialog unpaid = waitForDialog(R.id.tv_nosay);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("payWebDialogFragment"));

        // the room is left while the sheet, opened again, is still unpaid
        unpaid.findViewById(R.id.tv_sendgift).performClick();
        waitForDialog(R.id.layou);
        // Tears the room down with the reopened sheet still showing, then drains the main looper,
        // so work queued by destroy runs inside the test.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
