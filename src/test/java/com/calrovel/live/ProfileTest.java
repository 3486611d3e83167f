/*
 * Covers the Me tab and the pages it opens, running the app under Robolectric against the shared
 * SERVER. The tests read SERVER's user records to see what the app saved. openMeTab, next, choose
 * and pickAndCrop act on whatever screen or dialog is newest, so each must be called right after
 * the action that opens it. One test checks coins and level after gifting, then edits the
 * nickname, birthday and avatar. The other wears a medal and an entry effect, and finds the effect
 * in a room's group messages.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.MeFragment;
import com.calrovel.live.server.ApiServer;
import com.calrovel.live.server.GiftApi;
import com.galmeto.base.helper.UserInfoManager;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J18: the Me tab shows the user; its edit page changes the nickname, the birthday and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The same instance as StandInServer.SERVER, held in a field for short calls.
     */
    private static final ApiServer SERVER = StandInServer.SERVER;

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /** The Me tab of the main screen, opened by its tab button, with its first reply shown. */
    static View openMeTab(ActivityController<TabMenuActivity> main, String nickname) {
        // setup runs here, so callers must pass a controller that has not been set up yet.
        main.setup().get().findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View me = null;
        // The view of the last MeFragment among the tab pages is kept; if there is none, me stays
        // null and the lookup below throws NullPointerException.
        for (Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            me = page instanceof MeFragment ? page.getView() : me;
        }
        TextView name = me.findViewById(R.id.nickname);
        // Waits until the nickname shows the expected value, then returns the tab's root view.
        waitFor(() -> nickname.equals(name.getText().toString()));
        return me;
    }

    /** Builds the page that the screen started last, from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the started page is not of the expected class, before building that page from
        // the intent with setup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the item of the choice sheet showing now. */
    static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** Picks a blue 40×30 picture from the album in the choice sheet showing now, and crops it. */
    static void pickAndCrop(Activity page) throws IOException {
        // Item 1 of the sheet is the album choice, after which the app starts a pick for result.
        choose(1);
        ShadowActivity host = shadowOf(page);
        ShadowActivity.IntentForResult pick = host.getNextStartedActivityForResult();
        File picked = new File(page.getCacheDir(), "picked.png");
        // The picked file is a solid blue 40×30 PNG written to the cache dir and returned as the
        // pick's data URI.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick, the app starts a crop for result; copying the picked file to the crop's
        // EXTRA_OUTPUT path serves as the crop's output before RESULT_OK is delivered.
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Files.copy throws FileAlreadyExistsException if a file is already at that path.
        Files.copy(picked.toPath(), new File(cropped.getPath()).toPath());
        host.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void editedProfileAndRoomSpendingShowOnTheMeTab() throws IOException {
        // The server user gets a balance of 2500 and one follow, which the tab must show as its
        // first values.
        ApiServer.User user = SERVER.addUser("13900000001", "secret1", "Mia");
        user.coin = "2500";
        ApiServer.User followed = SERVER.addUser("13900000002", "secret2", "Followed");
        user.follows.add(followed.uid);
        StandInServer.signIn(user);
        ActivityController<TabMenuActivity> main = Robolectric.buildActivity(TabMenuActivity.class);
        View me = openMeTab(main, "Mia");
        assertEquals("ID : " + user.uid, text(me, R.id.tv_user_id));
        assertEquals("2500星币", text(me, R.id.strCoin));
        assertEquals("1", text(me, R.id.strFollow_size));

        // Gifts in a room, back on the home tab, then the Me tab again: the coins and level now held.
        main.get().findViewById(R.id.tab_home).performClick();
        // A gift of 1500 out of 2500 leaves 1000, and after pause, resume and the tab click, the
        // tab must show 1000 and LV.2.
        SERVER.gift(user.uid, followed.uid, 1500);
        main.pause().resume();
        main.get().findViewById(R.id.tab_me).performClick();
        waitFor(() -> "1000星币".equals(text(me, R.id.strCoin)));
        assertEquals("LV.2", text(me, R.id.strLevel));

        me.findViewById(R.id.btn_edit).performClick();
        FragmentMgrActivity edit = next(main.get(), FragmentMgrActivity.class);
        waitFor(() -> "Mia".equals(text(edit.findViewById(R.id.contentFrame), R.id.nickname)));

        edit.findViewById(R.id.layout_nickname).performClick();
        FragmentMgrActivity rename = next(edit, FragmentMgrActivity.class);
        ((EditText) rename.findViewById(R.id.editText)).setText("Nova");
        // The menu action asks for confirmation; idling the looper lets the dialog show before its
        // positive button is clicked, and the page then finishes with the new name saved at the
        // server.
        shadowOf(rename).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(rename::isFinishing);
        assertEquals("Nova", user.nickname);

        edit.findViewById(R.id.layout_birthday).performClick();
        // Confirms the date picker with the date it opens on, then saving from the menu must fill
        // user.birthday at the server.
        HomeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        shadowOf(edit).clickMenuItem(R.id.action_settings);
        waitFor(() -> !user.birthday.isEmpty());

        edit.findViewById(R.id.layout_head).performClick();
        pickAndCrop(edit);
        waitFor(() -> user.avatarImage != null);
        // The uploaded avatar bytes must decode to an image 40 pixels wide, the width of the
        // picked picture.
        assertEquals(40, BitmapFactory.decodeByteArray(user.avatarImage, 0, user.avatarImage.length).getWidth());

        // Resuming the main screen reloads the Me tab; the user info in UserInfoManager must then
        // hold the server's avatar URL.
        main.pause().resume();
        waitFor(() -> "Nova".equals(text(me, R.id.nickname)));
        assertEquals(user.avatar, UserInfoManager.INSTANCE.getUserInfo().getAvatar());
        assertTrue(user.avatar.startsWith(SERVER.url()));

        // The edit page opened again shows the birthday saved in this session.
        me.findViewById(R.id.btn_edit).performClick();
        // The edit page is opened again and built from its new intent, and its birthday must match
        // the one saved at the server.
        View again = next(main.get(), FragmentMgrActivity.class).findViewById(R.id.contentFrame);
        waitFor(() -> "Nova".equals(text(again, R.id.nickname)));
        assertEquals(user.birthday, text(again, R.id.birthday));
    }

    @Test
    public void aMedalAndAnEntryEffectAreWornFromTheHonors() throws IOException {
        ApiServer.User user = SERVER.addUser("13900000003", "secret3", "Hana");
        // Gives the user two props before sign-in, id 7 Gold medal and id 8 Comet, so both are
        // listed on the honors page.
        GiftApi.giveProp(SERVER, user.uid, "7", "Gold medal", "2", 1);
        GiftApi.giveProp(SERVER, user.uid, "8", "Comet", "3", 1);
        StandInServer.signIn(user);
        ActivityController<TabMenuActivity> main = Robolectric.buildActivity(TabMenuActivity.class);
        openMeTab(main, "Hana").findViewById(R.id.llMyHonor).performClick();
        View honors = next(main.get(), FragmentTransparentActivtiy.class).getWindow().getDecorView();
        waitFor(() -> HomeTest.find(honors, "Gold medal") != null);
        // Clicks wear on the medal; the label switching to its cancel form shows the wear took
        // effect.
        HomeTest.find(honors, "佩戴").performClick();
        waitFor(() -> HomeTest.find(honors, "取消佩戴") != null);

        // an entry effect worn on the other tab plays for the room the user enters
        HomeTest.find(honors, "进场特效").performClick();
        waitFor(() -> HomeTest.find(honors, "Comet") != null);
        HomeTest.find(honors, "使用").performClick();
        waitFor(() -> HomeTest.find(honors, "取消使用") != null);
        ApiServer.User host = SERVER.addUser("13900000004", "pw", "Host");
        SERVER.startLive(host.uid, "Comet room");
        List<String> group = new ArrayList<>();
        // Collects the data of each message's first element as text; a message whose first element
        // is not a custom element throws ClassCastException in the listener.
        TIMManager.getInstance().addMessageListener(msgs -> {
            msgs.forEach(msg -> group.add(new String(((TIMCustomElem) msg.getElement(0)).getData())));
            return false;
        });
        ActivityController<NewRoomActivity> room = WatchRoomTest.enterNewest(user);
        // The worn effect is expected in a group message that names effect8.svga.
        StandInServer.until(() -> group.stream().anyMatch(line -> line.contains("effect8.svga")));
        // Tears the room down and marks the host's room as not live at the server.
        room.pause().stop().destroy();
        SERVER.room(host.uid).live = false;
    }
}
