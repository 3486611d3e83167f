/*
 * Hosts the user settings screen: opening the agreement pages and the blacklist manager, clearing
 * the image cache, checking for an update and logging out. onCreate inflates the layout and then
 * calls initViews, which binds the rows and registers this activity as their single click
 * listener, so every tap reaches onClick and is dispatched by view id. Logout tears down shared
 * session state and every activity recorded in App.activityList. The lifecycle overrides wrap the
 * superclass calls in tracing instrumentation.
 */
package com.calrovel.live.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.Gilde.GlideCatchUtil;
import com.calrovel.live.utils.SearchUtils;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;

/**
 * 用户设置
 */
@NBSInstrumented
public class SetUpActivity extends BaseActivity {

    TextView cacheSizeText;
    TextView versionText;
    Button logoutButton;
    ImageView backImage;
    ConstraintLayout blacklistLayout, clearCacheLayout, updateLayout, userAgreementLayout, privacyAgreementLayout;
    /**
     * Installed version code read once in initViews; onClick compares it with App.upCode to decide
     * whether an update exists.
     */
    private int currentVersionCode;
    public NBSTraceUnit traceUnit;

    /**
     * 注销登陆退出所有activity
     */
    public void finishAllActivities() {
        // Finishes every activity recorded in the app-wide list, which is how logout leaves none
        // of the signed-in screens open.
        for (Activity t : App.activityList) {
            t.finish();
        }
        if (App.activityList.size() == 0) {
            App.activityList.clear();
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks in the inflated layout.
     * All seven clickable views share this activity as listener, so onClick must handle each of
     * their ids.
     */
    public void initViews() {
        cacheSizeText = findViewById(R.id.tv_clear);
        versionText = findViewById(R.id.tv_updata);
        logoutButton = findViewById(R.id.btn_LogOut);
        backImage = (ImageView) findViewById(R.id.ivSetReturn);
        blacklistLayout = findViewById(R.id.Con_blacklist);
        clearCacheLayout = (ConstraintLayout) findViewById(R.id.Con_clear);
        updateLayout = (ConstraintLayout) findViewById(R.id.Con_updata);
        userAgreementLayout = findViewById(R.id.conUserAgr);
        privacyAgreementLayout = findViewById(R.id.conPrivacyAgr);
        userAgreementLayout.setOnClickListener(this);
        privacyAgreementLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);

        versionText.setText(Utility.getVersionName(this));
        cacheSizeText.setText(GlideCatchUtil.getInstance().getCacheSize());
        // Integer.valueOf parses a string result and throws NumberFormatException if it is not a
        // plain integer.
        currentVersionCode = Integer.valueOf(Utility.getVersionCode(this));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(final View view) {
        // Paired with onClickEventExit at the end; every case uses break rather than return, so
        // the exit call is always reached.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.conUserAgr:
                // Both agreement rows open the same transparent host activity; only the
                // FRAGMENTNAME extra picks which fragment it shows.
                Intent userAgreementIntent = new Intent(SetUpActivity.this, FragmentTransparentActivtiy.class);
                userAgreementIntent.putExtra("FRAGMENTNAME", "UserAgreementFragment");
                startActivity(userAgreementIntent);
                break;
            case R.id.conPrivacyAgr:
                Intent privacyAgreementIntent = new Intent(SetUpActivity.this, FragmentTransparentActivtiy.class);
                privacyAgreementIntent.putExtra("FRAGMENTNAME", "UserPrivateFragment");
                startActivity(privacyAgreementIntent);
                break;
            case R.id.ivSetReturn:
                finish();
                break;
            case R.id.btn_LogOut:
                // Session state is cleared first: login manager, user info, the "beauty"
                // preferences and search history.
                TCLoginMgr.getInstance().logout();
                UserInfoManager.INSTANCE.onLogout();
                SharedPreferencesTool.clearPreferences(this, "beauty");
                SearchUtils.clearSearchHistory(this);
                // The start screen is launched before the recorded activities are finished. The
                // "edit" extra set to "1" is passed to it.
                Intent intent = new Intent(this, StartActivity.class);
                intent.putExtra("edit", "1");
                startActivity(intent);
                finishAllActivities();
                // App.packbacklists is emptied after the activities are finished.
                App.packbacklists.clear();
                break;
            case R.id.Con_blacklist:
                startActivity(new Intent(this, BlackListMgrActivity.class));
                break;
            case R.id.Con_clear:
                GlideCatchUtil.getInstance().clearImageAllCache();
                // The label is set to a fixed zero value rather than read back from the cache
                // utility after clearing.
                cacheSizeText.setText("0.00B");
                break;
            case R.id.Con_updata:
                // Only a strictly newer server code counts: with upCode 12 and a local code of 11
                // the update page opens, while 11 against 11 shows the no-update toast.
                if (App.upCode > currentVersionCode) {
                    WebTransportModel model = new WebTransportModel();
                    model.url = App.UpDataUrl;
                    model.title = getString(R.string.title_chack_updata);
                    // An empty update URL opens nothing, and no toast is shown either.
                    if (!model.url.isEmpty()) {
                        Intent intent1 = new Intent(this, WebActivity.class);
                        Bundle bundle = new Bundle();
                        // WebActivity receives the model serialized under the "msgBanner" key.
                        bundle.putSerializable("msgBanner", model);
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.tips_no_updata));
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and the end marker follows initViews, so the
        // traced span covers inflating and binding the layout.
        NBSTraceEngine.startTracing(SetUpActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation, then leaves handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetUpActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end calls bracket super.onRestart so that the superclass work falls inside
        // the measured span.
        NBSAppInstrumentation.activityRestartBeginIns(SetUpActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Same bracketing as onRestart, around super.onResume.
        NBSAppInstrumentation.activityResumeBeginIns(SetUpActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Reports the start to the application state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(SetUpActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the same monitor before super.onStop, matching the start reported in
        // onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(SetUpActivity.class.getName());
        super.onStop();
    }

}
