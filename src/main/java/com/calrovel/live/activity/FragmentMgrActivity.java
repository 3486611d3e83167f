/*
 * Hosts one of many single-screen fragments, chosen by the FRAGMENTNAME intent extra, and gives
 * each its own toolbar title. onCreate maps the name to a fragment, reusing one already registered
 * under that name as its tag, and showFragment adds or shows it in contentFrame. The same name
 * then decides which options menu is inflated, which menu actions are forwarded to the fragment,
 * and whether activity results are passed on. fragmentName and currentFragment must therefore stay
 * in step for the casts in onOptionsItemSelected to hold.
 */
package com.calrovel.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.fragment.BlackListMgrFragmnet;
import com.calrovel.live.fragment.BoundAnchorFragment;
import com.calrovel.live.fragment.EditInfoFragment;
import com.calrovel.live.fragment.EditNameFargment;
import com.calrovel.live.fragment.FeedbackFragment;
import com.calrovel.live.fragment.GiftDeductFragment;
import com.calrovel.live.fragment.InviteAnchorFragment;
import com.calrovel.live.fragment.LiveRoomManagerFragment;
import com.calrovel.live.fragment.ManagerFragment;
import com.calrovel.live.fragment.OfficialActingFragment;
import com.calrovel.live.fragment.RelatedDataQueryFragment;
import com.calrovel.live.fragment.SettingFragment;
import com.calrovel.live.fragment.SystemNavMsgFragment;

@NBSInstrumented
public class FragmentMgrActivity extends BaseActivity {
    /**
     * Holds the FRAGMENTNAME extra, which is also used as the fragment's tag so a recreated
     * activity finds its earlier fragment.
     */
    private String fragmentName;
    private Fragment currentFragment;
    /**
     * The fragmentData extra is passed to ManagerFragment. The "type" extra below picks the
     * RelatedDataQueryFragment title and is passed to that fragment.
     */
    private String fragmentData;
    private String fragmentType;
    public NBSTraceUnit traceUnit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FragmentMgrActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_mgr);
        fragmentName = getIntent().getStringExtra("FRAGMENTNAME");
        // Looking up by tag first reuses a fragment the manager has already restored, for example
        // after a configuration change, instead of making a second copy. Each case below creates a
        // fragment only when this lookup returned null.
        currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);

        fragmentData=getIntent().getStringExtra("fragmentData");

        fragmentType=getIntent().getStringExtra("type");
        switch (fragmentName) {
            case "EditInfoFragment"://编辑个人资料
                setupToolbar("编辑资料");
                if (currentFragment == null) {
                    currentFragment = new EditInfoFragment();
                }
                break;
            case "EditNameFargment"://编辑昵称
                setupToolbar("昵称");
                if (currentFragment == null) {
                    currentFragment = EditNameFargment.newInstance(1);
                }
                break;
            case "EditNameFargment1"://编辑签名
                setupToolbar("签名");
                if (currentFragment == null) {
                    currentFragment = EditNameFargment.newInstance(2);
                }
                break;
            case "SettingFragment"://编辑设置
                setupToolbar("设置");
                if (currentFragment == null) {
                    currentFragment = new SettingFragment();
                }
                break;
            case "SystemNavMsgFragment"://系统消息
                setupToolbar("系统消息");
                if (currentFragment == null) {
                    currentFragment = new SystemNavMsgFragment();
                }
                break;
            case "LiveRoomManagerFragment":
                setupToolbar("直播间管理");
                if (currentFragment == null) {
                    currentFragment =new LiveRoomManagerFragment();
                }
                break;
            case "BlackListMgrFragmnet":
                setupToolbar("黑名单管理");
                if (currentFragment==null){
                    currentFragment=new BlackListMgrFragmnet();
                }
                break;
            // The suffix in the name is not the mode passed on: ManagerFragment1 passes 2,
            // ManagerFragment2 passes 1 and ManagerFragment3 passes 3, each together with
            // fragmentData.
            case "ManagerFragment1":
                setupToolbar("禁言管理");
                if (currentFragment==null){
                    currentFragment=ManagerFragment.newInstance(2,fragmentData);
                }
                break;
            case "ManagerFragment2":
                setupToolbar("黑名单管理");
                if (currentFragment==null){
                    currentFragment=ManagerFragment.newInstance(1,fragmentData);
                }
                break;
            case "ManagerFragment3":
                setupToolbar("房管设置");
                if(currentFragment==null){
                    currentFragment=ManagerFragment.newInstance(3,fragmentData);
                }
                break;
            case "FeedbackFragment":
                setupToolbar("意见反馈");
                if (currentFragment == null) {
                    currentFragment = new FeedbackFragment();
                }
                break;
            case "OfficialActingFragmnet"://官方代理功能
                setupToolbar("官方代理功能");
                if (currentFragment == null) {
                    currentFragment = new OfficialActingFragment();
                }
                break;
            case "BoundAnchorFragment"://绑定主播列表
                setupToolbar("绑定主播列表");
                if (currentFragment == null) {
                    currentFragment = new BoundAnchorFragment();
                }
                break;
            case "InviteAnchorFragment"://邀请主播列表
                setupToolbar("邀请主播");
                if (currentFragment == null) {
                    currentFragment = new InviteAnchorFragment();
                }
                break;
            case "GiftDeductFragment"://礼物提成查询
                setupToolbar("礼物提成查询");
                if (currentFragment == null) {
                    currentFragment = new GiftDeductFragment();
                }
                break;
            case "RelatedDataQueryFragment"://各种数据查询
                // Types "1" to "4" each set a title. Any other string skips setupToolbar, so no
                // title is set for it, although the fragment is still created with that type.
                switch(fragmentType){
                    case "1":
                        setupToolbar("主播出勤查询");
                        break;
                    case "2":
                        setupToolbar("粉丝增长查询");
                        break;
                    case "3":
                        setupToolbar("微信访客查询");
                        break;
                    case "4":
                        setupToolbar("主播分享次数统计");
                        break;
                }

                if (currentFragment == null) {
                    currentFragment = RelatedDataQueryFragment.newInstance(fragmentType);
                }
                break;
        }
        showFragment(fragmentName);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    /**
     * Adds the fragment under the name as its tag when it is not yet attached; otherwise it only
     * shows it.
     */
    private void showFragment(String name) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.contentFrame, currentFragment, name).show(currentFragment);
        } else {
            transaction.show(currentFragment);
        }
        // commitAllowingStateLoss lets the commit go ahead even after the state has been saved,
        // where commit would throw IllegalStateException. A change made at that point may be lost
        // if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Results are forwarded only while the hosted name is EditInfoFragment or EditUserFragemnt;
     * other screens do not receive them from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragmentName.equals("EditInfoFragment")) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (fragmentName.equals("EditUserFragemnt")) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * The edit screens inflate menu_main and FeedbackFragment inflates menu_send, while every
     * other name inflates nothing. Returning true in all cases still lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 初始化菜单
        switch (fragmentName) {
            case "EditInfoFragment":
            case "EditNameFargment":
            case "EditNameFargment1":
            case "EditUserFragemnt":
                getMenuInflater().inflate(R.menu.menu_main, menu);
                break;
            case "FeedbackFragment":
                getMenuInflater().inflate(R.menu.menu_send, menu);
                break;
            case "SettingFragment":
            case "SystemNavMsgFragment":
            case "BlackListMgrFragmnet":
            case "LiveRoomManagerFragment":
            case "GuardianRankingFragment":
            case "ManagerFragment1":
            case "ManagerFragment2":
            case "ManagerFragment3":
            case "BoundAnchorFragment"://绑定主播列表
            case "InviteAnchorFragment"://邀请主播列表
            case "GiftDeductFragment"://礼物提成查询
            case "RelatedDataQueryFragment"://各种数据查询
            default:
                break;
        }
        return true;
    }

    /**
     * Every branch that returns calls onOptionsItemSelectedExit first, so each enter hook is
     * paired with an exit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        // 这里处理点击事件
        int id = item.getItemId();
        // The up arrow enabled in setupToolbar arrives as android.R.id.home and closes the screen.
        if (id == android.R.id.home) {
            this.finish();
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        // The casts rely on fragmentName: these names are exactly the ones that created an
        // EditNameFargment or an EditInfoFragment in onCreate. Any other name consumes the item
        // without doing anything.
        if (id == R.id.action_settings) {
            switch (fragmentName) {
                case "EditNameFargment":
                case "EditNameFargment1":
                    ((EditNameFargment) currentFragment).submit();
                    break;
                case "EditInfoFragment":
                    ((EditInfoFragment) currentFragment).saveUserInfo();
                    break;

            }
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        // The send item reaches FeedbackFragment only when that screen is hosted; otherwise it is
        // consumed without action.
        if (id == R.id.btnSend) {
            if ("FeedbackFragment".equals(fragmentName)) {
                ((FeedbackFragment) currentFragment).submitFeedback();
            }
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    /**
     * Called from onCreate once per screen. It installs the layout's toolbar as the action bar,
     * sets the title, swaps the up indicator for the black return icon and hides the home icon.
     */
    public void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.icon_return_black));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * This and the lifecycle overrides below only wrap the inherited call in NBS instrumentation
     * hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FragmentMgrActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FragmentMgrActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FragmentMgrActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FragmentMgrActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FragmentMgrActivity.class.getName());
        super.onStop();
    }
}
