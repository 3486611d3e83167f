/*
 * Hosts one full-screen fragment, chosen by the "FRAGMENTNAME" intent extra, under a transparent
 * status bar with the toolbar hidden. onCreate first asks the support FragmentManager for a
 * fragment tagged with that same name, so one restored after recreation is reused. Only when none
 * is found does the switch build a new one, passing the "fragmentData" and "fragmentType" extras
 * to the kinds that take them. switchFragment then adds it to R.id.contentFrame under that tag.
 * The name is kept in a field so onActivityResult and onKeyDown can forward events to the two
 * fragment kinds that need them.
 */
package com.calrovel.live.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.fragment.AnchorLevelFragment;
import com.calrovel.live.fragment.AnchorStarLevelNewFragment;
import com.calrovel.live.fragment.BindWeiChatFragment;
import com.calrovel.live.fragment.DestroyNumFragment;
import com.calrovel.live.fragment.EightRankExplainFragment;
import com.calrovel.live.fragment.ExchangeFragment;
import com.calrovel.live.fragment.FamilyAnchorListFragment;
import com.calrovel.live.fragment.FamilyStarLevelFragment;
import com.calrovel.live.fragment.FoundFragment;
import com.calrovel.live.fragment.GuardianRankingControlFragment;
import com.calrovel.live.fragment.MyFamilyFragment;
import com.calrovel.live.fragment.MyLevelFragment;
import com.calrovel.live.fragment.MyProfitFragment;
import com.calrovel.live.fragment.NewFollowFragment;
import com.calrovel.live.fragment.PhoneBindFragment;
import com.calrovel.live.fragment.PotentialStocks;
import com.calrovel.live.fragment.RankingListControlFragment;
import com.calrovel.live.fragment.RegisterFragment;
import com.calrovel.live.fragment.TipsRecharge;
import com.calrovel.live.fragment.UserAgreementFragment;
import com.calrovel.live.fragment.UserPrivateFragment;
import com.calrovel.live.fragment.WithdrawalsFragment;
import com.calrovel.live.fragment.WithdrawalsRecordFragment;
import com.calrovel.live.fragment.honor.HonorControlFragment;
import com.calrovel.live.fragment.noble.NobGainRuleFragment;
import com.calrovel.live.fragment.noble.NobilityControlNewFragment;

@NBSInstrumented
public class FragmentTransparentActivtiy extends BaseActivity {

    /**
     * Trace unit field for the NBS instrumentation; no code in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Looked up in onCreate only to be set GONE, so the hosted fragment fills the screen.
     */
    Toolbar toolbar;
    /**
     * Key from the FRAGMENTNAME extra. It is the switch selector in onCreate, the FragmentManager
     * tag the fragment is added and found under, and the value onActivityResult and onKeyDown
     * compare against.
     */
    private String           fragmentName;
    /**
     * The single hosted fragment. onCreate either restores it by tag or builds it, and it stays
     * null when the name matches no case.
     */
    private Fragment fragment;

    /**
     * 更换主界面所显示的Fragment
     */
    private void switchFragment(String type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();// 开启Fragment事务

        // A fragment not yet attached is added into contentFrame with type as its tag, which is
        // the tag findFragmentByTag looks for on a later onCreate. An attached one is hidden
        // instead. onCreate calls this only when the fragment is not added, so from there the add
        // branch is the one taken.
        if (!fragment.isAdded())
            transaction.add(R.id.contentFrame, fragment, type).show(fragment);
        else
            transaction.hide(fragment);

        // commitAllowingStateLoss lets the commit run even after the activity state was saved; if
        // that happens, this transaction may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand only for the NobilityControlFragment key, which hosts a
        // NobilityControlNewFragment.
        if (fragmentName.equals("NobilityControlFragment")){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns at the end of the method
        // closes it, so the whole setup is measured.
        NBSTraceEngine.startTracing(FragmentTransparentActivtiy.class.getName());
        super.onCreate(savedInstanceState);

        // From Lollipop on, content is laid out under a transparent status bar with stable insets.
        // Older versions fall back to a plain fullscreen window with no status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //隐藏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //布局内容全屏显示，显示该Activity之前的Activity全屏布局依旧不变，当前页面会全屏显示，但是状态栏不会被覆盖上，会預留出状态栏的位置，底部有虚拟键
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_fragment_mgr);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Optional arguments for the factories that accept them. They are null when the caller did
        // not set them, as with the register and forgot-password links in LoginActivity, which put
        // only FRAGMENTNAME.
        String data = getIntent().getStringExtra("fragmentData");
        String type = getIntent().getStringExtra("fragmentType");
        toolbar.setVisibility(View.GONE);

        this.fragmentName = getIntent().getStringExtra("FRAGMENTNAME");
        // Looking up by tag first keeps a fragment the FragmentManager restored after recreation,
        // instead of adding a second copy on top of it.
        fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        // Each case builds its fragment only when the lookup found none. Two keys can share one
        // class: RegisterFragment0 builds RegisterFragment.newInstance(3) and RegisterFragment1
        // builds newInstance(1). A name with no case leaves fragment null, and nothing is shown.
        switch (fragmentName) {
            case "RegisterFragment0":
                if (fragment == null)
                    fragment =  RegisterFragment.newInstance(3);
                break;
            case "RegisterFragment1":
                if (fragment == null)
                    fragment = RegisterFragment.newInstance(1);
                break;
            case "PhoneBindFragment":
                if (fragment == null)
                    fragment = PhoneBindFragment.newInstance(data);
                break;
            case "MyLevelFragment":
                if (fragment == null)
                    fragment = new MyLevelFragment();
                break;
            case "TipsRecharge":
                if (fragment == null)
                    fragment = new TipsRecharge();
                break;
            case "MyFamilyFragment":
                if (fragment == null)
                    fragment = new MyFamilyFragment();
                break;
            case "MyProfitFragment":
                if (fragment == null)
                    fragment = new MyProfitFragment();
                break;
            case "WithdrawalsFragment":
                if (fragment == null)
                    fragment = new WithdrawalsFragment();
                break;
            case "WithdrawalsRecordFragment":
                if (fragment == null)
                    fragment = new WithdrawalsRecordFragment();
                break;
            case "ExchangeFragment":
                if (fragment == null)
                    fragment = new ExchangeFragment();
                break;
            case "RankingListControlFragment":
                if (fragment == null)
                    fragment = new RankingListControlFragment();
                break;
            case "NewFollowFragment":
                if (fragment == null)
                    fragment = new NewFollowFragment();
                break;
            case "FoundFragment":
                if (fragment == null)
                    fragment = new FoundFragment();
                break;
            // The key GuardianRankingFragment differs from the class it creates,
            // GuardianRankingControlFragment, so callers must pass the key exactly as written
            // here.
            case "GuardianRankingFragment":
                if (fragment == null)
                    fragment = GuardianRankingControlFragment.newInstance(data);
                break;
            case "FamilyAnchorListFragment":
                if (fragment == null)
                    fragment = FamilyAnchorListFragment.newInstance(data,type);
                break;
            case "UserAgreementFragment":
                if (fragment == null)
                    fragment = new UserAgreementFragment();
                break;
            case "UserPrivateFragment":
                if (fragment == null)
                    fragment = new UserPrivateFragment();
                break;

            // This key creates a NobilityControlNewFragment. It is also the string
            // onActivityResult checks before forwarding results.
            case "NobilityControlFragment":
                if (fragment == null)
                    fragment = NobilityControlNewFragment.newInstance(data);
                break;
            case "BindWeiChatFragment":
                if (fragment == null){
                    fragment = new BindWeiChatFragment();
                }
                break;
            case "AnchorStarLevelNewFragment":
                if (fragment == null){
                    fragment = new AnchorStarLevelNewFragment();
                }
                break;
            case "AnchorLevelFragment":
                if (fragment == null){
                    fragment = new AnchorLevelFragment();
                }
                break;
            case "FamilyStarLevelFragment":
                if (fragment == null){
                    fragment = new FamilyStarLevelFragment();
                }
                break;
            case "PotentialStocks":
                if (fragment == null){
                    fragment = new PotentialStocks();
                }
                break;
            case "EightRankExplainFragment":
                if(fragment == null){
                    fragment = new EightRankExplainFragment();
                }
                break;
            case "NobGainRuleFragment":
                if(fragment == null){
                    fragment = new NobGainRuleFragment();
                }
                break;
            case "DestroyNumFragment":
                if(fragment == null){
                    fragment = new DestroyNumFragment();
                }
                break;
            case "HonorControlFragment":
                if (fragment == null){
                    // HonorControlFragment exposes its factory through a Kotlin companion object,
                    // so it is reached via Companion.
                    fragment = HonorControlFragment.Companion.newInstance();
                }
                break;
        }
        // Skipped when no case matched, and when a restored fragment is already attached, so
        // recreation does not add it twice.
        if (fragment != null && !fragment.isAdded())
            switchFragment(fragmentName);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,FragmentTransparentActivtiy.class.getName());
        // For NewFollowFragment, back first calls the fragment's exit(). The cast relies on this
        // key always mapping to that class in onCreate. The event is then still passed to
        // super.onKeyDown rather than consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentName.equals("NewFollowFragment")){
            ((NewFollowFragment)fragment).exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end instrumentation calls wrap super.onRestart so its duration is recorded.
        // onResume follows the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(FragmentTransparentActivtiy.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FragmentTransparentActivtiy.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The application state monitor is told about the start before super.onStart, and about
        // the stop before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(FragmentTransparentActivtiy.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FragmentTransparentActivtiy.class.getName());
        super.onStop();
    }
}
