package com.calrovel.live;

import static com.calrovel.live.LevelsTest.page;
import static com.calrovel.live.LevelsTest.row;
import static com.calrovel.live.LevelsTest.text;
import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.server.AgentApi;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.helper.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J24: an agent's invite code, an anchor joining the family with it, and the agent's bound anchors. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /** The agent's page that the Me tab's btnOfficialActing opens, then one of its buttons. */
    private static FragmentMgrActivity agentPage(int button) {
        FragmentMgrActivity acting = Robolectric.buildActivity(FragmentMgrActivity.class,
                new Intent().putExtra("FRAGMENTNAME", "OfficialActingFragmnet")).setup().get();
        acting.findViewById(button).performClick();
        return Robolectric.buildActivity(FragmentMgrActivity.class, shadowOf(acting).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anAnchorJoinsWithTheAgentsCodeAndIsListed() {
        ApiServer.User agent = SERVER.addUser("family-agent", "pw", "Agent");
        ApiServer.User anchor = SERVER.addUser("family-anchor", "pw", "New Anchor");
        AgentApi.appoint(SERVER, agent.uid);
        signIn(agent);
        FragmentMgrActivity invite = agentPage(R.id.btn_invite_anchor);
        waitFor(() -> !text(invite, R.id.tv_invited_code).isEmpty());
        String code = text(invite, R.id.tv_invited_code);

        signIn(anchor);
        FragmentTransparentActivtiy family = page("MyFamilyFragment", null);
        ((EditText) family.findViewById(R.id.code)).setText(code);
        family.findViewById(R.id.btnConfirm).performClick();
        waitFor(family::isFinishing);
        assertEquals("已加入家族", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(agent.uid), AgentApi.agentOf(SERVER, anchor.uid));

        signIn(agent);
        FragmentMgrActivity bound = agentPage(R.id.btn_bound_anchor);
        waitFor(() -> row(bound, R.id.rv_bound_anchor, 1, R.id.tv_deduct_name).equals("New Anchor"));
        assertEquals("ID:" + anchor.uid, row(bound, R.id.rv_bound_anchor, 1, R.id.tv_deduct_uid));
    }
}
