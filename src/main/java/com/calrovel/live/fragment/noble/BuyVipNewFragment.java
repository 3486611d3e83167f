/*
 * Shows one purchase tab for a membership tier, filled from a NobModel that arrives through
 * doHandler as message 261. doHandler stores the level, the current amount and the item list,
 * writes AppConfig.vipUrl and the user's VIP level, and refreshes the views if they exist. When
 * the model came first, onCreateView refreshes the views itself. refreshVipState picks the
 * permanent layout for itemPosition 0 and the 31-day crown layout otherwise, then compares the
 * user's level with the item id to choose the opened or unopened texts. Both buy buttons open
 * WebActivity on the stored URL with the tier level, for a result.
 */
package com.calrovel.live.fragment.noble;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.model.NobModel;
import com.calrovel.live.model.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BuyVipNewFragment extends BaseFragment {

    private static final String ARG_POSITION = "position";

    /**
     * Tab index from the arguments, 0 when none are given; the web page receives this value plus
     * one as the level.
     */
    private int vipPosition = 0;
    TextView nobilityStateOne;
    LinearLayout stateLayoutOne;
    TextView crownStateText;
    LinearLayout crownStateLayout;
    TextView expireTimeText;
    public NBSTraceUnit _nbs_trace;
    TextView gradingSumText;
    Button buyCrownButton;
    RelativeLayout crownLayout;
    TextView currentPriceText;
    TextView nobilityStateText;
    LinearLayout stateLayout;

    Button buyButton;
    RelativeLayout nobilityLayout;
    /**
     * Assigned only here, so it is never null; doHandler replaces its contents in place.
     */
    private List<NobModel.ItemsBean> nobItems = new ArrayList<>();
    private NobModel.ViplevelBean vipLevelBean;
    /**
     * Kept as text and parsed with Double.valueOf in refreshVipState; stays "0" until a model
     * brings a non-null value.
     */
    private String nowMoney = "0";
    /**
     * Index into nobItems, copied from vipPosition in onCreate.
     */
    private int itemPosition;
    private TextView vipInfoText;
    private String agentId;

    /**
     * position is the tab (0 VIP, 1 gold, 2 diamond): the index of its item in the model, and the
     * purchase page gets its level, position + 1, as NobilityControlNewFragment sends it.
     */
    public static BuyVipNewFragment newInstance(int position, String agentid) {
        BuyVipNewFragment fragment = new BuyVipNewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString("agentid", agentid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Only message 261 is handled, and its obj must be a NobModel.
        if (msg.what == 261) {
            NobModel model = (NobModel) msg.obj;
            vipLevelBean = model.getViplevel();
            // A null amount keeps the previous value instead of overwriting it.
            if(model.getNowmoeny()!= null){
                nowMoney = model.getNowmoeny();
            }
            if (nobItems != null ){
                nobItems.clear();
                nobItems.addAll(model.getItems());
            }

            // The purchase URL goes into the shared AppConfig, where both buy buttons read it;
            // vipLevelBean must be non-null at this point.
            AppConfig.vipUrl = AppConfig.webBaseUrl + vipLevelBean.getUrl();
            // The cached user's VIP level is updated from the same model.
            UserInfoManager.INSTANCE.getUserInfo().setVip_level(vipLevelBean.getVip_level());
            // A page not built yet shows the model when its views are made (onCreateView).
            if (getView() != null) {
                refreshVipState();
            }
        }
    }

    /**
     * Chooses the layout by tab and fills it from nobItems at itemPosition and from vipLevelBean.
     * The tier counts as held when the user's level equals that item's id.
     */
    private void refreshVipState() {
        if(nobItems == null ||nobItems.get(itemPosition) == null )return;
        if (nobItems == null ||nobItems.get(itemPosition) == null )return;
        // Tab 0 is the permanent tier, shown in the nobility layout; every later tab uses the
        // crown layout with a 31-day price.
        if(itemPosition < 1 ){


            nobilityLayout.setVisibility(View.VISIBLE);
            crownLayout.setVisibility(View.GONE);
            if(vipLevelBean == null || nobItems == null)return;
            if (vipLevelBean.getVip_level().equals(nobItems.get(itemPosition).getId())) {
                // After the checks above, itemPosition is 0 in this branch, so get(0) returns the
                // same item.
                currentPriceText.setText("开通金额: " + nobItems.get(0).getBase_recharge() +"元/永久");
                nobilityStateText.setText("已获得");
                buyButton.setText("已开通");
                // A held permanent tier gets an unclickable button. This holds because
                // bindClickListeners ran earlier, and setOnClickListener would make the view
                // clickable again.
                buyButton.setClickable(false);
                buyButton.setBackgroundResource(R.drawable.btn_click_nobility_bg_no);
            } else {
                currentPriceText.setText("开通金额: " + nobItems.get(0).getBase_recharge() +"元/永久");
                nobilityStateText.setText("永久获得");
                buyButton.setText("未开通");
                buyButton.setClickable(true);
                buyButton.setBackgroundResource(R.drawable.btn_corn_follow);
            }
        }else {
            crownLayout.setVisibility(View.VISIBLE);
            nobilityLayout.setVisibility(View.GONE);
            if(vipLevelBean == null || nobItems == null)return;

            if (vipLevelBean.getVip_level().equals(nobItems.get(itemPosition).getId())) {
                nobilityStateOne.setText("开通金额: " + nobItems.get(itemPosition).getBase_recharge() +"元/31天");
                crownStateText.setText("已开通");
                expireTimeText.setText("保级时间:" + vipLevelBean.getExpire_time());
                // In the crown branch the button stays clickable when the tier is held and is made
                // unclickable when it is not.
                buyCrownButton.setClickable(true);
                buyCrownButton.setBackgroundResource(R.drawable.btn_click_nobility_bg_no);
                // Both strings must parse as numbers or Double.valueOf throws. Only a strictly
                // greater amount counts as kept, so an amount of "300" against "300" still shows
                // the progress line "保级进度:300/300元".
                if(Double.valueOf(nowMoney) > Double.valueOf(nobItems.get(itemPosition).getMore_recharge())){
                    gradingSumText.setText("保级进度:保级成功" );
                }else {
                    gradingSumText.setText("保级进度:" +nowMoney + "/" + nobItems.get(itemPosition).getMore_recharge()+"元");

                }

            } else {
                nobilityStateOne.setText("开通金额: " + nobItems.get(itemPosition).getBase_recharge() +"元/31天");
                crownStateText.setText("未开通");
                expireTimeText.setText("保级时间:" + vipLevelBean.getExpire_time());
                buyCrownButton.setClickable(false);
                buyCrownButton.setBackgroundResource(R.drawable.btn_corn_follow);
            }
        }
    }

    /**
     * Must run after the buttons are found in onCreateView and before refreshVipState, which may
     * turn clickability off.
     */
    private void bindClickListeners() {
        buyButton.setOnClickListener(this);
        buyCrownButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both buttons build the same request: the shared vipUrl, the agent id and the level
     * vipPosition + 1, so tab 2 sends "3".
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBuyNob:

            {
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.vipUrl;
                model.title = "购买VIP";
                model.agentId = agentId;
                model.vipLevel = String.valueOf(vipPosition + 1);
                // No page is opened while the URL is empty.
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    intent.putExtras(bundle);
                    // Opened for a result with request code 2, with the model carried in the
                    // bundle under "msgBanner".
                    startActivityForResult(intent, 2);
                }
                break;
            }
            case com.alrato.live.R.id.btnBuyNob1:
            {
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.vipUrl;
                model.title = "购买VIP";
                model.agentId = agentId;
                model.vipLevel = String.valueOf(vipPosition + 1);
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
                break;
            }
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(BuyVipNewFragment.class.getName());
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vipPosition = bundle.getInt(ARG_POSITION);
            itemPosition = vipPosition;
            agentId = bundle.getString("agentid");
        }

        NBSFragmentSession.fragmentOnCreateEnd(BuyVipNewFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(BuyVipNewFragment.class.getName(), "com.calrovel.live.fragment.noble.BuyVipNewFragment", container);
        View view = inflater.inflate(R.layout.fragment_buy_vip_info_new, container, false);
        nobilityStateOne = (TextView) view.findViewById(R.id.tv_nobility_state1);
        stateLayoutOne = (LinearLayout) view.findViewById(R.id.ll_state1);
        crownStateText = (TextView) view.findViewById(R.id.tv_crown_state);
        crownStateLayout = (LinearLayout) view.findViewById(R.id.ll_crown_state);
        expireTimeText = (TextView) view.findViewById(R.id.tv_nobility_exrire_time1);
        gradingSumText = (TextView) view.findViewById(R.id.tv_grading_sum);
        buyCrownButton = (Button) view.findViewById(com.alrato.live.R.id.btnBuyNob1);
        crownLayout = (RelativeLayout) view.findViewById(R.id.rl_nobility_crown);
        currentPriceText = (TextView) view.findViewById(R.id.tv_current_price);
        nobilityStateText = (TextView) view.findViewById(R.id.tv_nobility_state);
        stateLayout = (LinearLayout) view.findViewById(R.id.ll_state);
        buyButton = (Button) view.findViewById(R.id.btnBuyNob);
        nobilityLayout = (RelativeLayout) view.findViewById(R.id.rl_nobility_v);
        vipInfoText = (TextView) view.findViewById(R.id.tv_vip_info);
        bindClickListeners();
        // A model that arrived before the view existed is shown now, because doHandler skipped the
        // refresh then.
        if (vipLevelBean != null) {
            refreshVipState();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(BuyVipNewFragment.class.getName(), "com.calrovel.live.fragment.noble.BuyVipNewFragment");
        return view;
    }

    /**
     * These lifecycle overrides only wrap the superclass calls with instrumentation session hooks.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(BuyVipNewFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(BuyVipNewFragment.class.getName(), "com.calrovel.live.fragment.noble.BuyVipNewFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(BuyVipNewFragment.class.getName(), "com.calrovel.live.fragment.noble.BuyVipNewFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(BuyVipNewFragment.class.getName(), "com.calrovel.live.fragment.noble.BuyVipNewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(BuyVipNewFragment.class.getName(), "com.calrovel.live.fragment.noble.BuyVipNewFragment");
    }
}
