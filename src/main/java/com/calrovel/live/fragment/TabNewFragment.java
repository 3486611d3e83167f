/*
 * Shows one tab of the live-room list, chosen by the position argument: tab 0 shows followed hosts
 * in a horizontal header above a recommended grid, tab 1 a banner header above a two-column grid,
 * and tabs 2 and 3 plain grids. Network callbacks either post messages to fragmentHandler, which
 * doHandler decodes (261 after a follow, 1 for a recommended page, 265 for the tab's own list), or
 * run their work on the UI thread. The lists created in onCreateView are shared by reference with
 * the adapters, so doHandler changes them in place and then notifies. Clicks resolve a LiveModel
 * into selectedLive and set isEntering, then go through enterLiveWithPassword or enterLiveWithType
 * to requestEnterRoom, which clears isEntering and opens the viewer.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.LiveCornRecyclerAdapter;
import com.calrovel.live.adapter.LiveRecyclerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.Handler.CommonDoHandler;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SearchUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.utils.banner.GlideImageLoader;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.GridTwoItemDecoration;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.bean.live.BannerModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播界面  - 全新UI
 */
@NBSInstrumented
public class TabNewFragment extends BaseLazyFragment implements CommonDoHandler, XRecyclerView.LoadingListener, OnBannerListener, FirstRechargeDialog.FirstRechargeListener {

    /**
     * Pull-to-refresh list; click handlers subtract 1 or 2 from its adapter positions before
     * indexing the data lists.
     */
    private XRecyclerView xRecyclerView;
    /**
     * Main grid adapter; on tab 0 it wraps recommendList, on every other tab liveList.
     */
    private LiveRecyclerAdapter liveAdapter;
    /**
     * Horizontal followed-host adapter, created only on tab 0 and wrapping liveList.
     */
    private LiveCornRecyclerAdapter cornAdapter;
    /**
     * Changed in place and reassigned only in onCreateView and onDestroyView, because both
     * adapters hold this same instance.
     */
    ArrayList<LiveModel> liveList;//liveList 各界面的直播列表
    private static final String ARG_POSITION = "position";
    /**
     * Read from the arguments in onCreate; picks layout, tabType and header in initView and gates
     * the tab-specific branches in doHandler, onResume and enterRoomAt.
     */
    private int tabPosition;
    private Banner banner;
    private TextView liveNumText;//关注界面头部文字  - - 您关注的主撥有%s个在直播
    private LinearLayout refreshLayout;//关注界面头部刷新按钮
    private LinearLayout emptyLayout;//关注界面头部为空背景
    private RecyclerView headerRecyclerView;//这个是关注界面头部主播列表
    private boolean isLoadingMore = false;//是否加载更多
    private int page = 1;//当前页数 1,2,3等
    private int nextPage = 1;//推荐列表   下页页码

    private View headerView;
    private String tabType = "rm";//rm:热门 gz:关注 xx:新星 cy:才艺
    /**
     * Banner models in display order, so OnBannerClick can index it with the banner position.
     */
    private ArrayList<BannerModel> bannerList;
    ArrayList<LiveModel> liveListCache;//进入直播间及EventBus使用的列表
    /**
     * Image URLs built from bannerList and handed to the Banner widget.
     */
    private ArrayList<String> bannerImages;
    ArrayList<LiveModel> recommendList;//关注界面的推荐数据列表
    /**
     * Target of the pending room entry; requestEnterRoom reads this field directly rather than
     * taking a model argument.
     */
    private LiveModel selectedLive;//选中的主播
    /**
     * Sound for pull-to-refresh; created in onCreateView and released in onDestroyView.
     */
    private MediaPlayer refreshPlayer;
    /**
     * Passed to ViewerLiveActivity.launch only when the entry started from the main grid.
     */
    View clickedView;//被点击的条目视图

    private FirstRechargeDialog firstRechargeDialog;
    public NBSTraceUnit traceUnit;
    /**
     * 进入房间状态
     */
    boolean isEntering = false;
    /**
     * Page size used by loadLiveData; requestLiveList sends a fixed size of 6 instead.
     */
    private int pageSize = 200;
    private final int mode = 1;
    private boolean isRefreshClicked = false;//是否点击了刷新

    /**
     * 加载banner轮播
     */
    private void loadBanners() {
        // Requests banners for the current user and channel; the result is parsed and applied
        // inside runOnUiThread, and only while the fragment is still added. A failure code or an
        // unparsable body leaves the banner as it was.
        HttpAction.getInstance().getBannerList(AppConfig.BANNER_URL,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),
                AppConfig.APP_CHANNEL, new HttpBusinessCallback() {

                    @Override
                    public void onSuccess(final String s) {
                        super.onSuccess(s);
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonListResult<BannerModel> commonResult = (CommonListResult<BannerModel>) JsonUtil.getInstance().fromJson(s,
                                            new TypeToken<CommonListResult<BannerModel>>() {
                                            }.getType());
                                    if (commonResult != null) {
                                        if (HttpFunction.isSuccess(commonResult.code)) {
                                            // Non-empty data is appended to bannerList, then each
                                            // bannerList image is appended to bannerImages, so a
                                            // banner position maps to the same bannerList entry in
                                            // OnBannerClick.
                                            if (!commonResult.data.isEmpty()) {
                                                if (bannerList != null) {
                                                    bannerList.addAll(commonResult.data);
                                                }
                                                if (bannerImages != null && bannerList != null) {
                                                    for (int i = 0; i < bannerList.size(); i++) {
                                                        String img = bannerList.get(i).getImg();
                                                        bannerImages.add(img);
                                                    }
                                                }
                                                if (banner != null) {
                                                    banner.setVisibility(View.VISIBLE);
                                                }
                                                startBanner();
                                            } else {
                                                // An empty list hides the banner header instead of
                                                // showing an empty carousel.
                                                if (banner != null) {
                                                    banner.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 启动banner轮播
     */
    private void startBanner() {
        // Null on every tab except 1, since the banner is only found in the tab-1 header; the
        // carousel rotates every 5000 ms and sends clicks to OnBannerClick.
        if (banner != null) {
            //设置图片加载器
            banner.setImages(bannerImages).setImageLoader(new GlideImageLoader()).setBannerStyle(0).setDelayTime(5000).setOnBannerListener(this).start();
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onUserHidden() {
        super.onUserHidden();
    }

    @Override
    public void doHandler(Message msg) {
        // Messages come from fragmentHandler with the codes this class posts: 261 from
        // onFollowClick, 1 from requestLiveList and 265 from loadLiveData.
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // After a follow succeeds msg.obj is the followed host uid; the recommended page
                // and the followed list at the current page are then both reloaded.
                String message = (String) msg.obj;
                if (liveAdapter != null) {
                    liveAdapter.setCurrentUserId(message);
                    liveAdapter.notifyDataSetChanged();
                }
                // nextPage holds the npi of the last recommended result, so nextPage 3 reloads
                // page 2, while nextPage 1 or less, including -1 and 0, loads page 1.
                if (this.nextPage > 1) {
                    requestLiveList(nextPage - 1);
                } else if (this.nextPage <= 1) {
                    requestLiveList(1);
                }
                loadLiveData("gz", page);
                break;
            case 1:
                // Recommended page: replaces recommendList in place and stores npi as nextPage; a
                // failure code leaves both unchanged.
                CommonListResult<LiveModel> tuiJianResult = (CommonListResult<LiveModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<LiveModel>>() {
                }.getType());
                if (tuiJianResult != null && HttpFunction.isSuccess(tuiJianResult.code)) {
                    if (recommendList != null) {
                        recommendList.clear();
                        recommendList.addAll(tuiJianResult.data);
                    }
                    nextPage = tuiJianResult.npi;
                    if (liveAdapter != null) {
                        liveAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 265:
                // Tab list result; arg1 is the page number of the request, and page 1 clears
                // liveList before the new items are added.
                CommonListResult<LiveModel> commonResult = (CommonListResult<LiveModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<LiveModel>>() {
                }.getType());
                if (commonResult != null && HttpFunction.isSuccess(commonResult.code)) {
                    if (msg.arg1 == 1) {
                        if (liveList != null) {
                            liveList.clear();
                        }
                    }
                    // On tab 1 a refresh replaces the list and a load-more appends; the other tabs
                    // append after the page-1 clear above.
                    if (tabPosition == 1) {
                        if (!isLoadingMore) {
                            if (liveList != null) {
                                liveList.clear();
                            }
                            if (liveList != null && commonResult != null) {
                                liveList.addAll(commonResult.data);
                            }
                        } else {
                            if (liveList != null) {
                                liveList.addAll(commonResult.data);
                            }
                        }
                    } else {
                        if (liveList != null) {
                            liveList.addAll(commonResult.data);
                        }
                    }
                    // Tab 0 shows the followed hosts in the header: an empty list swaps in the
                    // empty background and message, otherwise the count fills the %s slot, e.g.
                    // three hosts put 3 into the text.
                    if (tabPosition == 0) {
                        if (liveList != null) {
                            if (liveList.size() == 0) {//进行中的主播为0 显示空视图
                                headerRecyclerView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                liveNumText.setText("- 您关注的主播还未开播 -");
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                headerRecyclerView.setVisibility(View.VISIBLE);
                                liveNumText.setText(String.format("- 您关注的主播有%s个在直播 -", String.valueOf(liveList.size())));
                                if (cornAdapter != null) {
                                    cornAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    // liveListCache holds the same items for entering rooms from the main grid; a
                    // refresh clears it first, and the whole list is then posted on the default
                    // EventBus.
                    if (xRecyclerView != null && liveListCache != null) {
                        if (!isLoadingMore) {
                            xRecyclerView.refreshComplete();
                            liveListCache.clear();
                        } else {
                            xRecyclerView.loadMoreComplete();
                        }
                        liveListCache.addAll(commonResult.data);
                        EventBus.getDefault().post(liveListCache);
                    }
                    if (liveAdapter != null) {
                        liveAdapter.notifyDataSetChanged();
                    }
                } else if (xRecyclerView != null) {
                    xRecyclerView.refreshComplete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls are paired, so every early return calls
        // onClickEventExit first.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        // Without a network nothing is requested and no room is entered.
        if (!Utility.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), "请检查网络状态");
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        switch (v.getId()) {
            // Tab 0 header refresh button: requests the next recommended page; nextPage -1 is
            // turned back to 1 so the request goes to page 1.
            case R.id.iv_recom_refersh:
                isRefreshClicked = true;
                if (nextPage == -1) {
                    nextPage = 1;
                }
                requestLiveList(nextPage);
                break;
            default:
                break;
        }
        //已点击刷新或正在进入房间时不再进入房间
        if (isRefreshClicked || isEntering) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // With no selected host there is nothing to enter.
        if (null == selectedLive) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // A room_password of "1" marks a locked room: the password dialog runs first, and entry
        // proceeds only when the unlocked room id equals selectedLive's.
        if (selectedLive.getRoom_password() != null && selectedLive.getRoom_password().equals("1")) {
            final DeblockingFragmentDialog dialog = new DeblockingFragmentDialog();
            dialog.setTarget(0, selectedLive.getAvRoomId());
            dialog.setDeblockingListener(new DeblockingFragmentDialog.DeblockingDialogListener() {
                @Override
                public void onUnlocked(int position, String avRoomId, String password) {
                    if (avRoomId.equals(selectedLive.getAvRoomId())) {
                        isEntering = true;
                        selectedLive.setPass(password);
                        enterLiveWithType(selectedLive, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), 2);
                    } else {
                        ToastUtils.showToast(getActivity(), "密码错误，请重新输入");
                    }
                }

                @Override
                public void onDismiss() {
                    LoadingDialog.dismissLoading();
                }
            });
            dialog.show(getChildFragmentManager(), "dialog");
        } else {
            // Unlocked rooms go straight to entry with a null password.
            isEntering = true;
            enterLiveWithPassword(selectedLive, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), null);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(TabNewFragment.class.getName());
        super.onCreate(savedInstanceState);
        // tabPosition stays 0 when there are no arguments or no position key; newInstance always
        // supplies one.
        Bundle args = getArguments();
        if (args != null) {
            tabPosition = args.getInt(ARG_POSITION, 0);
        }
        NBSFragmentSession.fragmentOnCreateEnd(TabNewFragment.class.getName());
    }

    /**
     * 初始化的view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(TabNewFragment.class.getName(), "com.calrovel.live.fragment.TabNewFragment", container);
        View view = null;
        // API 21 and up lay content under a white status bar, API 19 and 20 set the translucent
        // status flag, and older versions are left unchanged.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 21) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (currentapiVersion >= 19) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            getActivity().getWindow().setAttributes(localLayoutParams);
        }
        view = inflater.inflate(R.layout.fragment_list, container, false);
        // The lists must exist before initView, because the adapters are built around these exact
        // instances and later updates change them in place.
        liveList = new ArrayList<>();
        recommendList = new ArrayList<>();
        bannerList = new ArrayList<>();
        liveListCache = new ArrayList<>();
        bannerImages = new ArrayList<>();
        liveListCache = new ArrayList<>();

        // MediaPlayer.create returns null when the resource cannot be prepared, so every later use
        // checks refreshPlayer.
        refreshPlayer = MediaPlayer.create(getContext(), R.raw.refresh_video);
        // Looked up before initView, which configures it.
        xRecyclerView = view.findViewById(R.id.recyclerview);
        initView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(TabNewFragment.class.getName(), "com.calrovel.live.fragment.TabNewFragment");
        return view;
    }

    /**
     * 初始化各个界面的view
     */
    private void initView(View view) {
        // Each tab picks its tabType, item layout, data list and column count; tab 0 binds the
        // grid to recommendList and adds the followed header, tab 1 adds the banner header and
        // starts loading banners.
        switch (tabPosition) {
            case 0:
                tabType = "gz";
                // Tab 0's grid shows recommended rooms and uses the same list type string that
                // requestLiveList sends.
                liveAdapter = new LiveRecyclerAdapter(getContext(), R.layout.item_live_new_tuijian, recommendList, "gxx");
                GridLayoutManager gridLayoutManagerTuijian = new GridLayoutManager(getContext(), 3);
                gridLayoutManagerTuijian.setOrientation(GridLayoutManager.VERTICAL);
                xRecyclerView.setLayoutManager(gridLayoutManagerTuijian);
                View cornHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_corn_header_new, view.findViewById(android.R.id.content), false);
                initCornHeader(cornHeaderView);
                xRecyclerView.addHeaderView(cornHeaderView);
                break;
            case 1:
                tabType = "rm";
                liveAdapter = new LiveRecyclerAdapter(getContext(), R.layout.item_live_remen, liveList, tabType);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                xRecyclerView.setLayoutManager(gridLayoutManager);
                xRecyclerView.addItemDecoration(new GridTwoItemDecoration());
                // banner is only assigned here, so all banner calls on other tabs are skipped by
                // their null checks.
                headerView = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_rm_header, view.findViewById(android.R.id.content), false);
                banner = headerView.findViewById(R.id.ivBanner);
                loadBanners();
                xRecyclerView.addHeaderView(headerView);
                break;
            case 2:
                tabType = "xx";
                liveAdapter = new LiveRecyclerAdapter(getContext(), R.layout.item_live_xinxing, liveList, tabType);
                GridLayoutManager gridLayoutManagerXinxing = new GridLayoutManager(getContext(), 3);
                gridLayoutManagerXinxing.setOrientation(GridLayoutManager.VERTICAL);
                xRecyclerView.setLayoutManager(gridLayoutManagerXinxing);
                break;
            case 3:
                tabType = "cy";
                liveAdapter = new LiveRecyclerAdapter(getContext(), R.layout.item_live_caiyi, liveList, tabType);
                GridLayoutManager gridLayoutManagerCaiyi = new GridLayoutManager(getContext(), 2);
                gridLayoutManagerCaiyi.setOrientation(GridLayoutManager.VERTICAL);
                xRecyclerView.setLayoutManager(gridLayoutManagerCaiyi);
                break;
            default:
                break;
        }
        // Pull-to-refresh calls onRefresh; load-more is turned off, and isLoadingMore is only ever
        // set to false in this class.
        xRecyclerView.setLoadingListener(this);//设置回调
        xRecyclerView.setLoadingMoreEnabled(false);//是否允许加载更多
        xRecyclerView.setPullRefreshEnabled(true);//下拉刷新
        xRecyclerView.setAdapter(liveAdapter);
        liveAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //数据添加头部占位是否合理？  -- - -
                clickedView = view;

                // Grid taps always pass liveList; on tab 0, where this grid shows recommendList,
                // enterRoomAt does nothing beyond setting the room mode.
                enterRoomAt(position,liveList,false);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Info and follow taps on recommended items; both map the adapter index into
        // recommendList.
        liveAdapter.setOnClickInfoListener(new LiveRecyclerAdapter.onClickInfoListener() {
            @Override
            public void onItemClick(int index) {
                // The loading dialog is dismissed on a network failure, when the password dialog
                // is dismissed, or when the enter-room request ends.
                LoadingDialog.showLoading(getActivity());
                if (!Utility.isNetworkAvailable(getActivity())) {
                    ToastUtils.showToast(getActivity(), "请检查网络状态");
                    LoadingDialog.dismissLoading();
                    return;
                }
                // Adapter index to list index: "xx" subtracts 1, every other tab subtracts 2 and
                // clamps at 0; e.g. index 5 gives 3, index 1 gives 0.
                int i;
                //新星界面的主播列表从1开始，其他从2开始
                if (tabType.equals("xx")) {
                    i = index - 1;
                } else {
                    i = index - 2;
                    i = i < 0 ? 0 : i;
                }
                if (i < 0) {
                    i = 0;
                }
                // Locked rooms go through the password dialog, which reports back the position
                // given to setTarget so recommendList is looked up again with it.
                if (recommendList.get(i).getRoom_password() != null && recommendList.get(i).getRoom_password().equals("1")) {
                    final DeblockingFragmentDialog dialog = new DeblockingFragmentDialog();
                    dialog.setTarget(i, recommendList.get(i).getAvRoomId());
                    dialog.setDeblockingListener(new DeblockingFragmentDialog.DeblockingDialogListener() {
                        @Override
                        public void onUnlocked(int position, String avRoomId, String password) {
                            selectedLive = recommendList.get(position);
                            if (avRoomId.equals(selectedLive.getAvRoomId())) {
                                // isEntering blocks a second entry while a request is pending. It
                                // is cleared when the enter-room request ends.
                                if (!isEntering) {
                                    isEntering = true;
                                    selectedLive.setPass(password);
                                    enterLiveWithType(selectedLive, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), 2);
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "密码错误，请重新输入");
                            }
                        }

                        @Override
                        public void onDismiss() {
                            LoadingDialog.dismissLoading();
                        }
                    });
                    dialog.show(getChildFragmentManager(), "dialog");
                } else {
                    // where 2 makes requestEnterRoom launch the viewer with recommendList.
                    selectedLive = recommendList.get(i);
                    if (!isEntering) {
                        isEntering = true;
                        enterLiveWithType(selectedLive, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), 2);
                    }
                }
            }

            @Override
            public void onFollowClick(int index) {
                if (!Utility.isNetworkAvailable(getActivity())) {
                    ToastUtils.showToast(getActivity(), "请检查网络状态");
                    return;
                }
                // Same index mapping as onItemClick above.
                int i;
                //新星界面的主播列表从1开始，其他从2开始
                if (tabType.equals("xx")) {
                    i = index - 1;
                } else {
                    i = index - 2;
                    i = i < 0 ? 0 : i;
                }
                if (i < 0) {
                    i = 0;
                }
                // Copied into finalI because the anonymous callback may only capture effectively
                // final locals.
                int finalI = i;
                // Follows the host of the mapped item; on success code 261 is posted with that
                // host's uid so doHandler reloads both lists on the handler's thread.
                HttpAction.getInstance().changeFollow(AppConfig.FOLLOW_URL, "follow",
                        recommendList.get(i).getHost().getUid(), "",
                        UserInfoManager.INSTANCE.getUserIdtoString(),
                        UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                CommonModel commonModel = (CommonParseModel) JsonUtil.getInstance().parseObject(s, CommonParseModel.class);
                                if (commonModel != null) {
                                    // isAdded skips the update when the response arrives after the
                                    // fragment was detached.
                                    if (isAdded()) {
                                        if (HttpFunction.isSuccess(commonModel.code)) {
                                            if (fragmentHandler != null) {
                                                fragmentHandler.obtainMessage(261, recommendList.get(finalI).getHost().getUid()).sendToTarget();
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Picks uniformly from the first six entries of liveList, or from all of them when there are
     * fewer; e.g. 10 entries give indices 0 to 5, 3 entries give 0 to 2. A null or empty list, or
     * an entry already pending, does nothing; otherwise the given password is passed through.
     */
    public void enterRandomRoom(String password) {
        if (liveList != null && !liveList.isEmpty()) {
            if (liveList.size() > 6) {
                selectedLive = liveList.subList(0, 6).get(new Random().nextInt(6));
            } else {
                selectedLive = liveList.subList(0, liveList.size()).get(new Random().nextInt(liveList.size()));
            }
            if (!isEntering) {
                isEntering = true;
                enterLiveWithPassword(selectedLive, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), password);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops list contents and references and releases the player; responses arriving later see
        // null lists, and the null checks on them in doHandler and loadBanners skip the list
        // updates.
        if (liveList != null) {
            liveList.clear();
            liveList = null;
        }
        if (recommendList != null) {
            recommendList.clear();
            recommendList = null;
        }
        if (bannerList != null) {
            bannerList.clear();
            bannerList = null;
        }
        if (refreshPlayer != null) {
            // stop then release frees the native player; nulling the field makes onRefresh skip
            // playback afterwards.
            refreshPlayer.stop();
            refreshPlayer.release();
            refreshPlayer = null;
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(TabNewFragment.class.getName(), isVisible());
        super.onPause();
        // Auto-play stops while paused and restarts in onResume.
        if (banner != null) {
            //结束轮播
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onRefresh() {
        // Runs the reload one second after the pull, on fragmentHandler; the network check happens
        // at that time, and a failure ends the spinner at once.
        if (fragmentHandler != null) {
            fragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Utility.isNetworkAvailable(getActivity())) {
                        ToastUtils.showToast(getActivity(), "请检查网络状态");
                        xRecyclerView.refreshComplete();
                        return;
                    }
                    // A pull always restarts at page 1, which doHandler treats as a replacement of
                    // liveList.
                    isLoadingMore = false;
                    page = 1;
                    loadLiveData(tabType, page);
                    // Plays the refresh sound; the prepared listener also starts playback when the
                    // player reports it is prepared.
                    if (refreshPlayer != null) {
                        refreshPlayer.start();
                        refreshPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(TabNewFragment.class.getName(), "com.calrovel.live.fragment.TabNewFragment");
        super.onResume();
        //开始轮播
        if (banner != null) {
            banner.startAutoPlay();
        }
        // Each resume reloads page 1 of the tab list.
        if (liveList != null) {
            isLoadingMore = false;
            page = 1;
            loadLiveData(tabType, 1);
        }
        //推荐数据请求
        if (tabPosition == 0) {
            if (recommendList != null) {
                // Same page choice as doHandler's 261 case, except that nextPage 0 or -1 sends no
                // request here.
                if (nextPage > 1) {
                    requestLiveList(nextPage - 1);
                } else if (nextPage == 1) {
                    requestLiveList(1);
                }
            }
        }
        xRecyclerView.clearAnimation();
        NBSFragmentSession.fragmentSessionResumeEnd(TabNewFragment.class.getName(), "com.calrovel.live.fragment.TabNewFragment");
    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes bannerList in the order bannerImages was built from it; an empty href
        // opens nothing, otherwise WebActivity gets the href and title under the "msgBanner"
        // extra.
        WebTransportModel webTransportModel = new WebTransportModel();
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

    /**
     * Fetches one page of six recommended rooms with list type "gxx" and live type 0; the raw body
     * goes to doHandler as code 1, and a failure changes nothing, so recommendList keeps its
     * content.
     */
    private void requestLiveList(int pageNum) {
        HttpAction.getInstance().getLiveList(AppConfig.LIVE_LIST_URL, "gxx",
                UserInfoManager.INSTANCE.getUserIdtoString(), 6, 0, UserInfoManager.INSTANCE.getToken(), pageNum, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        if (fragmentHandler != null) {
                            fragmentHandler.obtainMessage(1, s).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> map) {
                        super.onFailure(map);
                    }
                });
    }

    public static TabNewFragment newInstance(int index) {
        // The index is stored as the position argument, which Android keeps across re-creation and
        // onCreate reads back.
        TabNewFragment fragment = new TabNewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRechargeClick() {
        // Opens the recharge page in WebActivity with the current uid as the uid query parameter,
        // through the same "msgBanner" extra as banner clicks.
        WebTransportModel webTransportModel = new WebTransportModel();
        webTransportModel.url = AppConfig.RECHARGE_URL + "?uid="+ UserInfoManager.INSTANCE.getUserIdtoString();
        webTransportModel.title = "充值";
        if (!webTransportModel.url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", webTransportModel);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onCloseClick() {

    }

    /**
     * 点击条目进入房间，密码房弹出密码输入框
     *
     * @param index
     */
    private void enterRoomAt(int index, List<LiveModel> models, boolean onButtonClick) {
        // The room mode is set before any check, even on tab 0 where nothing else happens.
        NewRoomActivity.sRoomMode = 1;
        int i;
        if (tabPosition != 0) {
            // 给用户弹窗充值提醒
            if (1 == tabPosition && !App.isRecharge && App.isLureRecharge && index < 4) {
                showFirstRechargeDialog();
                return;
            }

            LoadingDialog.showLoading(getActivity());
            if (!Utility.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), "请检查网络状态");
                LoadingDialog.dismissLoading();
                return;
            }
            // Adapter index to list index: "xx" and "cy" subtract 1, the other tabs subtract 2;
            // e.g. on tab 1 index 4 gives 2.
            if (tabType.equals("xx") || tabType.equals("cy")) {
                i = index - 1;
            } else {
                i = index - 2;
                i = i < 0 ? 0 : i;
            }

            // With onButtonClick true the index is already a list index and is used as it is; the
            // result is clamped at 0.
            i = onButtonClick ? index : i;
            i = i < 0 ? 0 : i;
            final int finalIndex = i;
            if (models.get(finalIndex).getRoom_password() != null
                    && models.get(finalIndex).getRoom_password().equals("1")) {

                DeblockingFragmentDialog dialog = new DeblockingFragmentDialog();
                // setCancelable(false) keeps back presses and outside taps from closing the
                // password dialog.
                dialog.setCancelable(false);
                dialog.setTarget(finalIndex, models.get(finalIndex).getAvRoomId());
                dialog.setDeblockingListener(new DeblockingFragmentDialog.DeblockingDialogListener() {
                    @Override
                    public void onUnlocked(int position, String avRoomId, String password) {
                        // The dialog hands back the index given to setTarget, so models is looked
                        // up again with it.
                        selectedLive = models.get(position);
                        if (avRoomId.equals(selectedLive.getAvRoomId())) {
                            if (!isEntering) {
                                isEntering = true;
                                selectedLive.setPass(password);
                                enterLiveWithPassword(selectedLive, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), null);
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), "密码错误，请重新输入");
                        }
                    }

                    @Override
                    public void onDismiss() {
                        LoadingDialog.dismissLoading();
                    }
                });
                dialog.show(getChildFragmentManager(), "dialog");
            } else {
                selectedLive = models.get(finalIndex);
                if (!isEntering) {
                    isEntering = true;
                    enterLiveWithPassword(selectedLive, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), null);
                }
            }
        }
    }

    private void showFirstRechargeDialog() {
        // One dialog instance is reused, and this fragment is set as listener again so
        // onRechargeClick and onCloseClick come back here.
        if (firstRechargeDialog == null) {
            firstRechargeDialog = FirstRechargeDialog.newInstance();
        }
        firstRechargeDialog.setListener(this);
        firstRechargeDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * 关注界面头部初始化
     */
    private void initCornHeader(View headerView) {
        // The followed header lists liveList horizontally; its positions index liveList directly
        // with no header offset, and entries use where 1 so the viewer receives liveList.
        liveNumText = headerView.findViewById(R.id.tv_corn_live_num);
        refreshLayout = headerView.findViewById(R.id.iv_recom_refersh);
        cornAdapter = new LiveCornRecyclerAdapter(getContext(), R.layout.item_live_guanzhu, liveList);
        headerRecyclerView = headerView.findViewById(R.id.header_recyclerview);
        LinearLayoutManager cornLayoutManager = new LinearLayoutManager(getContext());
        cornLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRecyclerView.setLayoutManager(cornLayoutManager);
        headerRecyclerView.setAdapter(cornAdapter);
        emptyLayout = headerView.findViewById(R.id.ll_corn_bg);

        // The refresh button is handled by onClick, which requests the next recommended page.
        refreshLayout.setOnClickListener(this);

        cornAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //数据添加头部占位是否合理？  -- - -

                LoadingDialog.showLoading(getActivity());
                if (!Utility.isNetworkAvailable(getActivity())) {
                    LoadingDialog.dismissLoading();
                    ToastUtils.showToast(getActivity(), "请检查网络状态");
                    return;
                }
                if (tabType.equals("xx")) {
                    int i = position - 1;
                }
                // Locked rooms go through the password dialog; the position it hands back is
                // looked up again in liveList.
                if (liveList.get(position).getRoom_password() != null && liveList.get(position).getRoom_password().equals("1")) {
                    final DeblockingFragmentDialog dialog = new DeblockingFragmentDialog();
                    dialog.setTarget(position, liveList.get(position).getAvRoomId());
                    dialog.setDeblockingListener(new DeblockingFragmentDialog.DeblockingDialogListener() {
                        @Override
                        public void onUnlocked(int position, String avRoomId, String password) {
                            selectedLive = liveList.get(position);
                            if (avRoomId.equals(selectedLive.getAvRoomId())) {
                                if (!isEntering) {
                                    isEntering = true;
                                    selectedLive.setPass(password);
                                    enterLiveWithType(selectedLive, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), 1);
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "密码错误，请重新输入");
                            }
                        }

                        @Override
                        public void onDismiss() {
                            LoadingDialog.dismissLoading();
                        }
                    });
                    dialog.show(getChildFragmentManager(), "dialog");
                } else {
                    selectedLive = liveList.get(position);
                    if (!isEntering) {
                        isEntering = true;
                        enterLiveWithType(selectedLive, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), 1);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * 进入直播间，密码为null时由服务器判断
     *
     * @param live
     * @param mode
     * @param type
     * @param userId
     */
    public void enterLiveWithPassword(LiveModel live, int mode, int type, String userId, String password) {
        // Needs a host with a uid, since requestEnterRoom sends selectedLive's host uid; callers
        // set isEntering first, so the else branch clears it and the spinner to allow another try.
        // The password only reaches the viewer launch after success.
        if (live != null && live.getHost() != null && live.getHost().getUid() != null) {
            requestEnterRoom(mode, type, userId, false, 0, password);
        } else {
            isEntering = false;
            LoadingDialog.dismissLoading();
        }
    }

    public void enterLiveWithType(LiveModel live, int mode, int type, String userId, int where) {
        // Same check; onButtonClick true with where chooses the viewer's list, 2 for recommendList
        // and any other value for liveList, with no password forwarded.
        if (live != null && live.getHost() != null && live.getHost().getUid() != null) {
            requestEnterRoom(mode, type, userId, true, where, null);
        } else {
            isEntering = false;
            LoadingDialog.dismissLoading();
        }
    }

    private void loadLiveData(String type, int pageNum) {
        // Live type is 0 for "cy" and 1 for every other tab, e.g. "rm" sends 1; pageNum travels in
        // arg1 so doHandler knows whether to clear liveList.
        int liveType = !type.equals("cy") ? 1 : 0;
        HttpAction.getInstance().getLiveList(AppConfig.LIVE_LIST_URL,
                type, UserInfoManager.INSTANCE.getUserIdtoString(), pageSize, liveType, UserInfoManager.INSTANCE.getToken(), pageNum, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        if (fragmentHandler != null) {
                            fragmentHandler.obtainMessage(265, pageNum, 0, s).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> map) {
                        super.onFailure(map);
                        // A failure only ends the pull-to-refresh spinner, posted to
                        // fragmentHandler so it runs on the handler's thread.
                        if (fragmentHandler != null) {
                            fragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (xRecyclerView != null) {
                                        xRecyclerView.refreshComplete();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 请求进入选中主播的房间
     *
     * @param mode
     * @param type
     */
    private void requestEnterRoom(int mode, int type, String userId, boolean onButtonClick, int where, String password) {
        // The host uid is sent in both id arguments. The result is handled on the UI thread, and
        // a failure clears the entering state and the loading dialog.
        HttpAction.getInstance().enterRoom(
                AppConfig.ENTER_ROOM_URL, 0, selectedLive.getHost().getUid(),
                selectedLive.getHost().getUid(), UserInfoManager.INSTANCE.getToken(), mode, type, userId,
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        super.onSuccess(response);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isEntering and the spinner are reset before parsing, so even
                                    // an unparsable response lets the next entry start.
                                    isEntering = false;
                                    LoadingDialog.dismissLoading();
                                    DebugLogs.debug("response" + response);
                                    CommonListResult result = (CommonListResult) JsonUtil.getInstance().fromJson(response,
                                            new TypeToken<CommonListResult<LiveModel>>() {
                                            }.getType());
                                    if (result == null) {
                                        return;
                                    }
                                    if (HttpFunction.isSuccess(result.code)) {
                                        // Only mode 1 launches the viewer; countNum 0 allows
                                        // entry, and any other count shows a dialog that refuses
                                        // entry.
                                        if (mode == 1) {
                                            if (result.countNum == 0) {
                                                selectedLive.setShow(false);
                                                // Header and info taps, with onButtonClick true,
                                                // pass recommendList for where 2 and liveList
                                                // otherwise; grid taps pass liveListCache together
                                                // with clickedView.
                                                if (onButtonClick) {
                                                    if (where == 2) {
                                                        ViewerLiveActivity.launch(getActivity(), null, selectedLive, recommendList, password);
                                                    } else {
                                                        ViewerLiveActivity.launch(getActivity(), null, selectedLive, liveList, password);
                                                    }
                                                } else {
                                                    ViewerLiveActivity.launch(getActivity(), clickedView, selectedLive, liveListCache, password);
                                                }
                                                // The host uid goes into search history only on the
                                                // launch path.
                                                SearchUtils.saveHistory(getContext(), selectedLive.getHost().getUid());
                                            } else {
                                                new CommDialog().showDialog(getActivity(), "禁止进入", "您已经被该房间列入黑名单了!", true, R.color.main_red, "确认", "", null);
                                            }
                                        }
                                    } else {
                                        // Any failure code shows the server's message.
                                        ToastUtils.showToast(getActivity(), result.message);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> map) {
                        super.onFailure(map);
                        // isEntering is cleared at once, and the spinner is dismissed on the UI
                        // thread.
                        isEntering = false;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismissLoading();
                                }
                            });
                        }
                    }
                }
        );
    }
}
