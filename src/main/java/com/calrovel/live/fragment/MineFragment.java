/*
 * Shows the signed-in user's profile page, with the avatar, nickname, ID and a count field. It
 * also has rows that open profile editing, customer service or settings. onCreateView inflates and
 * wires the views, starts a profile request and immediately fills the views from the copy cached
 * in UserInfoManager. When the request succeeds, the fresh profile is saved back into
 * UserInfoManager and posted through fragmentHandler to showUserInfo, and onResume repeats the
 * request. Lifecycle methods are wrapped in NBS instrumentation calls that bracket the super call.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imagepicker.PicPickHelper;
import com.calrovel.live.R;
import com.calrovel.live.activity.EditInfoActivity;
import com.calrovel.live.activity.SetUpActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.customerservicemodule.CustomerserviceManager;

@NBSInstrumented
public class MineFragment extends BaseFragment {

    /**
     * View references filled by initView; they are usable only after onCreateView has run.
     */
    ImageView avatarView;
    TextView nicknameView;
    TextView idView;
    TextView concernView;
    TextView switchBuildView;
    TextView followView;

    // 个人信息
    ImageView moreInfoIcon;
    // 客服中心
    ImageView moreServiceIcon;
    // 设置
    ImageView moreSetIcon;
    // 布局
    ConstraintLayout infoLayout;//修改资料
    ConstraintLayout serviceLayout;//客服中心
    ConstraintLayout setLayout;//设置
    /**
     * Created in onActivityCreated with the host activity.
     */
    PicPickHelper picPickHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and is closed after it, so the recorded span
        // covers the superclass's creation work.
        NBSTraceEngine.startTracingInFragment(MineFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(MineFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(MineFragment.class.getName(),"com.calrovel.live.fragment.MineFragment",container);
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        initData();
        // The request is asynchronous, so the next line shows the cached profile first and a
        // successful response overwrites it later.
        loadUserInfo();

        // When nothing is cached, showUserInfo returns early and the views keep their layout
        // defaults until the request succeeds.
        showUserInfo(UserInfoManager.INSTANCE.getUserInfo());
        NBSFragmentSession.fragmentOnCreateViewEnd(MineFragment.class.getName(),"com.calrovel.live.fragment.MineFragment");
        return view;
    }

    private void loadUserInfo() {
        // Sends the current user id and token. Only onSuccess is overridden, so a failed request
        // leaves the displayed profile unchanged.
        HttpAction.getInstance().getUserInfo(AppConfig.USER_INFO_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                super.onSuccess(s);
                DebugLogs.debug("response:" + s);
                final CommonParseModel<UserInfoModel> model = JsonUtil.getInstance().fromJson(s, new TypeToken<CommonParseModel<UserInfoModel>>() {
                }.getType());
                // A null parse, a non-success code or a null data object all end without touching
                // the cache or the views.
                if (model == null) {
                    return;
                }
                if (HttpFunction.isSuccess(model.code)) {
                    final UserInfoModel userInfo = model.data;
                    if (userInfo == null) {
                        return;
                    }
                    // The cache is updated before the UI, so later reads of UserInfoManager, such
                    // as the avatar in onClick, see the new profile even when the post is skipped.
                    UserInfoManager.INSTANCE.updateUserInfo(userInfo);
                    // The view update is posted to fragmentHandler instead of running inside the
                    // callback; with no handler the cache is still updated but the views are not.
                    if (fragmentHandler != null) {
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUserInfo(userInfo);
                            }
                        });
                    }
                }
            }
        });
    }


    private void initData() {

    }

    private void initView(View view) {
        avatarView = view.findViewById(R.id.ivAvatar);
        nicknameView = view.findViewById(R.id.tvNickname);
        idView = view.findViewById(R.id.tvId);
        concernView = view.findViewById(R.id.tvNum);
        followView = view.findViewById(R.id.tvFollow);

        moreInfoIcon = view.findViewById(R.id.iv_more_info);
        moreServiceIcon = view.findViewById(R.id.iv_more_service);
        moreSetIcon = view.findViewById(R.id.iv_more_set);
        infoLayout = view.findViewById(R.id.Con_info);
        serviceLayout = view.findViewById(R.id.Con_service);
        setLayout = view.findViewById(R.id.Con_set);
        switchBuildView = view.findViewById(R.id.tvSwitchBuild);

        // All five registrations use the fragment itself as the listener, so every click goes
        // through onClick below.
        avatarView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        switchBuildView.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        picPickHelper = new PicPickHelper(getActivity());
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        // Dispatch is by view id. Clicks from the avatar and tvSwitchBuild have no case here, so
        // they reach default after super.onClick.
        switch (v.getId()) {
            case R.id.Con_info: {
                Intent intent = new Intent(getActivity(), EditInfoActivity.class);
                startActivity(intent);
                break;
            }
            // Opens customer service with the application context, the user's id, name and cached
            // avatar, an empty string, a fixed agent label, device plus version info and a
            // platform/channel line. The status is logged right after.
            case R.id.Con_service:
                // 客服中心
                CustomerserviceManager.getInstance().openService(getContext().getApplicationContext(), UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getUserName(), UserInfoManager.INSTANCE.getUserInfo().getAvatar(), "", "官方客服", Utility.getDeviceInfo() + Utility.getVersionInfo(),
                        "平台 " + AppConfig.PLATFORM + "渠道 " + AppConfig.CHANNEL);
                DebugLogs.info("===================>" + CustomerserviceManager.getInstance().getStatus());
                break;
            case R.id.Con_set: {
                Intent intent = new Intent(getActivity(), SetUpActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void showUserInfo(UserInfoModel userInfo) {
        // Null input is ignored, which covers both an empty cache at creation and a response
        // without data.
        if (userInfo == null) return;
        ImageLoader.with(getContext()).load(userInfo.getAvatar()).into(avatarView);
        nicknameView.setText(userInfo.getNickname());
        idView.setText("ID:" + userInfo.getUid());
        concernView.setText(userInfo.getConcern());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(MineFragment.class.getName(),"com.calrovel.live.fragment.MineFragment");
        super.onResume();
        // Fetches the profile again each time the page returns to the foreground. On first display
        // this runs in addition to the request made in onCreateView.
        loadUserInfo();
        NBSFragmentSession.fragmentSessionResumeEnd(MineFragment.class.getName(),"com.calrovel.live.fragment.MineFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(MineFragment.class.getName(), isVisible());
        super.onPause();
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(MineFragment.class.getName(),"com.calrovel.live.fragment.MineFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(MineFragment.class.getName(),"com.calrovel.live.fragment.MineFragment");
    }
}
