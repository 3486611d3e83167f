/*
 * Builds the home screen: a four-tab pager of live-room lists under a tab title strip, a closable
 * auto-playing banner filled from an HTTP request, and search and ranking buttons. onCreateView
 * binds the views first. initViewPager then creates the child pages, the banner lists and the
 * strip, and loadBanners runs last, so its callback finds the lists already created. While the
 * user has not recharged and App.isLureRecharge is set, leaving the hot tab (index 1) by tap or
 * swipe posts message 299, which doHandler turns into FirstRechargeDialog. Closing that dialog
 * returns the pager to index 1.
 */
package com.calrovel.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.SreachActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.MyOnPageChangeListener;
import com.calrovel.live.utils.banner.GlideImageLoader;
import com.calrovel.live.view.ScaleTransitionPagerTitleView;
import com.galmeto.base.bean.live.BannerModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 首页
 */
@NBSInstrumented
public class HomeFragment extends BaseFragment implements MyOnPageChangeListener.onPageChangeListener, OnBannerListener, FirstRechargeDialog.FirstRechargeListener {

    ViewPager viewPager;
    ImageView searchButton,rankButton;
    RelativeLayout rootView;
    MagicIndicator magicIndicator;
    Banner banner;
    ImageView bannerCloseButton;
    /**
     * Titles map by index onto the pages built in initViewPager: 0 follow, 1 hot, 2 new star, 3
     * nearby. getCount returns this array's length, so a title added without a matching page would
     * show a tab with no page behind it.
     */
    private String[] tabTitles = {"关注", "热门", "新星","附近"};
    public static int pageIndex;

    /**
     * Kept as fields because filterByKeyword calls hotFragment. That call only works after
     * initViewPager has created the pages.
     */
    private TabNewFragment followFragment,hotFragment,newStarFragment;

    /**
     * Parallel lists: bannerImages[i] is the image of bannerList[i]. OnBannerClick relies on this,
     * because it uses the banner's page position as an index into bannerList.
     */
    ArrayList<BannerModel> bannerList;
    ArrayList<String> bannerImages;
    private int delayMillis = 500;
    /**
     * Created lazily on first use and reused for every later show.
     */
    private FirstRechargeDialog rechargeDialog;

    /**
     * Sends the user id, token and channel with the request. The callback can arrive after the
     * fragment has left its activity, which is why it checks before touching views.
     */
    private void loadBanners() {
        HttpAction.getInstance().requestBanners(AppConfig.HOME_BANNER_URL, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), AppConfig.APP_CHANNEL, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // Dropping a late response avoids calling getActivity() on a detached
                        // fragment.
                        if(!isAdded()||getActivity()==null){
                            return;
                        }
                        // Parsing and every view change run on the UI thread, because the callback
                        // may arrive on another thread.
                        getActivity().runOnUiThread(() -> {
                            CommonListResult<BannerModel> bannerResult = JsonUtil.getInstance().fromJson(content, new TypeToken<CommonListResult<BannerModel>>() {
                            }.getType());
                            // A null parse result or a non-success code hides the banner and its
                            // close button. An empty data list does the same in the else branch
                            // below.
                            if (bannerResult != null && HttpFunction.isSuccess(bannerResult.code)) {
                                if (!bannerResult.data.isEmpty()) {
                                    if(bannerList!=null){
                                        bannerList.addAll(bannerResult.data);
                                    }
                                    // Copies each banner's image URL in order, so indices line up:
                                    // with three banners, bannerImages[0..2] hold the images of
                                    // bannerList[0..2].
                                    if(bannerImages!=null&&bannerList!=null){
                                        for (int i = 0; i < bannerList.size(); i++) {
                                            bannerImages.add(bannerList.get(i).getImg());
                                        }
                                    }
                                    if(banner!=null){
                                        banner.setVisibility(View.VISIBLE);
                                        bannerCloseButton.setVisibility(View.VISIBLE);
                                    }
                                    showBanner();
                                } else {
                                    if(banner!=null){
                                        banner.setVisibility(View.GONE);
                                        bannerCloseButton.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                if(banner!=null){
                                    banner.setVisibility(View.GONE);
                                    bannerCloseButton.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
    }

    final void showBanner() {
        if (banner != null) {
            // Style 0, a 5000 ms page delay and this fragment as the click listener; start()
            // begins auto-play with the images collected so far.
            banner.setImages(bannerImages).setImageLoader(new GlideImageLoader()).setBannerStyle(0).setDelayTime(5000).setOnBannerListener(this).start();
        }
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // A pivot of 0.8f controls where the selected tab settles when the strip scrolls. Adjust
        // mode spreads the four titles across the full width instead of scrolling.
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabTitles[position]);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#A2A3A8"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // While the lure is active, a tap on any tab except hot (index 1) posts
                        // message 299 with no delay. It returns without switching, so the pager
                        // stays on hot.
                        if(!App.isRecharge&&App.isLureRecharge&&position!=1){
                            if(fragmentHandler!=null){
                                fragmentHandler.sendEmptyMessageDelayed(299,0);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        viewPager.setCurrentItem(position);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Mode 2 is the exact-width mode, so the line is drawn 10 dp wide rather than
                // matching the title width.
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 10));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the strip's selection and the pager's page in step, whichever one the user
        // moves.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        // Insertion order defines the page indices that tabTitles and the lure checks (index 1 =
        // hot) depend on.
        ArrayList<Fragment> list=new ArrayList<>();
        followFragment=TabNewFragment.newInstance(0);
        hotFragment=TabNewFragment.newInstance(1);
        newStarFragment=TabNewFragment.newInstance(2);
        NearByFragment nearByFragment=NearByFragment.newInstance();
        list.add(followFragment);
        list.add(hotFragment);
        list.add(newStarFragment);
        list.add(nearByFragment);
        // Created here, before loadBanners runs, so the banner callback adds to existing lists.
        bannerList = new ArrayList<>();
        bannerImages = new ArrayList<>();
        // All three buttons route to this fragment's onClick, which switches on the view id.
        searchButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);
        bannerCloseButton.setOnClickListener(this);
        initMagicIndicator();
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), list));
        // Opens on the hot tab, the only page allowed while the lure is active.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING. When a drag starts under the lure,
                // the code posts 299 and snaps back to index 1, so swiping cannot reach other
                // tabs.
                if (1==state&&!App.isRecharge&&App.isLureRecharge){
                    if(fragmentHandler!=null){
                        fragmentHandler.sendEmptyMessageDelayed(299,0);
                    }
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * The same dialog instance is shown each time. The listener is set again before every show so
     * clicks reach this fragment.
     */
    private void showRechargeDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = FirstRechargeDialog.newInstance();
        }
        rechargeDialog.setListener(this);
        rechargeDialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Cases 261 and 296 take no visible action here. Case 296 only parses the message text
        // into a list result.
        switch (msg.what) {
            case 261:
                break;
            case 296:
                CommonListResult<LiveModel> result = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<LiveModel>>() {
                }.getType());
                break;
            case 299://未充值时弹出首充弹窗
                // The flags are checked again when the message is handled, since they may have
                // changed after it was posted.
                if(!App.isRecharge&&App.isLureRecharge){
                    showRechargeDialog();
                }
                break;
        }
    }

    @Override
    public void onRechargeClick() {
        WebTransportModel webTransportModel = new WebTransportModel();
        // Appends the current user id as a query parameter. For user 42 the URL becomes
        // RECHARGE_URL + "?uid=42".
        webTransportModel.url = AppConfig.RECHARGE_URL + "?uid=" + UserInfoManager.INSTANCE.getUserIdtoString();
        webTransportModel.title = "充值";
        if (!webTransportModel.url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            // WebActivity reads the page under the key "msgBanner", the same key OnBannerClick
            // uses.
            bundle.putSerializable("msgBanner", webTransportModel);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        // Search is gated by the same lure rule as the tabs. Ranking opens a transparent host
        // activity, and FRAGMENTNAME names the fragment it should show. The close button stops
        // auto-play before hiding both views.
        switch (v.getId()) {
            case R.id.btn_search:
                if(!App.isRecharge&&App.isLureRecharge){
                    showRechargeDialog();
                }else{
                    startActivity(new Intent(getActivity(), SreachActivity.class));
                }
                break;
            case R.id.btn_rank:
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                // The host activity picks the fragment to show from this extra string.
                intent.putExtra("FRAGMENTNAME", "RankingListControlFragment");
                startActivity(intent);
                break;
            case R.id.ivBannerClose:
                banner.stopAutoPlay();
                banner.setVisibility(View.GONE);
                bannerCloseButton.setVisibility(View.GONE);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(HomeFragment.class.getName(),
                "com.calrovel.live.fragment.HomeFragment", container);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.mAbSlidingTabView);
        searchButton = view.findViewById(R.id.btn_search);
        rankButton=view.findViewById(R.id.btn_rank);
        rootView = view.findViewById(R.id.rootView);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.tab_pages);
        banner = view.findViewById(R.id.ivHomeBanner);
        bannerCloseButton = view.findViewById(R.id.ivBannerClose);
        initViewPager();

        loadBanners();
        NBSFragmentSession.fragmentOnCreateViewEnd(HomeFragment.class.getName(),
                "com.calrovel.live.fragment.HomeFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(HomeFragment.class.getName(), isVisible());
        super.onPause();
        // Auto-play is only stopped or restarted while the banner is visible. A banner closed by
        // the user, or hidden after a failed load, therefore stays stopped on resume.
        if (banner != null && banner.getVisibility() == View.VISIBLE) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(HomeFragment.class.getName(),
                "com.calrovel.live.fragment.HomeFragment");
        super.onResume();
        // Restarts auto-play that onPause stopped.
        if (banner != null && banner.getVisibility() == View.VISIBLE) {
            banner.startAutoPlay();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(HomeFragment.class.getName(),
                "com.calrovel.live.fragment.HomeFragment");
    }

    @Override
    public void onPageSelected(int position) {
    }


    @Override
    public void onCloseClick() {
        if(!App.isRecharge&&App.isLureRecharge){
            viewPager.setCurrentItem(1);
        }
    }

    public void filterByKeyword(String keyword) {
        // Delegates to the hot page, regardless of which tab is selected.
        hotFragment.enterRandomRoom(keyword);
    }

    @Override
    public void OnBannerClick(int position) {
        WebTransportModel webTransportModel = new WebTransportModel();
        // The position is used directly as an index into bannerList, which matches bannerImages
        // order. Banners with an empty href open nothing.
        webTransportModel.url = bannerList.get(position).getHref();
        webTransportModel.title = bannerList.get(position).getTitle();
        if (!webTransportModel.url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", webTransportModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(HomeFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(HomeFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(HomeFragment.class.getName(),
                "com.calrovel.live.fragment.HomeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(HomeFragment.class.getName(),
                "com.calrovel.live.fragment.HomeFragment");
    }

    public NBSTraceUnit _nbs_trace;

}
