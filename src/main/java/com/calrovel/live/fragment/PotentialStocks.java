/*
 * Shows a screen with a back button and a recharge button. onCreateView first restyles the status
 * bar of the host activity's window, then inflates the layout and wires both buttons to onClick.
 * Back finishes the activity; recharge opens WebActivity with a WebTransportModel that carries the
 * recharge URL for the current user.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrato.live.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;

@NBSInstrumented
public class PotentialStocks extends BaseFragment {

    ImageView rechargeButton;
    ImageView backButton;
    TextView titleView;
    RelativeLayout titleBar;

    /**
     * Both listeners are this fragment, so the buttons must already be looked up in onCreateView
     * before this runs.
     */
    private void bindClickListeners() {
        rechargeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            // rechargeButton is an ImageView despite its tvToRecharge id. The ids here mix
            // com.alrato.live.R and com.calrovel.live.R, so each case must use the same R class as its
            // findViewById.
            case com.calrovel.live.R.id.tvToRecharge:
                WebTransportModel msgBanner = new WebTransportModel();
                // The user id is appended as a query parameter. For example, uid 1001 gives
                // AppConfig.RECHARGE_URL + "?uid=1001".
                msgBanner.url = AppConfig.RECHARGE_URL + "?uid=" +
                        UserInfoManager.INSTANCE.getUserIdtoString();
                msgBanner.title = "充值";
                msgBanner.agentId = "";
                if (!msgBanner.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    // The model travels as a Serializable extra under the key "msgBanner", so the
                    // receiving activity has to read that same key.
                    bundle.putSerializable("msgBanner", msgBanner);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PotentialStocks.class.getName(), "com.calrovel.live.fragment.PotentialStocks", container);
        // On API 21 and up the content is laid out behind the status bar and the bar is painted
        // black; on API 19 and 20 the translucent-status flag is OR-ed into the existing window
        // flags instead; older versions are left unchanged. These calls change the activity's
        // window, and nothing in this fragment undoes them when it goes away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(),
                    com.calrovel.live.R.color.black));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            getActivity().getWindow().setAttributes(winParams);
        }

        View root = inflater.inflate(com.calrovel.live.R.layout.fragment_potential_stocks, container, false);

        // The results are assigned without casts, relying on the generic return type of
        // findViewById.
        rechargeButton = root.findViewById(com.calrovel.live.R.id.tvToRecharge);
        backButton = root.findViewById(R.id.btn_back);
        titleView = root.findViewById(com.calrovel.live.R.id.title);
        titleBar = root.findViewById(com.calrovel.live.R.id.layout_bar);

        bindClickListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(PotentialStocks.class.getName(), "com.calrovel.live.fragment.PotentialStocks");
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end hook runs after it, matching the
        // other lifecycle hooks in this class.
        NBSTraceEngine.startTracingInFragment(PotentialStocks.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(PotentialStocks.class.getName());
    }

    public NBSTraceUnit traceUnit;


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PotentialStocks.class.getName(), "com.calrovel.live.fragment.PotentialStocks");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PotentialStocks.class.getName(), "com.calrovel.live.fragment.PotentialStocks");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PotentialStocks.class.getName(), "com.calrovel.live.fragment.PotentialStocks");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PotentialStocks.class.getName(), "com.calrovel.live.fragment.PotentialStocks");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PotentialStocks.class.getName(), isVisible());
        super.onPause();
    }
}
