/*
 * Shows the app's settings screen and handles each row's tap. onCreateView inflates the layout,
 * binds the rows and routes their clicks to this fragment's onClick. It also shows the image cache
 * size and version name, and stores the installed version code for the update check. onClick
 * switches on the view id. Depending on the row, it starts a host activity with a fragment name
 * extra, opens a page in WebActivity, clears the image cache, checks for an update, or logs out.
 * The lifecycle overrides bracket their super calls with NBS session calls.
 */
package com.calrovel.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.Gilde.GlideCatchUtil;
import com.calrovel.live.utils.SearchUtils;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;

@NBSInstrumented
public class SettingFragment extends BaseFragment {
    /**
     * Rows bound in onCreateView; each one gets this fragment as its click listener, so all of
     * their taps arrive in onClick and are told apart by view id.
     */
    LinearLayout changePwdLayout, feedbackLayout, linkUsLayout, clearCacheLayout, logOutLayout, userAgreementLayout, privateProtocolLayout, destroyNumLayout;
    //版本
    LinearLayout upDataLayout;

    TextView cacheDataText, versionText;
    /**
     * Installed version code, parsed in onCreateView and compared with App.upCode in the upData
     * branch of onClick, so that branch relies on onCreateView having run first.
     */
    private int versionCode;
    public NBSTraceUnit traceUnit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The NBS begin and end calls bracket the inflation and view binding so the
        // instrumentation measures view creation as one unit.
        NBSFragmentSession.fragmentOnCreateViewBegin(SettingFragment.class.getName(),
                "com.calrovel.live.fragment.SettingFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_setting, container,false);

        changePwdLayout = (LinearLayout) rootView.findViewById(R.id.changePwd);
        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.Feedback);
        linkUsLayout = (LinearLayout) rootView.findViewById(R.id.LinkAS);
        cacheDataText = (TextView) rootView.findViewById(R.id.cacheData);
        clearCacheLayout = (LinearLayout) rootView.findViewById(R.id.ClearCache);
        logOutLayout = (LinearLayout) rootView.findViewById(R.id.LogOut);
        userAgreementLayout = (LinearLayout) rootView.findViewById(R.id.llUserAgrument);
        privateProtocolLayout = (LinearLayout) rootView.findViewById(R.id.llPrivateProtocol);
        destroyNumLayout = (LinearLayout) rootView.findViewById(R.id.llDestroyNum);

        versionText = (TextView) rootView.findViewById(R.id.version);
        upDataLayout = (LinearLayout) rootView.findViewById(R.id.upData);
        // The cacheData and version text views get no listener; only the LinearLayout rows below
        // are clickable.
        changePwdLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        linkUsLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        logOutLayout.setOnClickListener(this);

        upDataLayout.setOnClickListener(this);

        userAgreementLayout.setOnClickListener(this);
        privateProtocolLayout.setOnClickListener(this);
        destroyNumLayout.setOnClickListener(this);

        // The cache size string is shown exactly as GlideCatchUtil formats it.
        cacheDataText.setText(GlideCatchUtil.getInstance().getCacheSize());
        versionText.setText(Utility.getVersionName(getContext()));
        // Integer.valueOf throws NumberFormatException if the returned version code string is not
        // a plain integer, which would abort view creation.
        versionCode = Integer.valueOf(Utility.getVersionCode(getContext()));
        NBSFragmentSession.fragmentOnCreateViewEnd(SettingFragment.class.getName(),
                "com.calrovel.live.fragment.SettingFragment");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the trace also covers the base class's creation
        // work.
        NBSTraceEngine.startTracingInFragment(SettingFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SettingFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SettingFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SettingFragment.class.getName(),
                "com.calrovel.live.fragment.SettingFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SettingFragment.class.getName(),
                "com.calrovel.live.fragment.SettingFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(SettingFragment.class.getName(), "com.calrovel.live.fragment.SettingFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SettingFragment.class.getName(), "com.calrovel.live.fragment.SettingFragment");
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole dispatch; each case ends in break, so control
        // always reaches the exit call below the switch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The base class handles the click before this fragment's own dispatch runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.changePwd:
                Intent intentPwd = new Intent(this.getActivity(), FragmentTransparentActivtiy.class);
                // The target screen is chosen by the string under FRAGMENTNAME; only the activity
                // class and this name differ between the password, feedback, agreement, privacy
                // and account-removal rows.
                intentPwd.putExtra("FRAGMENTNAME", "RegisterFragment0");
                startActivity(intentPwd);
                break;
            case R.id.Feedback:
                Intent intentFeedback = new Intent(this.getActivity(), FragmentMgrActivity.class);
                intentFeedback.putExtra("FRAGMENTNAME", "FeedbackFragment");
                startActivity(intentFeedback);
                break;
            case R.id.LinkAS:
                final WebTransportModel banneritem = new WebTransportModel();
                banneritem.url = AppConfig.LINK_US_URL;
                banneritem.title = getString(R.string.title_linkUs);
                // If LINK_US_URL is an empty string, the tap does nothing; no activity starts and
                // no message is shown.
                if (!banneritem.url.isEmpty()) {
                    Intent bannerintent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    // The page description travels as a serialized WebTransportModel under the key
                    // msgBanner, the same key the update branch and the system message list use
                    // for WebActivity.
                    bundle.putSerializable("msgBanner", banneritem);
                    bannerintent.putExtras(bundle);
                    getActivity().startActivity(bannerintent);
                }
                break;
            case R.id.ClearCache:
                GlideCatchUtil.getInstance().clearImageAllCache();
                // The label is set to a fixed zero value rather than re-reading the cache size
                // after clearing.
                cacheDataText.setText("0.00B");
                break;
            case R.id.LogOut:
                // Logout clears the login manager and user info first, then the stored beauty
                // preferences and search history. It then starts StartActivity with edit set to 1,
                // and only after that finishes every tracked activity and empties
                // App.packbacklists.
                TCLoginMgr.getInstance().logout();

                UserInfoManager.INSTANCE.onLogout();
                //清除美颜
                SharedPreferencesTool.clearPreferences(getContext(), "beauty");
                SearchUtils.clearSearchHistory(getContext());

                Intent logoutActivity = new Intent(getActivity(), StartActivity.class);
                logoutActivity.putExtra("edit", "1");
                startActivity(logoutActivity);
                finishAllActivities();
                App.packbacklists.clear();
                break;
            case R.id.upData:
                // Example: with App.upCode 12 and an installed code of 10, App.UpDataUrl opens in
                // WebActivity; with 10 or lower, only the no-update toast appears. If the update
                // URL is empty, nothing is shown at all.
                if (App.upCode > versionCode) {
                    final WebTransportModel updataBanneritem = new WebTransportModel();
                    updataBanneritem.url = App.UpDataUrl;
                    updataBanneritem.title = getString(R.string.title_chack_updata);
                    if (!updataBanneritem.url.isEmpty()) {
                        Intent updataBannerintent = new Intent(getActivity(), WebActivity.class);
                        Bundle updataBundle = new Bundle();
                        updataBundle.putSerializable("msgBanner", updataBanneritem);
                        updataBannerintent.putExtras(updataBundle);
                        getActivity().startActivity(updataBannerintent);
                    }
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_no_updata));
                }

                break;
            case R.id.llUserAgrument:
                // These three rows start the activity through getActivity(), whereas the password
                // and feedback rows use the fragment's own startActivity.
                Intent agrumentIntent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                agrumentIntent.putExtra("FRAGMENTNAME", "UserAgreementFragment");
                getActivity().startActivity(agrumentIntent);
                break;
            case R.id.llPrivateProtocol:
                Intent privateIntent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                privateIntent.putExtra("FRAGMENTNAME", "UserPrivateFragment");
                getActivity().startActivity(privateIntent);
                break;
            case R.id.llDestroyNum:
                Intent destroyIntent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                destroyIntent.putExtra("FRAGMENTNAME", "DestroyNumFragment");
                getActivity().startActivity(destroyIntent);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 关闭所有的activity
     */
    public void finishAllActivities() {
        // Calls finish on each activity registered in App.activityList; finish only asks each one
        // to close, so they end after this method returns.
        for (Activity activity : App.activityList) {
            activity.finish();
        }

        if (App.activityList.size() == 0)
            App.activityList.clear();
    }
}
