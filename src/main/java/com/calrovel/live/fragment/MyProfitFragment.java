/*
 * Shows the user's earnings (shell balance, today's amount and amount already withdrawn) with
 * buttons to withdraw or exchange. Every onResume calls requestCapital, whose callback posts the
 * raw response as message 261 to the inherited fragmentHandler. doHandler parses it there, fills
 * the texts, stores the pubAgent flag and copies cash, coin and shell into app-wide state. onClick
 * is registered in initView for the back, confirm and exchange views, and it reads pubAgent to
 * choose between an explanatory dialog and the withdrawal screen. The NBS calls wrap each
 * lifecycle super call.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CommDialog;
import com.galmeto.base.bean.live.MyCapitalModel;
import com.galmeto.base.helper.UserInfoManager;

import java.lang.reflect.Type;

/**
 * 个人收益
 */
@NBSInstrumented
public class MyProfitFragment extends BaseFragment {

    //返回
    ImageView btnBack;

    TextView titleText;

    RelativeLayout layoutBar;
    /**
     * shell 余额
     */
    TextView shellText;


    /**
     * 今日金额
     */
    TextView coinsTodayText;


    /**
     * 已提现金额
     */
    TextView coinsText;


    /**
     * 提现按钮
     */
    Button confirmButton;

    /**
     * 兑换按钮
     */
    Button exchangeButton;


    /**
     * 是否为对公公会
     */
    private boolean pubAgent;

    public NBSTraceUnit traceUnit;


    /**
     * 请求个人资产信息
     */
    private void requestCapital() {
        // The callback only forwards the response string; parsing and view updates happen in
        // doHandler, on the fragment's handler.
        HttpAction.getInstance().getMyCapital(AppConfig.MY_CAPITAL_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onResponse(String str) {
                super.onResponse(str);
                Handler handler = fragmentHandler;
                if (handler != null) {
                    handler.obtainMessage(261, str).sendToTarget();
                }
            }
        });
    }

    private void initView(View view) {
        // The fragment itself is the listener for all three views, and onClick tells them apart by
        // id.
        btnBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // From Lollipop on, the title bar gets a top margin equal to App.statusBarHeight so it
        // sits below the status bar. The new params are MATCH_PARENT wide and WRAP_CONTENT high,
        // and they replace whatever params the layout file gave layoutBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, App.statusBarHeight, 0, 0);
            layoutBar.setLayoutParams(layoutParams);
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == 261) {

            // The anonymous TypeToken subclass keeps the generic argument MyCapitalModel, so Gson
            // parses the data field into that class.
            Type type = new TypeToken<CommonParseModel<MyCapitalModel>>() {
            }.getType();
            CommonParseModel<MyCapitalModel> model = JsonUtil.getInstance().fromJson(msg.obj.toString(), type);

            // isAdded guards getString and getContext below, which need the fragment attached; a
            // response that arrives after detach is ignored.
            if (model != null && isAdded()) {

                if (HttpFunction.isSuccess(model.code)) {

                    // App.cash holds the string form of getCash in app-wide static state and is
                    // set before the texts are filled.
                    App.cash = String.valueOf(model.data.getCash());
                    // pubAgent stays false until the first successful response, so a confirm click
                    // before then opens the withdrawal screen.
                    pubAgent = model.data.isPub_agent();

                    shellText.setText(Utility.formatNumber(model.data.getShell()));
                    // getTodayCash and getCashout are strings parsed with Long.parseLong and
                    // passed as the argument of the shell_rmb format string. A non-numeric value
                    // there throws NumberFormatException, which this method does not catch.
                    coinsTodayText.setText(String.format(getString(R.string.shell_rmb), Long.parseLong(model.data.getTodayCash())));

                    coinsText.setText(String.format(getString(R.string.shell_rmb), Long.parseLong(model.data.getCashout())));

                    // The cached user info gets the fresh coin and shell values only when a user
                    // is loaded; with no cached user, only the screen is updated.
                    if(UserInfoManager.INSTANCE.getUserInfo()!=null){
                        UserInfoManager.INSTANCE.getUserInfo().setCoin(model.data.getCoin());
                        UserInfoManager.INSTANCE.getUserInfo().setShell(model.data.getShell());
                    }
                } else {
                    // A non-success code shows the server message as a toast and leaves the
                    // previous values on screen.
                    ToastUtils.show(getContext(), model.message);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        int id = view.getId();
        // btn_back comes from com.alrato.live.R, the same id used with findViewById in
        // onCreateView.
        if (id == com.alrato.live.R.id.btn_back) {
            getActivity().finish();
        } else if (id == R.id.btnConfirm) {
            // For a guild settled through a public account, no withdrawal screen opens. The dialog
            // says live income is settled to the guild's account on the 1st of each month, and
            // both buttons just dismiss it.
            if (pubAgent) {
                final CommDialog dialog = new CommDialog();
                dialog.show(getActivity(), "提示", "您所在公会为对公公会，" +
                        "您的直播收入将在每月1号自动结算至公会对公账户，具体结算情况和结算" +
                        "方式请联系公会长了解",
                        false, R.color.main_red, "确定", "取消", new CommDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
            } else {
                // FragmentTransparentActivtiy receives the fragment to show by name in the
                // FRAGMENTNAME extra: WithdrawalsFragment here, and ExchangeFragment for the
                // exchange button.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "WithdrawalsFragment");
                startActivity(intent);
            }
        } else if (id == R.id.btnExchange) {
            Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
            intent.putExtra("FRAGMENTNAME", "ExchangeFragment");
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(MyProfitFragment.class.getName(), "com.calrovel.live.fragment.MyProfitFragment", container);
        View view = inflater.inflate(R.layout.fragment_profit, container, false);

        btnBack = (ImageView) view.findViewById(com.alrato.live.R.id.btn_back);
        titleText = (TextView) view.findViewById(R.id.title);
        layoutBar = (RelativeLayout) view.findViewById(R.id.layout_bar);
        shellText = (TextView) view.findViewById(R.id.strShell);
        coinsTodayText = (TextView) view.findViewById(R.id.strCoins_today);
        coinsText = (TextView) view.findViewById(R.id.strCoins);
        confirmButton = (Button) view.findViewById(R.id.btnConfirm);
        exchangeButton = (Button) view.findViewById(R.id.btnExchange);
        initView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(MyProfitFragment.class.getName(), "com.calrovel.live.fragment.MyProfitFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(MyProfitFragment.class.getName(), "com.calrovel.live.fragment.MyProfitFragment");
        super.onResume();
        // Requesting after super.onResume refreshes the figures each time the screen comes back,
        // for example after returning from the withdrawal or exchange screen.
        requestCapital();
        NBSFragmentSession.fragmentSessionResumeEnd(MyProfitFragment.class.getName(), "com.calrovel.live.fragment.MyProfitFragment");
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base creation work falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(MyProfitFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(MyProfitFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession fragmentSession = NBSFragmentSession.getInstance();
        fragmentSession.fragmentSessionPause(MyProfitFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(MyProfitFragment.class.getName(), "com.calrovel.live.fragment.MyProfitFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(MyProfitFragment.class.getName(), "com.calrovel.live.fragment.MyProfitFragment");
    }
}
