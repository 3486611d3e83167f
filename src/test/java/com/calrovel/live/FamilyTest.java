/*
 * Follows one family end to end against the shared SERVER, switching the signed-in user between an
 * agent and an anchor. The agent, appointed on the server, reads an invite code from the Me tab's
 * family page, and the anchor enters it to join. The agent's bound-anchor list and gift-share page
 * then show the anchor and a cut of a fan's gift. Finally the ranking screen and the family's
 * anchor list show both users. Pages opened by a tap are built from the intent the tap recorded.
 */
package com.calrovel.live;

import static com.calrovel.live.LevelsTest.row;
import static com.calrovel.live.LevelsTest.text;
import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.server.AgentApi;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.helper.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J24: the Me tab's family button (the agent's invite code, an anchor joining the family with it), the agent's bound anchors and its share of their gifts, and the family ranking. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /** The agent's page that the Me tab's btnOfficialActing opens, then one of its buttons. */
    private static FragmentMgrActivity agentPage(int button) {
        // Builds the agent page directly from a FRAGMENTNAME extra, then builds whatever activity
        // its button starts from the recorded intent.
        FragmentMgrActivity acting = Robolectric.buildActivity(FragmentMgrActivity.class,
                new Intent().putExtra("FRAGMENTNAME", "OfficialActingFragmnet")).setup().get();
        acting.findViewById(button).performClick();
        return Robolectric.buildActivity(FragmentMgrActivity.class, shadowOf(acting).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anAnchorJoinsWithTheAgentsCodeAndIsListed() {
        ApiServer.User agent = SERVER.addUser("family-agent", "pw", "Agent");
        ApiServer.User anchor = SERVER.addUser("family-anchor", "pw", "New Anchor");
        // The user is appointed agent on the server before signing in and opening the family page.
        AgentApi.appoint(SERVER, agent.uid);
        signIn(agent);
        ActivityController<TabMenuActivity> agentMain = Robolectric.buildActivity(TabMenuActivity.class);
        ProfileTest.openMeTab(agentMain, "Agent").findViewById(R.id.btnMyFamily).performClick();
        FragmentMgrActivity invite = ProfileTest.next(agentMain.get(), FragmentMgrActivity.class);
        // The code is read only once the page has filled it in.
        waitFor(() -> !text(invite, R.id.tv_invited_code).isEmpty());
        String code = text(invite, R.id.tv_invited_code);

        // From here the anchor is the signed-in user; the agent signs in again further down.
        signIn(anchor);
        ActivityController<TabMenuActivity> main = Robolectric.buildActivity(TabMenuActivity.class);
        ProfileTest.openMeTab(main, "New Anchor").findViewById(R.id.btnMyFamily).performClick();
        FragmentTransparentActivtiy family = ProfileTest.next(main.get(), FragmentTransparentActivtiy.class);
        ((EditText) family.findViewById(R.id.code)).setText(code);
        family.findViewById(R.id.btnConfirm).performClick();
        waitFor(family::isFinishing);
        assertEquals("已加入家族", ShadowToast.getTextOfLatestToast());
        // agentOf returns a boxed Integer, so the uid is boxed too, letting assertEquals compare
        // equal objects.
        assertEquals(Integer.valueOf(agent.uid), AgentApi.agentOf(SERVER, anchor.uid));
        // A new main activity is built to read the Me tab after the join.
        View me = ProfileTest.openMeTab(Robolectric.buildActivity(TabMenuActivity.class), "New Anchor");
        waitFor(() -> ((TextView) me.findViewById(R.id.strFamily)).getText().toString().equals("Agent"));

        signIn(agent);
        FragmentMgrActivity bound = agentPage(R.id.btn_bound_anchor);
        waitFor(() -> row(bound, R.id.rv_bound_anchor, 1, R.id.tv_deduct_name).equals("New Anchor"));
        assertEquals("ID:" + anchor.uid, row(bound, R.id.rv_bound_anchor, 1, R.id.tv_deduct_uid));

        ApiServer.User fan = SERVER.addUser("family-fan", "pw", "Fan");
        fan.coin = "1000";
        SERVER.gift(fan.uid, anchor.uid, 500);
        FragmentMgrActivity deduct = agentPage(R.id.btn_gift_deduct);
        // Each date field opens a platform DialogFragment tagged datepicker. Its OK is pressed and
        // its removal awaited, so the second lookup cannot find the first picker.
        for (int field : new int[]{R.id.et_deduct_start_time, R.id.et_deduct_end_time}) {
            deduct.findViewById(field).performClick();
            waitFor(() -> deduct.getFragmentManager().findFragmentByTag("datepicker") != null);
            ((DialogFragment) deduct.getFragmentManager().findFragmentByTag("datepicker")).getDialog()
                    .findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
            waitFor(() -> deduct.getFragmentManager().findFragmentByTag("datepicker") == null);
        }
        deduct.findViewById(R.id.btn_gift_deduct).performClick();
        // The 500 the fan gave shows as 50 for the agent, a tenth here, in the list, in the total
        // and in the agent's shell on the server.
        waitFor(() -> row(deduct, R.id.rv_gift_deduct_list, 1, R.id.tv_deduct_value).equals("50星光"));
        assertEquals("50星光", text(deduct, R.id.tv_gift_deduct_integral));
        assertEquals("50", agent.shell);

        TabMenuActivity home = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        home.findViewById(R.id.btn_rank).performClick();
        FragmentTransparentActivtiy ranks = ProfileTest.next(home, FragmentTransparentActivtiy.class);
        ((ViewGroup) ranks.findViewById(R.id.ll_rank_types)).getChildAt(3).performClick();
        waitFor(() -> row(LevelsTest.shownList(ranks), 1, R.id.tv_rank_nickname).equals("Agent"));
        // The family's anchor list for the agent's uid, where the anchor must show the full 500
        // received.
        FragmentTransparentActivtiy anchors = LevelsTest.page("FamilyAnchorListFragment", String.valueOf(agent.uid));
        waitFor(() -> row(anchors, R.id.xr_family_anchor_list, 1, R.id.tv_nickname).equals("New Anchor"));
        assertEquals("魅力值:500", row(anchors, R.id.xr_family_anchor_list, 1, R.id.tv_value));
    }
}
