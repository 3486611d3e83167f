/*
 * Shows a live-room gift panel with two paged 4-column grids, one for the shared gift catalog and
 * one for the user's backpack items, and sends whichever gift or item is selected. Gifts go from a
 * grid click that records selectedGift and giftCount, to the send button or combo panel, to
 * checkAndSend's balance and level checks, to startGiftSend, which restarts the combo countdown
 * and asks the parent RoomFragment's presenter to send. The send result returns through
 * handleGiftResponse, which builds an animation model, broadcasts it to the chat room and posts
 * message 276. Backpack data flows from fetchBoxData through convertToProps into boxProps, and
 * message MSG_BOX_LOADED rebuilds the pages. Item use goes through sendGiftRequest, and message
 * MSG_GIFT_SENT updates the local list. Network callbacks reach the views only through
 * fragmentHandler messages handled in doHandler. The shared fields currentPage, selectedBoxIndex,
 * timerRunning, firstCombo and comboCount link these paths.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.toast.ToastUtil;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.roomInterface.NewChatRoomInterface;
import com.calrovel.live.adapter.NewBoxGridViewAdapter;
import com.calrovel.live.adapter.NewGridViewAdapter;
import com.calrovel.live.adapter.NewViewPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseLazyFragment;
import com.calrovel.live.fragment.redpacket.SendReaPacketFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.gift.ViewModel.GiftDataViewModel;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.presenter.ChatRoomPresenter;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CircleProgressBarView;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.MarqueTextView;
import com.galmeto.base.bean.live.BoxModel;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.GiftModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.MyCapitalModel;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView reads the "data" LiveModel and the "SenderId" string straight from getArguments, so
 * the fragment must be created with an arguments bundle. bindListeners passes this fragment as the
 * click listener for every panel view, and onClick then dispatches on the view id.
 */
@NBSInstrumented
public class NewGiftViewFragment extends BaseLazyFragment {
    //礼物
    View giftClickView;//礼物界面点击事件
    /**
     * introText shows "送给" plus the host name and the gift's comment. The countdown switches its
     * ellipsize mode between END and MARQUEE.
     */
    TextView nobilityText, introText;//贵族   礼物展示的文字
    //礼物列表
    ViewPager giftPager;
    LinearLayout dotsLayout;//小圆点容器
    //界面操作
    TextView rechargeButton;//充值
    TextView coinsText;//金币展示
    TextView integralButton;//兑换
    TextView integralText;//积分展示
    TextView sendButton;//发送
    /**
     * The visibility of this panel is what hidePanel, hideGiftPanel and the outside-tap branch of
     * onClick check before doing any hiding work.
     */
    RelativeLayout giftPanel;//礼物面板

    //时间面板
    TextView timeCountText;//时间展示
    /**
     * Its maximum is set to countdownMillis, and onTick sets the progress to the milliseconds
     * left, so the ring drains from 3000 toward 0 over one combo window.
     */
    CircleProgressBarView progressBar;//时间进度条
    TextView consText;//金币展示
    /**
     * Shown only when the panel is hidden while the countdown is running. Tapping it resends the
     * last gift with the same count and receiver.
     */
    RelativeLayout timeCountLayout;//时间面板
    ImageView comboNumImage;//combo
    TextView giftNameText;//礼物名称

    //充值  兑换
    ImageView creditImage, convertImage;
    //礼物  背包
    RadioGroup  tabGroup;
    ViewPager boxPager;
    RadioButton boxRadio;
    ImageView luckyStarImage;//幸运星
    LinearLayout  luckyStarLayout;//幸运星容器
    /**
     * Message codes handled in doHandler. That handler also receives the literal codes 261, from
     * fetchWealth, and 276, from handleGiftResponse.
     */
    private static final int MSG_BOX_LOADED = 200;
    private static final int MSG_GIFT_SENT = 201;

    public NBSTraceUnit traceUnit;
    private IGiftViewFragment giftCallback;
    private NewChatRoomInterface roomInterface;
    /**
     * Eight items per page fill two rows of the 4-column grid. pageCount is recomputed for
     * whichever tab is showing. currentPage is the visible page of the active pager and turns an
     * in-page position into a list index: page 2, position 3 gives 2 * 8 + 3 = 19.
     */
    private int pageCount, pageSize = 8, currentPage = 0;
    /**
     * Set to true at the end of onGiftClick and cleared by the grid's onItemClick. While it is
     * true, onGiftClick returns before it changes the selection or the intro text.
     */
    private boolean sendPending = false;
    /**
     * A 3000 ms window that ticks every 100 ms. The timer is created when the field is
     * initialised, and created again in onCreateView after onDestroyView has set it to null.
     */
    private int countdownMillis = 3000;
    private GiftTimeCount countDownTimer = new GiftTimeCount(countdownMillis, 100);
    /**
     * The running combo total that handleGiftResponse passes into the animation model.
     * resetSendState sets it back to 1, and the timer's onFinish sets it to 0.
     */
    private volatile int comboCount = 1;//礼物连击数
    private boolean firstCombo = true;//是否首次连击
    private int randomValue=1;
    private Random random = new Random();
    /**
     * Recomputed on every send as "receiver is the room host". It chooses which
     * makeGiftAnimationModel overload handleGiftResponse uses.
     */
    private boolean isSelfHost = true;
    /**
     * Stays true until the first onGiftClick completes. While it is true, the nobility-level toast
     * and the red-packet branch in onGiftClick are skipped.
     */
    private boolean noGiftChosen=true;//刚进入界面
    /**
     * lastIsUsed and remainingNum are snapshots of the selected backpack item, taken when the send
     * button is pressed. The MSG_GIFT_SENT handler reads them to update the list after the server
     * answers.
     */
    private String giftCount, receiverId, hostName, lastIsUsed, remainingNum;//礼物数目,接收礼物uid,主播名字
    private List<RecyclerView> gridPages;//gridView集合
    private List<RecyclerView> boxPages;//盒子gridView集合
    private LiveModel liveModel;//房间model
    private Animation clickAnim;//点击动画
    private GiftModel selectedGift;//已选中的礼物
    /**
     * An index into the whole boxProps list, computed as currentPage * pageSize + in-page
     * position. It is reset to 0 whenever the backpack list is reloaded.
     */
    private int selectedBoxIndex = 0;//已选中的盒子
    private int selectedPosition;//已选中的礼物gridView下标
    private boolean timerRunning;//倒计时是否运行
    private List<BoxModel.DataBean.PropBean> boxProps;
    /**
     * Held as a double but compared with int view ids. It starts on the gift tab, and it changes
     * only when a tab switch completes. Until then the send button acts on gifts.
     */
    private double selectedTabId = R.id.rb_giftview_gift;//当前选中的标签id
    /**
     * Each pager's last selected page is kept separately. Switching tabs can then re-highlight the
     * right dot in the shared dotsLayout.
     */
    private int giftPageIndex = 0,boxPageIndex=0;



    /**
     * Opens the recharge web page with the current user id as a query parameter and the host uid
     * as agentId. liveModel must already be set, because its host is read directly.
     */
    private void openRecharge(){
        WebTransportModel bannerData = new WebTransportModel();
        bannerData.url = AppConfig.rechargeUrl + "?uid=" + UserInfoManager.INSTANCE.getUserIdtoString();
        bannerData.title = "充值";
        bannerData.agentId = liveModel.getHost().getUid();
        if (!bannerData.url.isEmpty()) {
            Intent i = new Intent(getActivity(), WebActivity.class);
            Bundle mbundle = new Bundle();
            mbundle.putSerializable("msgBanner", bannerData);
            i.putExtras(mbundle);
            startActivity(i);
        }
    }

    /**
     * Returns if the fragment is detached. The backpack request is started first, after initLists
     * has created the lists its callback fills. The gift list is then observed with this fragment
     * as lifecycle owner. Each emission rebuilds the pages from App.giftModels, not from the
     * emitted list.
     */
    private void initData() {
        if (getActivity() == null) return;
        initLists();
        fetchBoxData();
        GiftDataViewModel giftData = ViewModelProviders.of(this).get(GiftDataViewModel.class);
        giftData.giftListData.observe(this, list -> buildGiftPages());
        giftData.loadGifts(UserInfoManager.INSTANCE.getUserIdtoString());
    }

    /**
     * Must run before any backpack response arrives. The fetchBoxData callback and MSG_BOX_LOADED
     * both read and clear these two lists.
     */
    private void initLists() {
        boxProps = new ArrayList<>();
        boxPages = new ArrayList<>();
    }

    //礼物列表
    private void buildGiftPages() {
        // onCreateView calls this before the ViewModel has loaded anything, so the first call can
        // return here. The observer in initData calls it again once gifts arrive.
        if (App.giftModels == null || getActivity() == null) return;
        Glide.with(getContext()).load(Integer.valueOf(R.drawable.luckystar_list_icon)).apply(new RequestOptions().centerCrop()).into(luckyStarImage);

        // For example, 19 gifts with pageSize 8 give ceil(2.375) = 3 pages.
        pageCount = (int) Math.ceil(App.giftModels.size() * 1.0 / pageSize);//礼物页数
        gridPages = new ArrayList<>();
        // The balances come from the cached user info. fetchWealth later refreshes the points text
        // from the server.
        coinsText.setText(String.format("%s", Utility.formatNumber(UserInfoManager.INSTANCE.getUserInfo().getCoin())));
        integralText.setText(String.format("%s", Utility.formatNumber(UserInfoManager.INSTANCE.getUserInfo().getShell())));
        // Dots must exist before the pages are built, because onPageSelected indexes dotsLayout
        // children by page number.
        initDotsAndPaging();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            final RecyclerView newGrid = (RecyclerView) inflater.inflate(R.layout.new_gridview, giftPager, false);
            GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 4);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            newGrid.setLayoutManager(linearLayoutManager);
            // Number of items on page i. With 19 gifts, pages 0 and 1 get 8 each. On page 2, 19 >
            // 24 is false, so the count is 19 - 16 = 3 and the subList below spans indices 16 to
            // 19.
            int nextPageLimit = (App.giftModels.size() > (i + 1) * pageSize) ? pageSize : (App.giftModels.size() - i * pageSize);
            // subList returns a view backed by App.giftModels, so each page adapter reads the
            // shared list directly.
            List<GiftModel> models = App.giftModels.subList(pageSize * i, nextPageLimit + pageSize * i);

            NewGridViewAdapter adapter = new NewGridViewAdapter(getContext(), R.layout.new_item_gridview, models, i, pageSize, new NewGridViewAdapter.OnClickItemListener() {
                @Override
                public void onGiftClick(String count, final GiftModel giftData) {
                    //判断赠送礼物的价格是否超出贵族权限
                    long afterPrice = Long.parseLong(giftData.getPrice());
                    // vip_level must parse as an int that is a valid index into App.nobGift, or
                    // parsing or get throws here.
                    int nobLvl = Integer.parseInt(UserInfoManager.INSTANCE.getUserInfo().getVip_level());
                    if (afterPrice > Long.parseLong(App.nobGift.get(nobLvl)) && !noGiftChosen) {
                        for (int a = nobLvl + 1; a < App.nobGift.size(); a++) {
                            if (afterPrice <= Long.parseLong(App.nobGift.get(a)) && !giftData.getCid().equals("2")) {
                                switch (a) {
                                    case 1:
                                        ToastUtils.show(getContext(), "普通贵族才能赠送此礼物");
                                        break;
                                    case 2:
                                        ToastUtils.show(getContext(), "黄金贵族才能赠送此礼物");
                                        break;
                                    case 3:
                                        ToastUtils.show(getContext(), "铂金贵族才能赠送此礼物");
                                        break;
                                    case 4:
                                        ToastUtils.show(getContext(), "钻石贵族才能赠送此礼物");
                                        break;
                                    case 5:
                                        ToastUtils.show(getContext(),"至尊贵族才能赠送此礼物");
                                        break;
                                    default:
                                        break;
                                }
                                // Ends the level scan after the first matching rank, so only one
                                // toast is shown.
                                break;
                            }
                        }
                    }

                    // A category "3" gift opens the red-packet dialog for the host and hides the
                    // panel without the combo panel. This does not happen on the very first
                    // selection, because noGiftChosen is still true then.
                    if (!noGiftChosen) {
                        if (giftData != null && giftData.getCid().equals("3")) {
                            SendReaPacketFragment redpa = SendReaPacketFragment.newInstance(liveModel.getHost().getUid());
                            redpa.show(getFragmentManager(), "dialog");
                            hideGiftPanel(false);
                        }
                    }

                    // Once a gift has been recorded, repeat callbacks are ignored until
                    // onItemClick clears the flag.
                    if (sendPending) return;
                    giftCount = count;//记录用户选择的礼物数目
                    selectedGift = giftData;
                    sendPending = true;
                    introText.setText("送给" + hostName + giftData.getComment());//获取礼物描述并设置
                    // Choosing a gift stops any running countdown and resets the combo counters,
                    // so the next send starts a new combo.
                    resetSendState();
                    noGiftChosen=false;
                }

                @Override
                public void onMultiClick(String cid, int click) {
                    if (click == 0) {
                        for (int i = 0; i < App.multiLick.size(); i++) {
                            cid.equals(App.multiLick.get(i));
                        }
                    }
                }
            });
            newGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    if (App.giftModels == null || App.giftModels.size() <= 0)
                        return;
                    // Uses the fragment's currentPage rather than this adapter's page index i. It
                    // therefore relies on currentPage matching the page the user tapped.
                    selectedPosition = currentPage * pageSize + position;
                    // Highlights the item across every page. Clearing sendPending afterwards lets
                    // the next onGiftClick record the new selection.
                    updateGridSelection(selectedPosition, true, App.giftModels.get(selectedPosition).getId());
                    sendPending = false;
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            gridPages.add(newGrid);
        }
        // Each rebuild gives the pager a new adapter and returns it to the first page.
        giftPager.setAdapter(new NewViewPagerAdapter(gridPages));
        giftPager.setCurrentItem(0);
    }

    private void loadClickAnim() {
        // Loaded once per view. onDestroyView cancels it and drops the reference.
        clickAnim = AnimationUtils.loadAnimation(getContext(), R.anim.gift_click_scale_anim);
    }

    //获取背包列表数据
    private void fetchBoxData(){
        // The response is parsed here, but the views are rebuilt only in doHandler through
        // MSG_BOX_LOADED.
        HttpAction.getInstance().getBoxList(AppConfig.boxListUrl,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback(){
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        if (s != null) {
                            BoxModel model = JsonUtil.getInstance().fromJson(s, BoxModel.class);
                            if(model.getCode()!=null&& model.getData()!=null) {
                                if (HttpFunction.isSuccess(model.getCode())) {
                                    List<BoxModel.DataBean.PropBean> propData = model.getData().getProp();
                                    List<BoxModel.DataBean.MedalBean> medalData = model.getData().getMedal();
                                    List<BoxModel.DataBean.EntryEffectBean> entryData = model.getData().getEntry_effect();
                                    // A reload is skipped when the combined number of props,
                                    // medals and entry effects matches the current list size.
                                    // Changes that keep the count, such as an is_used flip, are
                                    // applied locally by the MSG_GIFT_SENT handler instead.
                                    if ((propData.size() + medalData.size() + entryData.size()) == boxProps.size()) return;
                                    selectedBoxIndex = 0;
                                    boxProps.clear();
                                    boxPages.clear();
                                    // Props, then medals, then entry effects are flattened into
                                    // one list in that order. Page positions and selectedBoxIndex
                                    // follow this order.
                                    convertToProps(propData);
                                    convertToProps(medalData);
                                    convertToProps(entryData);
                                    if (fragmentHandler != null) {
                                        fragmentHandler.sendEmptyMessage(MSG_BOX_LOADED);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    //请求钱包余额
    private void fetchWealth() {
        // The raw response string is passed as the object of message 261 and parsed in doHandler.
        HttpAction.getInstance().getMyCapital(AppConfig.myCapitalUrl,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        if (fragmentHandler != null) {
                            fragmentHandler.obtainMessage(261, s).sendToTarget();
                        }
                    }
                });
    }

    //余额不足，弹框提示
    private void showInsufficientBalance() {
        // Confirming the dialog goes to the recharge page. Cancelling does nothing.
        CommDialog dialog = new CommDialog();
        dialog.show(getActivity(), "余额不足", "当前星币不足了呢,点击马上充值体验精彩!",
                false, R.color.color_ff9600, "前往充值", "取消", new CommDialog.Callback() {
            @Override
            public void onConfirm() {
                openRecharge();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    //根据盒子不同 按钮状态改变
    private void updateSendButton() {
        // Category "1" items always show "使用", meaning use. Other items toggle between "使用" and a
        // red "取消", meaning cancel, based on whether is_used is "0". selectedBoxIndex must be
        // inside boxProps. The box-tab branch returns before calling this when there are no pages.
        if (boxProps.get(selectedBoxIndex).getCateid().equals("1")) {
            sendButton.setText("使用");
            sendButton.setBackgroundResource(R.drawable.btn_click_manage_bg);
            if (getContext() != null)sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        } else {
            if (boxProps.get(selectedBoxIndex).getIs_used().equals("0")) {
                sendButton.setText("使用");
                sendButton.setBackgroundResource(R.drawable.btn_click_manage_bg);
                if (getContext() != null)sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                sendButton.setText("取消");
                sendButton.setTextColor(Color.parseColor("#FE214D"));
                sendButton.setBackgroundResource(R.drawable.btn_boxgift_shape);
            }
        }
    }

    private void bindListeners() {
        // Every view here routes to onClick, which dispatches on the view id.
        giftClickView.setOnClickListener(this);
        nobilityText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        integralButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        timeCountLayout.setOnClickListener(this);
        convertImage.setOnClickListener(this);
        creditImage.setOnClickListener(this);
        luckyStarLayout.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching to gifts rebuilds one dot per gift page, restores the highlight at
                // giftPageIndex and points currentPage at that page. It also resets the button to
                // "发送", meaning send. App.giftModels must be loaded by this point.
                if (R.id.rb_giftview_gift==checkedId){
                    pageCount = (int) Math.ceil(App.giftModels.size() * 1.0 / pageSize);
                    dotsLayout.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    for (int i = 0; i < pageCount; i++) {
                        View v = inflater.inflate(R.layout.dot, null);
                        dotsLayout.addView(v);
                    }
                    currentPage=giftPageIndex;
                    dotsLayout.getChildAt(giftPageIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                    giftPager.setVisibility(View.VISIBLE);
                    boxPager.setVisibility(View.INVISIBLE);
                    selectedTabId=checkedId;
                    sendButton.setText("发送");
                    sendButton.setBackgroundResource(R.drawable.btn_click_manage_bg);
                    if (getContext() != null)sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }else if (R.id.rb_giftview_box==checkedId){
                    //切换到背包时，刷新数据源
                    giftPager.setVisibility(View.INVISIBLE);
                    boxPager.setVisibility(View.VISIBLE);
                    // With an empty backpack the dots are cleared and the method returns before
                    // selectedTabId is updated. The send button then keeps acting on gifts.
                    pageCount = (int) Math.ceil(boxProps.size() * 1.0 / pageSize);
                    dotsLayout.removeAllViews();
                    if (pageCount==0){
                        return;
                    }
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    for (int i = 0; i < pageCount; i++) {
                        View v = inflater.inflate(R.layout.dot, null);
                        dotsLayout.addView(v);
                    }
                    currentPage=boxPageIndex;
                    dotsLayout.getChildAt(boxPageIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                    selectedTabId=checkedId;
                    updateSendButton();
                    // The refetch rebuilds the pages only if the item count has changed (see
                    // fetchBoxData).
                    fetchBoxData();
                }
            }
        });
    }

    /**
     * Called from buildGiftPages on every rebuild. With zero pages it leaves the dots empty and
     * returns before any page listener is attached.
     */
    private void initDotsAndPaging() {
        dotsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            View v = inflater.inflate(R.layout.dot, null);
            dotsLayout.addView(v);
        }
        if (dotsLayout.getChildAt(0) == null) return;
        dotsLayout.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }


            @Override
            public void onPageSelected(int selected) {
                NBSActionInstrumentation.onPageSelectedEnter(selected, this);
                // Both pagers share dotsLayout. Each listener clears the dot at its own remembered
                // index, highlights the newly selected one, and moves currentPage so that grid
                // clicks map to the right list index.
                dotsLayout.getChildAt(giftPageIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                dotsLayout.getChildAt(selected).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                currentPage = selected;
                giftPageIndex=selected;
                NBSActionInstrumentation.onPageSelectedExit();
            }


            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        boxPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int selected) {
                NBSActionInstrumentation.onPageSelectedEnter(selected, this);
                dotsLayout.getChildAt(boxPageIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                dotsLayout.getChildAt(selected).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                currentPage = selected;
                boxPageIndex=selected;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    //礼物数据源转换
    public <T> void convertToProps(List<T> propList) {
        for (int i = 0; i < propList.size(); i++) {
            BoxModel.DataBean.PropBean propBean=new BoxModel.DataBean.PropBean();
            try {
                    Field propCls = propList.get(i).getClass().getDeclaredField("pid");
                    propCls.setAccessible(true);
                    Field predCls = propList.get(i).getClass().getDeclaredField("prid");
                    predCls.setAccessible(true);
                    Field cateCls = propList.get(i).getClass().getDeclaredField("cateid");
                    cateCls.setAccessible(true);
                    Field proCls = propList.get(i).getClass().getDeclaredField("prop");
                    proCls.setAccessible(true);
                    Field imgCls = propList.get(i).getClass().getDeclaredField("img");
                    imgCls.setAccessible(true);
                    Field subCls = propList.get(i).getClass().getDeclaredField("sub_img");
                    subCls.setAccessible(true);
                    Field descCls = propList.get(i).getClass().getDeclaredField("desctxt");
                    descCls.setAccessible(true);
                    Field numCls = propList.get(i).getClass().getDeclaredField("num");
                    numCls.setAccessible(true);
                    Field newerCls = propList.get(i).getClass().getDeclaredField("newer");
                    newerCls.setAccessible(true);
                    Field useCls = propList.get(i).getClass().getDeclaredField("is_used");
                    useCls.setAccessible(true);
                    Field svgaCls = propList.get(i).getClass().getDeclaredField("svga");
                    svgaCls.setAccessible(true);
                    propBean.setCateid((String) cateCls.get(propList.get(i)));
                    propBean.setDesctxt((String) descCls.get(propList.get(i)));
                    propBean.setImg((String) imgCls.get(propList.get(i)));
                    propBean.setIs_used((String) useCls.get(propList.get(i)));
                    propBean.setNewer((String) newerCls.get(propList.get(i)));
                    propBean.setPid((String) propCls.get(propList.get(i)));
                    propBean.setPrid((String) predCls.get(propList.get(i)));
                    propBean.setSub_img((String) subCls.get(propList.get(i)));
                    propBean.setNum((String) numCls.get(propList.get(i)));
                    propBean.setProp((String) proCls.get(propList.get(i)));
                    propBean.setSvga((String) svgaCls.get(propList.get(i)));
                    boxProps.add(propBean);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the countdown, hides the combo panel and resets the ring's maximum. With firstCombo
     * true, the next response in a running window sets comboCount to that send's count instead of
     * adding to it.
     */
    public void resetSendState() {
        if (countDownTimer != null) countDownTimer.cancel();
        if (timeCountLayout != null)  timeCountLayout.setVisibility(View.GONE);
        if (progressBar != null)  progressBar.setMax(countdownMillis);
        timerRunning = false;
        firstCombo = true;
        comboCount = 1;
    }

    //隐藏礼物面板
    public void hidePanel() {
        // Null-guarded so the host can call it before the view exists. Unlike hideGiftPanel, it
        // does not touch roomInterface and always leaves the combo panel hidden.
        if (giftPanel == null || nobilityText == null) return;
        if (giftPanel.getVisibility() == View.VISIBLE) {
            giftClickView.setVisibility(View.GONE);
            giftPanel.setVisibility(View.GONE);
            luckyStarLayout.setVisibility(View.GONE);
            nobilityText.setVisibility(View.GONE);
            introText.setVisibility(View.GONE);
            timeCountLayout.setVisibility(View.GONE);
            if (giftCallback != null) giftCallback.hideGiftView();
        }
    }

    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
        switch (message.what) {
            // Rebuilds the backpack pages on the handler from boxProps. An empty list hides both
            // the box pager and the backpack tab button.
            case MSG_BOX_LOADED:
                boxPages.clear();
                if (boxProps.size()==0){
                    boxPager.setVisibility(View.INVISIBLE);
                    boxRadio.setVisibility(View.INVISIBLE);
                    return;
                }
                pageCount = (int) Math.ceil(boxProps.size() * 1.0 / pageSize);
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                for (int i = 0; i < pageCount; i++) {
                    final RecyclerView newGrid = (RecyclerView) inflater.inflate(R.layout.new_gridview, boxPager, false);
                    GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 4);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    newGrid.setLayoutManager(linearLayoutManager);
                    // Same page split as the gift grid. For example, 10 items give page 0 eight
                    // items and page 1 two items (10 - 8).
                    int nextPageLimit = (boxProps.size() > (i + 1) * pageSize) ? pageSize : (boxProps.size() - i * pageSize);
                    List<BoxModel.DataBean.PropBean> models = boxProps.subList(pageSize * i, nextPageLimit + pageSize * i);
                    NewBoxGridViewAdapter adapter = new NewBoxGridViewAdapter(R.layout.new_item_boxview,models,i,getContext());
                    newGrid.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Converts the in-page position to a list index using the visible
                            // page. refreshBoxSelection then takes the in-page position.
                            selectedBoxIndex = currentPage*pageSize+position;
                            refreshBoxSelection(position);
                        }
                    });
                    boxPages.add(newGrid);
                }
                Log.d("mBoxPagerList","mBoxPagerList.size"+boxPages.size());
                if (boxPager.getAdapter()!=null){
                    try {
                        Class<?> manager = getChildFragmentManager().getClass();
                        Field fields1 = manager.getDeclaredField("mAdded");
                        fields1.setAccessible(true);
                        ArrayList mAdd = (ArrayList) fields1.get(getChildFragmentManager());
                        mAdd.clear();
                        Field fields2 = manager.getDeclaredField("mActive");
                        fields2.setAccessible(true);
                        SparseArray mActive = (SparseArray) fields2.get(getChildFragmentManager());
                        mActive.clear();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter replaces the old pages, and the pager returns to the first page.
                boxPager.setAdapter(new NewViewPagerAdapter(boxPages));
                if (!boxPages.isEmpty())  boxPager.setCurrentItem(0);
                break;
            case MSG_GIFT_SENT:
                // Category "1" items are consumed. The count snapshot goes down by one, for
                // example from "3" to "2". When it reaches "0" the list is fetched again, and
                // because the count has changed the pages rebuild. Otherwise the new number is
                // stored and the selection is redrawn.
                if ("1".equals(boxProps.get(selectedBoxIndex).getCateid())){
                    ToastUtils.show(getContext(), "使用成功");
                    remainingNum=String.valueOf(Integer.parseInt(remainingNum)-1);
                    if ("0".equals(remainingNum)){
                        fetchBoxData();
                    }else{
                        boxProps.get(selectedBoxIndex).setNum(remainingNum);
                        // Turns the list index back into an in-page position. For example, index
                        // 19 on page 2 gives 19 - 16 = 3.
                        refreshBoxSelection(selectedBoxIndex - pageSize * currentPage);
                    }
                }else{
                    // Toggleable items flip state. An item that was in use becomes unused. Before
                    // marking a category "2" or "3" item as used, every item of the same category
                    // is cleared first, so at most one item of each of those categories is marked
                    // used.
                    if ("1".equals(lastIsUsed)) {
                        ToastUtils.show(getContext(), "取消成功");
                        boxProps.get(selectedBoxIndex).setIs_used("0");
                    }else{
                        if ("2".equals(boxProps.get(selectedBoxIndex).getCateid())){
                            for (BoxModel.DataBean.PropBean data:boxProps){
                                if ("2".equals(data.getCateid())){
                                    data.setIs_used("0");
                                }
                            }
                        }else if ("3".equals(boxProps.get(selectedBoxIndex).getCateid())){
                            for (BoxModel.DataBean.PropBean data:boxProps){
                                if ("3".equals(data.getCateid())){
                                    data.setIs_used("0");
                                }
                            }
                        }
                        ToastUtils.show(getContext(), "使用成功");
                        boxProps.get(selectedBoxIndex).setIs_used("1");
                    }
                    refreshBoxSelection(selectedBoxIndex - pageSize * currentPage);
                }

                break;
            case 261:
                // Handles the wealth response posted by fetchWealth. Only the points text is
                // updated, and only while the fragment is added and the code is a success.
                if (message.obj == null) break;
                Type myType = new TypeToken<CommonParseModel<MyCapitalModel>>() {}.getType();
                CommonParseModel<MyCapitalModel> model = (CommonParseModel<MyCapitalModel>) JsonUtil.getInstance().fromJson(message.obj.toString(), myType);
                if (model != null && isAdded() && HttpFunction.isSuccess(model.code)) {
                    integralText.setText(String.format("%s", Utility.formatNumber(model.data.getShell())));
                }
                break;
            case 276:
                // Posted by handleGiftResponse. The parent must be a RoomFragment, because it is
                // cast directly to show the animation. Both coin labels are then refreshed from
                // user info, which already holds the remaining coins.
                final GiftAnimationModel animationModel = (GiftAnimationModel)message.obj;
                if (getParentFragment() != null) {
                    RoomFragment room = (RoomFragment) getParentFragment();
                    room.chatLink.showGiftAnim(animationModel,1);
                }
                String coins = String.format("%s", Utility.formatNumber(UserInfoManager.INSTANCE.getUserInfo().getCoin()));
                coinsText.setText(coins);
                consText.setText(coins);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_nobility_dredge:
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "NobilityControlFragment");
                intent.putExtra("fragmentData",liveModel.getHost().getUid());
                startActivity(intent);
                break;
            case R.id.layoutTimeCount2://点击送礼时长面板
                // Resends the last selected gift, count and receiver. startGiftSend restarts the
                // countdown, so the combo continues.
                checkAndSend(selectedGift, giftCount, receiverId);
                break;
            case R.id.iv_giftview_credit:
                openRecharge();
                break;
            case R.id.iv_giftview_convert:
                Intent intents = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intents.putExtra("FRAGMENTNAME", "ExchangeFragment");
                startActivity(intents);
                break;
            case R.id.btnRecharge://充值
                openRecharge();
                break;
            case R.id.btnIntegral://积分兑换
                Intent integralintent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                integralintent.putExtra("FRAGMENTNAME", "ExchangeFragment");
                startActivity(integralintent);
                break;
            case R.id.btnSendGift://发送按钮
                // Red-packet gifts (category "3") open the red-packet dialog and skip the combo
                // panel. Other gifts are checked and sent before the panel hides. By then
                // startGiftSend has set timerRunning, so hideGiftPanel(true) shows the combo
                // panel.
                if (selectedTabId == R.id.rb_giftview_gift) {
                    if (selectedGift!=null&&selectedGift.getCid().equals("3")){
                        SendReaPacketFragment redpa = SendReaPacketFragment.newInstance(liveModel.getHost().getUid());
                        redpa.show(getFragmentManager(), "dialog");
                        hideGiftPanel(false);
                    }else{
                        checkAndSend(selectedGift, giftCount, receiverId);
                        hideGiftPanel(true);
                    }
                } else {
                    // An empty boxProps sends nothing; selectedBoxIndex must be in range. The state and
                    // count are saved here because the response handler updates the list from
                    // them.
                    if (boxProps.isEmpty()) break;
                    String pid = boxProps.get(selectedBoxIndex).getPid();
                    String svga =  boxProps.get(selectedBoxIndex).getSvga();
                    String prid = boxProps.get(selectedBoxIndex).getPrid();
                    String prop =  boxProps.get(selectedBoxIndex).getProp();
                    // This snapshot is also sent as the request's type, which sendGiftRequest
                    // inverts into the new use state.
                    lastIsUsed = boxProps.get(selectedBoxIndex).getIs_used();// 0 未使用
                    remainingNum = boxProps.get(selectedBoxIndex).getNum();//记录剩余个数
                    String cateid =  boxProps.get(selectedBoxIndex).getCateid();
                    if (liveModel == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    String receiver_uid = liveModel.getHost().getUid();
                    sendGiftRequest(pid, svga, prop, prid, lastIsUsed, receiver_uid, cateid);
                }
                break;
            case R.id.giftViewOnClick://点击消失
                // Hides the panel the same way as hideGiftPanel(true). When a countdown is
                // running, the combo panel shows the gift name and the count image
                // "medal/gift_num_<count>.png" from assets. If that asset is missing, the
                // IOException is caught and the image is left as it was.
                if (giftPanel.getVisibility() == View.VISIBLE) {
                    giftPanel.setVisibility(View.GONE);
                    luckyStarLayout.setVisibility(View.GONE);
                    nobilityText.setVisibility(View.GONE);
                    giftClickView.setVisibility(View.GONE);
                    introText.setVisibility(View.GONE);
                    if (roomInterface != null){
                        roomInterface.closeLinkMic();
                        roomInterface.stopPkTimer();
                    }
                    if (timerRunning) {
                        timeCountLayout.setVisibility(View.VISIBLE);
                        giftNameText.setText(selectedGift.getName());
                        try {
                            InputStream inputStream = getContext().getAssets().open("medal/gift_num_"+giftCount+".png");
                            if (inputStream != null) {
                                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
                                inputStream.close();
                                if (bitmap != null) {
                                    comboNumImage.setImageBitmap(bitmap);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (giftCallback != null) giftCallback.hideGiftView();
                }
                break;
            case R.id.lucky_star_listll:
                // Opens the lucky-star ranking web page with request code 2.
                WebTransportModel bannerData = new WebTransportModel();
                bannerData.url =AppConfig.luckyStarListUrl;
                if (!bannerData.url.isEmpty()) {
                    Intent i = new Intent(getActivity(), WebActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("msgBanner", bannerData);
                    i.putExtras(mbundle);
                    startActivityForResult(i, 2);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Views are bound first. The arguments are then read, and the timer is recreated if
     * onDestroyView cleared it. After that come the gift pages, which may return early, the
     * animation, and data loading. Listeners are attached last, once every view field is set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        NBSFragmentSession.fragmentOnCreateViewBegin(NewGiftViewFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewGiftViewFragment", container);

        View view = inflater.inflate(R.layout.fragment_gift_view_new, container, false);
        giftClickView = view.findViewById(R.id.giftViewOnClick);
        nobilityText = (TextView) view.findViewById(R.id.tv_nobility_dredge);
        introText = (MarqueTextView) view.findViewById(R.id.tv_gift_introduce);
        giftPager = (ViewPager) view.findViewById(R.id.viewpager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.ll_dot);
        rechargeButton = (TextView) view.findViewById(R.id.btnRecharge);
        coinsText = (TextView) view.findViewById(R.id.strCoins);
        integralButton = (TextView) view.findViewById(R.id.btnIntegral);
        integralText = (TextView) view.findViewById(R.id.strIntegral);
        sendButton = (TextView) view.findViewById(R.id.btnSendGift);
        giftPanel = (RelativeLayout) view.findViewById(R.id.giftView);
        timeCountText = (TextView) view.findViewById(R.id.timeCount);
        progressBar = (CircleProgressBarView) view.findViewById(R.id.circleProgressBar);
        consText = (TextView) view.findViewById(R.id.tv_gift_cons);
        timeCountLayout = (RelativeLayout) view.findViewById(R.id.layoutTimeCount2);
        comboNumImage = (ImageView) view.findViewById(R.id.iv_combo_num);
        giftNameText = (TextView) view.findViewById(R.id.tv_gift_name);
        creditImage = (ImageView) view.findViewById(R.id.iv_giftview_credit);
        convertImage = (ImageView) view.findViewById(R.id.iv_giftview_convert);
        tabGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        boxPager = (ViewPager) view.findViewById(R.id.viewpager_box);
        boxRadio = (RadioButton) view.findViewById(R.id.rb_giftview_box);
        luckyStarImage = (ImageView) view.findViewById(R.id.lucky_star_list);
        luckyStarLayout = (LinearLayout) view.findViewById(R.id.lucky_star_listll);
        Bundle arguments = getArguments();
        // getArguments must not be null here. It is dereferenced without a check.
        liveModel = arguments.getParcelable("data");
        receiverId = arguments.getString("SenderId");
        // hostName feeds the intro text "送给" + hostName shown after a gift is chosen.
        if (liveModel != null) hostName = liveModel.getHost().getUsername();
        if (countDownTimer == null) countDownTimer = new GiftTimeCount(countdownMillis, 100);
        buildGiftPages();
        loadClickAnim();
        initData();
        bindListeners();

        NBSFragmentSession.fragmentOnCreateViewEnd(NewGiftViewFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewGiftViewFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling and clearing the timer stops onTick and onFinish from touching views that are
        // being destroyed. onCreateView creates a new timer for the next view.
        if (clickAnim != null) {
            clickAnim.cancel();
            clickAnim = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NewGiftViewFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewGiftViewFragment");
        super.onResume();
        // The parent must be a RoomFragment. Its chat presenter is refreshed whenever this
        // fragment resumes.
        if (getParentFragment() != null) {
            ChatRoomPresenter chatRoomPresenter = ((RoomFragment) getParentFragment()).chatLink.presenter;
            if (chatRoomPresenter != null) chatRoomPresenter.refresh();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(NewGiftViewFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewGiftViewFragment");

    }

    //隐藏礼物面板
    private void hideGiftPanel(boolean b) {
        if (giftPanel.getVisibility() == View.VISIBLE) {
            giftPanel.setVisibility(View.GONE);
            luckyStarLayout.setVisibility(View.GONE);
            nobilityText.setVisibility(View.GONE);
            giftClickView.setVisibility(View.GONE);
            introText.setVisibility(View.GONE);
            if (roomInterface != null){
                roomInterface.closeLinkMic();
                roomInterface.stopPkTimer();
            }
            if (timerRunning&&b) {
                timeCountLayout.setVisibility(View.VISIBLE);
                giftNameText.setText(selectedGift.getName());
                try {
                    InputStream inputStream = getContext().getAssets().open("medal/gift_num_"+giftCount+".png");
                    if (inputStream != null) {
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
                        inputStream.close();
                        if (bitmap != null) {
                            comboNumImage.setImageBitmap(bitmap);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (giftCallback != null) giftCallback.hideGiftView();
        }
    }

    //送礼前的判断提示
    private void checkAndSend(GiftModel giftData, String giftCount, String receiverUid) {
        // Checks run in order: sending to yourself ("不能赠送礼物给自己"), missing data, balance, then
        // category-specific limits. For example, price "100" and count "10" give a total of 1000.
        // Against 850 coins that opens the insufficient-balance dialog. Both strings must parse as
        // ints.
        if (UserInfoManager.INSTANCE.getUserIdtoString().equals(receiverUid)) {
            ToastUtils.show(getContext(), "不能赠送礼物给自己");
            return;
        }
        if (UserInfoManager.INSTANCE.getUserInfo() == null || giftData == null || giftCount == null)return;
        double myCoinAmount = Double.parseDouble(UserInfoManager.INSTANCE.getUserInfo().getCoin());
        int giftTotalPrice = Integer.parseInt(giftData.getPrice()) * Integer.parseInt(giftCount);
        if (giftTotalPrice > myCoinAmount) {
            showInsufficientBalance();
        } else {
            //判断权限
            if (giftData.getIs_luck()!=null&&giftData.getIs_luck().equals("1")) {
                    checkNobilityLimit(giftData, giftCount, receiverUid);
            } else {
                if (giftData.getCid()!=null&&giftData.getCid().equals("2")) {
                    checkVipGrabLimit(giftData, giftCount, receiverUid);
                } else {
                    startGiftSend(giftData, giftCount, receiverUid);
                }
            }
        }
    }

    //贵族限制
    private void checkNobilityLimit(GiftModel giftData, String giftCount, String receiverUid) {
        // Levels "0" to "5" compare the price with App.nobGift at the same index. For example,
        // level "2" with price 5000 against a limit of "3000" only shows a toast. Any other level
        // string matches no case, so nothing is sent and no toast appears.
        String price = giftData.getPrice();
        String level = UserInfoManager.INSTANCE.getUserInfo().getVip_level();
        switch (level) {
            case "0":
                if (Long.parseLong(price) > Long.parseLong(App.nobGift.get(0))){
                    ToastUtils.show(getContext(), "贵族才能赠送此礼物");
                }else{
                    startGiftSend(giftData, giftCount, receiverUid);
                }
                break;
            case "1":
                if (Long.parseLong(price) > Long.parseLong(App.nobGift.get(1))){
                    ToastUtils.show(getContext(), "当前级别贵族无法赠送此礼物");
                }else{
                    startGiftSend(giftData, giftCount, receiverUid);
                }
                break;
            case "2":
                if (Long.parseLong(price) > Long.parseLong(App.nobGift.get(2))){
                    ToastUtils.show(getContext(), "当前级别贵族无法赠送此礼物");
                }else{
                    startGiftSend(giftData, giftCount, receiverUid);
                }
                break;
            case"3":
                if (Long.parseLong(price) > Long.parseLong(App.nobGift.get(3))){
                    ToastUtils.show(getContext(), "当前级别贵族无法赠送此礼物");
                }else{
                    startGiftSend(giftData, giftCount, receiverUid);
                }
                break;
            case "4":
                if (Long.parseLong(price) > Long.parseLong(App.nobGift.get(4))){
                    ToastUtils.show(getContext(), "当前级别贵族无法赠送此礼物");
                }else{
                    startGiftSend(giftData, giftCount, receiverUid);
                }
                break;
            case "5":
                if (Long.parseLong(price) > Long.parseLong(App.nobGift.get(5))){
                    ToastUtils.show(getContext(), "当前级别贵族无法赠送此礼物");
                }else{
                    startGiftSend(giftData, giftCount, receiverUid);
                }
                break;
        }
    }

    //vip限制
    private void checkVipGrabLimit(GiftModel giftData, String selectedNum, String receiver_id) {
        // The level string is mapped to an int first, with unknown levels becoming -1 and doing
        // nothing. Levels 0 and 1 both use App.vipGrabLimit[0], and each level n from 2 to 5 uses
        // index n - 1. For example, level "3" compares with vipGrabLimit[2].
        String price = giftData.getPrice();
        String level = UserInfoManager.INSTANCE.getUserInfo().getVip_level();
        int level_int=-1;
        switch (level) {
            case "0":level_int=0;break;
            case "1":level_int=1;break;
            case "2":level_int=2;break;
            case"3":level_int=3;break;
            case "4":level_int=4;break;
            case "5":level_int=5;break;
        }
        switch (level_int) {
            case 0:
                if (Long.parseLong(price) > Long.parseLong(App.vipGrabLimit.get(0))){
                    ToastUtils.show(getContext(), "贵族才能赠送此礼物");
                }else{
                    startGiftSend(giftData, selectedNum, receiver_id);
                }
                break;
            case 1:
                if (Long.parseLong(price) > Long.parseLong(App.vipGrabLimit.get(0))){
                    ToastUtils.show(getContext(), "贵族才能赠送此礼物");
                }else{
                    startGiftSend(giftData, selectedNum, receiver_id);
                }
                break;
            case 2:
                if (Long.parseLong(price) > Long.parseLong(App.vipGrabLimit.get(1))){
                    ToastUtils.show(getContext(), "当前级别贵族无法赠送此礼物");
                }else{
                    startGiftSend(giftData, selectedNum, receiver_id);
                }
                break;
            case 3:
                if (Long.parseLong(price) > Long.parseLong(App.vipGrabLimit.get(2))){
                    ToastUtils.show(getContext(), "当前级别贵族无法赠送此礼物");
                }else{
                    startGiftSend(giftData, selectedNum, receiver_id);
                }
                break;
            case 4:
                if (Long.parseLong(price) > Long.parseLong(App.vipGrabLimit.get(3))){
                    ToastUtils.show(getContext(), "当前级别贵族无法赠送此礼物");
                }else{
                    startGiftSend(giftData, selectedNum, receiver_id);
                }
                break;
            case 5:
                if (Long.parseLong(price) > Long.parseLong(App.vipGrabLimit.get(4))){
                    ToastUtils.show(getContext(), "当前级别贵族无法赠送此礼物");
                }else{
                    startGiftSend(giftData, selectedNum, receiver_id);
                }
                break;
        }
    }

    //刷新盒子
    public void refreshBoxSelection(int position) {
        // position is an in-page index. Every page's adapter gets the same visible page and
        // position and is redrawn, and the send button label follows the newly selected item.
        updateSendButton();
        for (int i = 0; i < boxPages.size(); i++) {
            NewBoxGridViewAdapter adapter = (NewBoxGridViewAdapter) boxPages.get(i).getAdapter();
            adapter.setSelection(currentPage, position);
            adapter.notifyDataSetChanged();
        }
    }

    //倒计时面板
    private class GiftTimeCount extends CountDownTimer {
        public GiftTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timerRunning = false;
            // Setting the count to 0, together with timerRunning being false, means the next
            // response restarts the combo at 1.
            comboCount = 0;
            sendButton.setVisibility(View.VISIBLE);
            progressBar.setProgress(0.0f);
            timeCountLayout.setVisibility(View.GONE);
            progressBar.setMax(countdownMillis);
            if (roomInterface != null) {
                // If the panel is still on screen, only the PK view is hidden. Otherwise the mic
                // link is closed.
                if (giftPanel.isShown()){
                    roomInterface.hidePkView();
                }else{
                    roomInterface.closeLinkMic();
                }
            }
            introText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (timeCountText != null) {
                // Whole seconds are rounded up, so 2450 ms shows as 3.
                timeCountText.setText(String.format("%s S",String.valueOf((int) Math.ceil(millisUntilFinished / 1000.0))));
            }

            if (progressBar != null) {
                progressBar.setProgress((int) millisUntilFinished);
            }
            // The intro text is truncated while the countdown runs. onFinish restores the marquee.
            introText.setEllipsize(TextUtils.TruncateAt.END);
            timeCountText.setText(String.format("%sS", String.valueOf((int) Math.ceil(millisUntilFinished / 1000.0))));
            // Set again on every tick, so the flag stays true throughout the countdown.
            timerRunning = true;

        }
    }

    //根据最新的liveModel更新礼物面板
    public void onLiveModelChanged(LiveModel liveModel) {
        // Requests the backpack list and the wealth, switches the receiver to the new host, and
        // shows the panel. The parent must be a RoomFragment with a presenter, because both are
        // used without null checks.
        fetchBoxData();
        this.liveModel = liveModel;
        if (liveModel != null) {
            hostName = liveModel.getHost().getUsername();
            receiverId = liveModel.getHost().getUid();
        }
        fetchWealth();
        if (getParentFragment() != null) {
            RoomFragment chatFragment = (RoomFragment) getParentFragment();
            chatFragment.chatLink.presenter.refresh();
        }
        giftPanel.setVisibility(View.VISIBLE);
        luckyStarLayout.setVisibility(View.VISIBLE);
        giftClickView.setVisibility(View.VISIBLE);
        nobilityText.setVisibility(View.VISIBLE);
        introText.setVisibility(View.VISIBLE);
        coinsText.setText(String.format("%s", Utility.formatNumber(UserInfoManager.INSTANCE.getUserInfo().getCoin())));
    }

    //响应赠送礼物请求回调
    public void handleGiftResponse(String data, String number, GiftModel selected, boolean self) {
        // When self is true, a non-success code still goes on to build and broadcast the
        // animation. Otherwise a failure toasts the server message on the UI thread and returns.
        Type giftType = new TypeToken<CommonParseModel<GiftAnimationModel.DataBean>>() {}.getType();
        final CommonParseModel<GiftAnimationModel.DataBean> response = (CommonParseModel<GiftAnimationModel.DataBean>) JsonUtil.getInstance().fromJson(data, giftType);
        if (response == null) return;
        if (!self && !HttpFunction.isSuccess(response.code)) {
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getActivity(),response.message);
                    }
                });
            }
            return;
        }

        GiftAnimationModel animationModel = new GiftAnimationModel();
        // startGiftSend sets timerRunning before the request, so a response inside the window
        // always reaches the first branch. For example, a first send of 10 sets comboCount to 10,
        // and a second send of 10 within 3 s makes it 20. A response after the window sets it back
        // to 1.
        if (timerRunning) {
            if (firstCombo) {
                firstCombo = false;
                comboCount = Integer.parseInt(number);
            } else {
                comboCount += Integer.parseInt(number);
            }
        } else {
            firstCombo = true;
            comboCount = 1;
        }
        // The remaining coins are stored before message 276 is posted, so that handler shows the
        // updated balance.
        if (response.data!=null&&response.data.getRemainCoins() != null) {
            UserInfoManager.INSTANCE.getUserInfo().setCoin(response.data.getRemainCoins());
        }

        if (isSelfHost) {
            animationModel = animationModel.makeGiftAnimationModel(response.data, selected,
                    UserInfoManager.INSTANCE.getUserInfo(), number, comboCount, receiverId);
        } else {
            animationModel = animationModel.makeGiftAnimationModel(response.data, selected, hostName,
                    UserInfoManager.INSTANCE.getUserInfo(), number, comboCount, receiverId);
        }
        //发送礼物消息
        if (roomInterface != null) {
            // Broadcasts the animation model as JSON with chat message type 257, then hands the
            // same model to the handler for local display.
            roomInterface.getChatRoomMgr().sendMessage(257, JsonUtil.getInstance().toJson(animationModel));
        }
        if (fragmentHandler != null) {
            fragmentHandler.obtainMessage(276, animationModel).sendToTarget();
        }

    }

    //更新礼物网格选择状态。带礼物id
    public void updateGridSelection(int selectPosition, boolean selected, String giftId) {
        // With selected true, the visible page's adapter gets the current page index and a true
        // flag, and every other page gets its own index and false. With selected false, every page
        // is cleared, but only while a parent fragment exists.
        for (int i = 0; i < gridPages.size(); i++) {
            NewGridViewAdapter adapter = (NewGridViewAdapter) gridPages.get(i).getAdapter();
            if (selected) {
                if (i == currentPage) {
                    adapter.setSelection(currentPage, selectPosition, true, giftId);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSelection(i, selectPosition, false, giftId);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (getParentFragment() != null) {
                    adapter.setSelection(-1, selectPosition, false, giftId);
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    //设置金币文本
    public void setCoinsText(String coins) {
        // Ignores null input and calls made before the view exists.
        if (coins == null || coinsText == null) return;
        coinsText.setText(String.format("%s", Utility.formatNumber(coins)));
    }

    //打开礼物面板
    public void onGiftPanelOpen(String uid, String username, String giftCount) {
        // Clears the grid selection using the first gift's id, so App.giftModels must hold at
        // least one gift. It then sets the receiver and host name and refreshes the balances. The
        // parent must be a RoomFragment.
        this.giftCount = giftCount;
        updateGridSelection(0, false, App.giftModels.get(0).getId());
        giftPanel.setVisibility(View.VISIBLE);
        luckyStarLayout.setVisibility(View.VISIBLE);
        nobilityText.setVisibility(View.VISIBLE);
        giftClickView.setVisibility(View.VISIBLE);
        introText.setVisibility(View.VISIBLE);
        if (roomInterface != null){
            roomInterface.hidePkView();
        }
        receiverId = uid;
        hostName = username;
        fetchWealth();
        coinsText.setText(String.format("%s", Utility.formatNumber(UserInfoManager.INSTANCE.getUserInfo().getCoin())));
        if (getParentFragment() != null) {
            RoomFragment roomFragment = (RoomFragment) getParentFragment();
            roomFragment.chatLink.presenter.refresh();
        }
    }

    private void sendGiftRequest(final String pid, final String svga, final String prop,
                                 String prid, String type, String receiverUid, final String cateid) {

        //非一次性道具：当前已使用则取消，否则使用
        String is_used = "1";
        if (!"1".equals(cateid)) {
            if ("1".equals(type)) {
                is_used = "0";
            } else {
                is_used = "1";
            }
        } else {
            is_used = "1";
        }

        HttpAction.getInstance().useBoxProp(AppConfig.useBoxPropUrl,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                prid,
                receiverUid,
                is_used,
                UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        if (s != null) {
                            JSONObject res = null;
                            try {
                                res = NBSJSONObjectInstrumentation.init(s);
                                String code = res.getString("code");
                                final String message = res.getString("message");
                                if (HttpFunction.isSuccess(code)) {
                                    // An item with pid "1" also shows a gift notice through
                                    // giftCallback using the prop and svga values. A success posts
                                    // MSG_GIFT_SENT to apply the change locally. A "500" code
                                    // toasts the server message. Other codes are silent.
                                    if ("1".equals(pid)) {
                                        if (giftCallback != null) {
                                            giftCallback.showGiftNotice(prop, svga);
                                        }
                                    }
                                    if (fragmentHandler != null) {
                                        fragmentHandler.sendEmptyMessage(MSG_GIFT_SENT);
                                    }
                                } else if(code.equals("500")){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show(getContext(),message);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    private void startGiftSend(GiftModel giftData, String giftCount, String recId) {
        // Cancelling before starting restarts the 3000 ms window on every send. timerRunning is
        // set right away so the response sees the combo as running.
        countDownTimer.cancel();
        countDownTimer.start();
        timerRunning = true;
        if (firstCombo) randomValue = random.nextInt(2);//产生随机数0或1
        // liveModel must be set. Comparing the receiver with the host uid decides which animation
        // overload handleGiftResponse uses.
        isSelfHost = recId.equals(liveModel.getHost().getUid());
        if (getParentFragment() != null) {
            RoomFragment room = (RoomFragment) getParentFragment();
            // The actual send goes through the parent RoomFragment's presenter. The result reaches
            // handleGiftResponse through code outside this class.
            room.chatLink.presenter.sendGift(liveModel.getAvRoomId(), recId, isSelfHost, giftData, giftCount);
        }
    }

    /**
     * Either argument may be null. Every use of giftCallback and roomInterface in this class is
     * null-checked.
     */
    public void setCallbacks(IGiftViewFragment callback, NewChatRoomInterface roomInterface) {
        giftCallback = callback;
        this.roomInterface = roomInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing hooks wrap the lifecycle calls. They begin before super.onCreate and end after
        // it.
        NBSTraceEngine.startTracingInFragment(NewGiftViewFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(NewGiftViewFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NewGiftViewFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(NewGiftViewFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewGiftViewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(NewGiftViewFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewGiftViewFragment");
    }

}
