/*
 * Shows the user's nobility (VIP) tiers as three swipeable tabs and opens a tier's purchase page,
 * the rules page or a customer dialog from its buttons. On every resume it requests tier data over
 * HTTP. A successful reply is posted as message 261 to the fragment's own handler, where doHandler
 * stores the model's fields, sets the shared purchase URL and the user's level, fills in the first
 * tier's text and forwards the same model to each tab page. Choosing a tab, by tap or by swipe,
 * goes through updateBackground, which redraws the detail area through updateItemDetail and swaps
 * the background. Tab changes before the first reply leave the detail area untouched, because the
 * item list is still empty.
 */
package com.calrovel.live.fragment.noble;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.NobModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Holds the state of the last nobility reply in fields, and every redraw of the header reads from
 * those fields.
 */
@NBSInstrumented
public class NobilityControlNewFragment extends BaseFragment {

    /**
     * Argument key for the string that newInstance stores and onCreate reads back into agentId.
     */
    private static final String TYPE_KEY = "type";
    ImageView btnBack;
    TextView title;
    RelativeLayout layoutBar;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    TextView tvGainWay1;
    ImageView ivInfoNum;
    LinearLayout llState1;
    TextView tvGainWay2;
    LinearLayout llCrownState;
    Button btnBuyNob1;
    RelativeLayout rlNobilityCrown;
    RelativeLayout llNobilityBg;
    TextView tvNobRulePage;
    ImageView ivNobCustomer;
    TextView tvNobilityDatetime;
    private View rootView;
    /**
     * Tier items from the last reply, indexed like the tabs, so the item at position 0 belongs to
     * the first tab. Each reply replaces the list's contents, and onDestroy sets it to null, which
     * is why every reader checks for null first.
     */
    private List<NobModel.ItemsBean> itemList = new ArrayList<>();
    /**
     * Money as a decimal string that updateItemDetail passes to Double.valueOf, so it must parse
     * as a number. It stays "0" when the reply leaves it out.
     */
    private String nowMoney = "0";
    /**
     * Both stay null until the first reply arrives, and updateItemDetail returns early while
     * vipLevelBean is null.
     */
    private NobModel.CanRelegationBean relegationBean;
    private NobModel.ViplevelBean vipLevelBean;
    /**
     * Shown as the numerator of the "current/needed" progress text and kept at "0" when the reply
     * omits it.
     */
    private String rechargeAmount = "0";
    private BuyVipNewFragment diamondVipFragment;
    private BuyVipNewFragment goldVipFragment;
    private BuyVipNewFragment buyVipFragment;
    private BuyVipNewFragment normalVipFragment;
    /**
     * Page order must match vipTabTitles, because a tab position is used both as a page index and
     * as an itemList index.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * One-based level of the shown tab (position + 1), sent as vipLevel when the buy button opens
     * the web page. It changes only after updateItemDetail passes its list check, so before data
     * arrives it keeps its start value of 1.
     */
    private int selectedLevel = 1;
    /**
     * Filled from the arguments in onCreate, then handed to each tier page and to the purchase
     * page model.
     */
    private String agentId = "";
    /**
     * The number of labels sets how many tabs the navigator draws.
     */
    private String[] vipTabTitles = new String[]{"  VIP  ", "  黄金  ", "  钻石  "};

    /**
     * Handles the reply that requestNobilityData posts. Other message codes only reach the
     * superclass handler.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                NobModel model = (NobModel) msg.obj;
                relegationBean = model.getCanRelegationBean();
                vipLevelBean = model.getViplevel();
                // Each null field in the reply keeps the previous value, so the progress texts
                // never print "null".
                if (model.getNowmoeny() != null) {
                    nowMoney = model.getNowmoeny();
                }
                if (model.getRecharge_amount() != null) {
                    rechargeAmount = model.getRecharge_amount();
                }
                // itemList is null only after onDestroy, and then the reply's items are not
                // copied.
                if (itemList != null) {
                    itemList.clear();
                    itemList.addAll(model.getItems());
                }

                // The buy click reads this URL. Setting it here is what lets the purchase page
                // open, and it points at whatever the reply's level entry names.
                AppConfig.buyVipUrl = AppConfig.webBaseUrl + vipLevelBean.getUrl();
                // Stores the level in the shared user info, because showExpireTime reads it from
                // there rather than from vipLevelBean.
                UserInfoManager.INSTANCE.getUserInfo().setVip_level(vipLevelBean.getVip_level());
                // Only the first tier's text is refreshed here, which matches onResume resetting
                // the pager to the first tab. Other tabs redraw when they are selected.
                updateVipInfo();
                // Each tier page shows its card and opens its purchase page from the same model.
                for (Fragment page : fragmentList) {
                    ((BaseFragment) page).getFragmentHandler().obtainMessage(261, model).sendToTarget();
                }
                break;
        }
    }

    /**
     * Sends the user id and token to the nobility endpoint. The callback only parses the reply and
     * posts it, and all view work happens later in doHandler.
     */
    private void requestNobilityData() {
        HttpAction.getInstance().getNobilityInfo(AppConfig.nobilityInfoUrl, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The TypeToken keeps the generic argument, so the data field is parsed as a
                // NobModel rather than a plain map.
                CommonParseModel<NobModel> model = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<NobModel>>() {

                }.getType());
                // Replies that fail to parse, or that carry a non-success code, are dropped
                // without any message, and the screen keeps its earlier values.
                if (model == null) {
                    return;
                }
                if (HttpFunction.isSuccess(model.code)) {
                    NobilityControlNewFragment.this.fragmentHandler.obtainMessage(261, model.data).sendToTarget();
                }
            }
        });
    }

    /**
     * Fills the first tier's text and button from itemList index 0 and vipLevelBean. It shows
     * three cases: the user is exactly at this tier, the user is above it, or the user is below it
     * and the button stays buyable.
     */
    private void updateVipInfo() {
        // The null check on the list comes first, so the chain returns before get(0) can run on a
        // null list.
        if (null == itemList || itemList.get(0) == null || null == vipLevelBean) {
            return;
        }
        // Level 0 never shows the date here. Users at level "0" or "1" take the hiding branch, and
        // any other stored level cannot equal "0".
        showExpireTime(0);
        // This is an exact string match between the level and the item id, so the two texts must
        // be written the same way.
        if ((vipLevelBean.getVip_level()).equals(itemList.get(0).getId())) {
            tvGainWay1.setText("开通金额: " + itemList.get(0).getBase_recharge() + "元/永久 \n 可获得" + itemList.get(0).getCoin() +
                    "星币");
            tvGainWay2.setText("单月累计充值满" + itemList.get(0).getMonth_need() + "元 \n当前进度:" + "永久获得");
            btnBuyNob1.setText("已开通");
            ivInfoNum.setVisibility(View.VISIBLE);
            btnBuyNob1.setClickable(false);
            btnBuyNob1.setBackgroundResource(R.drawable.btn_click_nobility_bg_no);

        } else {
            // A numeric comparison. Level "3" against item id "1" gives 3 > 1, so a higher-tier
            // user sees this tier as already opened. Both strings must parse as integers.
            if (Integer.parseInt(vipLevelBean.getVip_level()) > Integer.parseInt(itemList.get(0).getId())) {
                tvGainWay1.setText("开通金额: " + itemList.get(0).getBase_recharge() + "元/永久 \n可获得" + Utility
                        .formatCoin(itemList.get(0).getCoin()) + "星币");
                tvGainWay2.setText("单月累计充值满" + itemList.get(0).getMonth_need() + "元 \n当前进度:" + "永久获得");
                btnBuyNob1.setText("已开通");
                btnBuyNob1.setClickable(false);
                btnBuyNob1.setBackgroundResource(R.drawable.btn_click_nobility_bg_no);

            } else {
                tvGainWay1.setText("开通金额: " + itemList.get(0).getBase_recharge() + "元/永久 \n可获得" + Utility
                        .formatCoin(itemList.get(0).getCoin()) + "星币");
                // The below-tier case. With rechargeAmount "200" and month_need "500", the
                // progress text reads 200/500元.
                tvGainWay2.setText("单月累计充值满" + itemList.get(0).getMore_recharge() + "元 \n当前进度:" + rechargeAmount +
                        "/" + itemList.get(0).getMonth_need() + "元");
                btnBuyNob1.setText("开通");
                btnBuyNob1.setClickable(true);
                btnBuyNob1.setBackgroundResource(R.drawable.btn_corn_follow);
            }
        }
    }

    /**
     * Builds the tab strip from vipTabTitles and links it to the pager, so tab taps and page
     * swipes move the indicator together.
     */
    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return vipTabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#A2A3A8"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                colorTransitionPagerTitleView.setText(vipTabTitles[position]);
                colorTransitionPagerTitleView.setTextSize(14f);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // When the page changes, setting the item also fires onPageSelected, so
                        // updateBackground can run twice. Calling it directly here also covers a
                        // tap on the tab that is already shown.
                        viewPager.setCurrentItem(position);
                        updateBackground(position);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 3));
                linePagerIndicator.setColors(Color.parseColor("#ffffff"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        //绑定viewpager
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Creates one purchase page per tier. The index passed to each page equals its tab position,
     * and all pages share agentId.
     */
    private void initViewPager() {
        normalVipFragment = BuyVipNewFragment.newInstance(0, agentId);
        goldVipFragment = BuyVipNewFragment.newInstance(1, agentId);
        diamondVipFragment = BuyVipNewFragment.newInstance(2, agentId);

        fragmentList.add(normalVipFragment);
        fragmentList.add(goldVipFragment);
        fragmentList.add(diamondVipFragment);

        initNavigator();
        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // A swipe takes the same redraw path as a tab tap.
                updateBackground(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Every listener is this fragment, and onClick tells the views apart by their id.
     */
    private void bindClickListeners() {
        btnBack.setOnClickListener(this);
        tvNobRulePage.setOnClickListener(this);
        ivNobCustomer.setOnClickListener(this);
        btnBuyNob1.setOnClickListener(this);
    }

    /**
     * Redraws the header for the tab at position. Position 0 shows the permanent first tier with a
     * purchase amount and coin reward. Higher positions show monthly recharge and level-keeping
     * progress, comparing the user's level with itemList[position].
     */
    private void updateItemDetail(int position) {
        // A position beyond the loaded items returns before selectedLevel changes. With an empty
        // list, every tab returns here.
        if (null == itemList || position >= itemList.size() || itemList.get(position) == null) {
            return;
        }
        selectedLevel = position + 1;

        // The customer icon appears only from the third tab (position 2) onward.
        if (position < 2) {
            ivNobCustomer.setVisibility(View.GONE);
        } else {
            ivNobCustomer.setVisibility(View.VISIBLE);
        }

        // The first tab repeats updateVipInfo's three cases, but it also sets the visibility of
        // each view, because a higher tab may have hidden them.
        if (position < 1) {
            if (null == vipLevelBean || null == itemList) {
                return;
            }
            showExpireTime(selectedLevel);
            if ((vipLevelBean.getVip_level()).equals(itemList.get(0).getId())) {
                tvGainWay1.setText("开通金额: " + itemList.get(0).getBase_recharge() + "元/永久 \n可获得" + Utility.formatCoin(itemList.get(0).getCoin
                        ()) + "星币");
                tvGainWay2.setText("单月累计充值满" + itemList.get(0).getMonth_need() + "元 \n当前进度:" + "永久获得");
                btnBuyNob1.setText("已开通");
                btnBuyNob1.setVisibility(View.VISIBLE);
                btnBuyNob1.setClickable(false);
                btnBuyNob1.setBackgroundResource(R.drawable.btn_click_nobility_bg_no);
                tvGainWay2.setVisibility(View.VISIBLE);
                ivInfoNum.setVisibility(View.VISIBLE);
            } else {
                if (Integer.parseInt(vipLevelBean.getVip_level()) > Integer.parseInt(itemList.get(0).getId())) {
                    tvGainWay1.setText("开通金额: " + itemList.get(0).getBase_recharge() + "元/永久 \n可获得" + Utility.formatCoin(itemList.get(0)
                            .getCoin()) + "星币");
                    tvGainWay2.setText("单月累计充值满" + itemList.get(0).getMonth_need() + "元 \n当前进度:" + "永久获得");
                    btnBuyNob1.setVisibility(View.VISIBLE);
                    btnBuyNob1.setText("已开通");
                    btnBuyNob1.setClickable(false);
                    btnBuyNob1.setBackgroundResource(R.drawable.btn_click_nobility_bg_no);
                    tvGainWay2.setVisibility(View.VISIBLE);
                    ivInfoNum.setVisibility(View.VISIBLE);
                } else {
                    tvGainWay1.setText("开通金额: " + itemList.get(0).getBase_recharge() + "元/永久 \n可获得" + Utility.formatCoin(itemList.get(0)
                            .getCoin()) + "星币");
                    // The below-tier case shows "not obtained" instead of a numeric progress.
                    tvGainWay2.setText("单月累计充值满" + itemList.get(0).getMore_recharge() + "元 \n当前进度:" + "未获得");
                    btnBuyNob1.setVisibility(View.VISIBLE);
                    btnBuyNob1.setText("开通");
                    btnBuyNob1.setClickable(true);
                    btnBuyNob1.setBackgroundResource(R.drawable.btn_corn_follow);
                    // Hides the date here after showExpireTime has run, so this case never shows
                    // it.
                    tvNobilityDatetime.setVisibility(View.GONE);
                    tvGainWay2.setVisibility(View.VISIBLE);
                    ivInfoNum.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (null == vipLevelBean || null == itemList) {
                return;
            }
            showExpireTime(selectedLevel);
            // The user is exactly at this tier, so the text shows the level-keeping state instead
            // of purchase terms.
            if ((vipLevelBean.getVip_level()).equals(itemList.get(position).getId())) {
                btnBuyNob1.setText("已开通");
                btnBuyNob1.setClickable(false);
                btnBuyNob1.setBackgroundResource(R.drawable.btn_click_nobility_bg_no);
                tvGainWay2.setVisibility(View.GONE);
                ivInfoNum.setVisibility(View.GONE);
                // Both strings are parsed as doubles and the comparison is strict. With nowMoney
                // "600" and more_recharge "500", 600.0 > 500.0 shows success. With nowMoney "500",
                // it shows 500/500元 progress instead.
                if (Double.valueOf(nowMoney) > Double.valueOf(itemList.get(position).getMore_recharge())) {
                    tvGainWay1.setText("单月累计充值满" + itemList.get(position).getMonth_need() + "元 \n当前进度:" + "保级成功");
                } else {
                    tvGainWay1.setText("单月累计充值满" + itemList.get(position).getMonth_need() + "元 \n保级进度:" + this
                            .nowMoney + "/" + itemList.get(position).getMore_recharge() + "元");
                }
            } else {
                tvGainWay2.setVisibility(View.GONE);
                ivInfoNum.setVisibility(View.GONE);
                // The user is above this tier, so it counts as already obtained and the button
                // stays visible but not clickable.
                if (Integer.parseInt(vipLevelBean.getVip_level()) > Integer.parseInt(itemList.get(position).getId())) {
                    btnBuyNob1.setText("已开通");
                    btnBuyNob1.setClickable(false);
                    btnBuyNob1.setBackgroundResource(R.drawable.btn_click_nobility_bg_no);
                    tvGainWay1.setText("单月累计充值满" + itemList.get(position).getMonth_need() + "元 \n当前进度:" + "已获得");
                } else {
                    btnBuyNob1.setText("开通");
                    // The user is below this tier, so the button is hidden. On this branch a
                    // higher tier shows only recharge progress.
                    btnBuyNob1.setVisibility(View.GONE);
                    btnBuyNob1.setClickable(true);
                    btnBuyNob1.setBackgroundResource(R.drawable.btn_corn_follow);
                    tvGainWay1.setText("单月累计充值满" + itemList.get(position).getMonth_need() + "元 \n当前进度:" + rechargeAmount +
                            "/" + itemList.get(position).getMonth_need() + "元");
                    tvNobilityDatetime.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示vip 过期时间
     */
    private void showExpireTime(int currentLevel) {
        if ("0".equals(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) || "1".equals(UserInfoManager
                .INSTANCE.getUserInfo().getVip_level())) {
            tvNobilityDatetime.setVisibility(View.GONE);
        } else {
            // currentLevel is position + 1. With level "3", only the third tab (position 2) passes
            // this check.
            if (String.valueOf(currentLevel).equals(vipLevelBean.getVip_level())) {
                tvNobilityDatetime.setVisibility(View.VISIBLE);
                if (relegationBean != null) {
                    // An empty start time means there is no level-keeping period, so the plain VIP
                    // expiry date is shown instead.
                    if (TextUtils.isEmpty(relegationBean.getStart_time())) {
                        tvNobilityDatetime.setText(String.format("到期时间:%s", vipLevelBean.getExpire_time()));
                    } else {
                        tvNobilityDatetime.setText(String.format("保级时间：%s - %s", relegationBean.getStart_time(),
                                relegationBean.getExpire_time()));
                    }
                } else {
                    tvNobilityDatetime.setVisibility(View.GONE);
                }
            } else {
                tvNobilityDatetime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the detail text first, then sets the background for the position.
     */
    private void updateBackground(int position) {
        updateItemDetail(position);
        switch (position) {
            case 0:
                llNobilityBg.setBackgroundResource(R.drawable.normal_vip_bg);
                break;
            case 1:
                llNobilityBg.setBackgroundResource(R.drawable.gole_vip_bg);
                break;
            case 2:
                llNobilityBg.setBackgroundResource(R.drawable.diamond_vip_bg);
                break;
            case 3:
                llNobilityBg.setBackgroundResource(R.drawable.supremacy_vip_bg);
                break;
            // Any position without its own case gets the first tier's background.
            default:
                llNobilityBg.setBackgroundResource(R.drawable.normal_vip_bg);
                break;
        }
    }

    /**
     * The argument stored under TYPE_KEY becomes agentId in onCreate.
     */
    public static NobilityControlNewFragment newInstance(String type) {
        NobilityControlNewFragment fragment = new NobilityControlNewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each click is dispatched by view id after the superclass has seen it.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()) {
            case com.alrato.live.R.id.btn_back:
                if (null != getActivity()) {
                    getActivity().finish();
                }
                break;
            case com.alrato.live.R.id.btnBuyNob1:
                WebTransportModel model = new WebTransportModel();
                // This is the URL set when the last reply arrived. An empty URL skips the launch,
                // so nothing opens.
                model.url = AppConfig.buyVipUrl;
                model.title = "购买VIP";
                model.agentId = agentId;
                // Tells the web page which tier to buy, using the level of the tab last accepted
                // by updateItemDetail.
                model.vipLevel = String.valueOf(selectedLevel);
                if (!model.url.isEmpty()) {
                    Intent chatIntent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("msgBanner", model);
                    chatIntent.putExtras(bundle1);
                    // Started for a result with request code 2, so the result returns to this
                    // fragment.
                    startActivityForResult(chatIntent, 2);
                }
                break;
            case R.id.tv_nob_rule_page:
                WebTransportModel modelWeb = new WebTransportModel();
                modelWeb.url = AppConfig.nobilityRuleUrl;
                modelWeb.title = "贵族办理规则";
                if (!modelWeb.url.isEmpty()) {
                    Intent chatIntent = new Intent(getContext(), WebActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("msgBanner", modelWeb);
                    chatIntent.putExtras(bundle1);
                    // A plain start, because the rules page returns no result.
                    getActivity().startActivity(chatIntent);
                }
                break;
            case R.id.iv_nob_customer:
                // The dialog is shown only while the fragment manager is available.
                if (getFragmentManager() != null) {
                    NobCustomerFragmentDialog dialog = new NobCustomerFragmentDialog();
                    dialog.show(getFragmentManager(), "dialog");
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The start and end calls of the tracing SDK wrap the lifecycle work in this and the other
        // lifecycle methods.
        NBSTraceEngine.startTracingInFragment(NobilityControlNewFragment.class.getName());
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The value stored under TYPE_KEY by newInstance is reused as agentId for the pages
            // and the purchase model.
            agentId = bundle.getString(TYPE_KEY);
        }
        NBSFragmentSession.fragmentOnCreateEnd(NobilityControlNewFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NobilityControlNewFragment.class.getName(), "com.calrovel.live.fragment.noble" +
                ".NobilityControlNewFragment", container);
        rootView = inflater.inflate(R.layout.fragment_new_control_detail, container, false);
        btnBack = (ImageView) rootView.findViewById(com.alrato.live.R.id.btn_back);
        title = (TextView) rootView.findViewById(R.id.title);
        layoutBar = (RelativeLayout) rootView.findViewById(R.id.layout_bar);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.mi_vip_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tvGainWay1 = (TextView) rootView.findViewById(R.id.tv_gain_way_1);
        ivInfoNum = (ImageView) rootView.findViewById(com.alrato.live.R.id.ivInfoNum);
        llState1 = (LinearLayout) rootView.findViewById(R.id.ll_state1);
        tvGainWay2 = (TextView) rootView.findViewById(R.id.tv_gain_way_2);
        llCrownState = (LinearLayout) rootView.findViewById(R.id.ll_crown_state);
        btnBuyNob1 = (Button) rootView.findViewById(com.alrato.live.R.id.btnBuyNob1);
        rlNobilityCrown = (RelativeLayout) rootView.findViewById(R.id.rl_nobility_crown);
        llNobilityBg = (RelativeLayout) rootView.findViewById(R.id.ll_nobility_bg);
        tvNobRulePage = (TextView) rootView.findViewById(R.id.tv_nob_rule_page);
        ivNobCustomer = (ImageView) rootView.findViewById(R.id.iv_nob_customer);
        tvNobilityDatetime = (TextView) rootView.findViewById(R.id.tv_nobility_datetime);
        // Pages and tabs are built once per view, and their contents fill in only when a reply
        // arrives.
        initViewPager();
        bindClickListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(NobilityControlNewFragment.class.getName(), "com.calrovel.live.fragment" +
                ".noble.NobilityControlNewFragment");
        return rootView;
    }

    /**
     * Clears and nulls the item list. Later handler messages and redraws check for null before
     * using it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != itemList) {
            itemList.clear();
            itemList = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs on every resume.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NobilityControlNewFragment.class.getName(), "com.calrovel.live.fragment" +
                ".noble.NobilityControlNewFragment");
        super.onResume();
        // Data is fetched again on every resume, so a return from the purchase page shows the
        // updated level.
        requestNobilityData();
        // Shows the first tab, which is the tab that updateVipInfo fills when the reply arrives.
        viewPager.setCurrentItem(0);
        NBSFragmentSession.fragmentSessionResumeEnd(NobilityControlNewFragment.class.getName(), "com.calrovel.live.fragment" +
                ".noble.NobilityControlNewFragment");
    }


    /**
     * Reports the pause and the visibility state to the tracing SDK before the normal pause.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NobilityControlNewFragment.class.getName(), isVisible());
        super.onPause();
    }

    /**
     * Marks the session start for the tracing SDK around the normal start.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(NobilityControlNewFragment.class.getName(), "com.calrovel.live.fragment" +
                ".noble.NobilityControlNewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(NobilityControlNewFragment.class.getName(),
                "com.calrovel.live.fragment.noble.NobilityControlNewFragment");
    }
}
