/*
 * A bottom-anchored dialog that lets the current user send gifts or use backpack props in a live
 * room. init binds the views, reads the target and room from the arguments, asks the view model
 * for gifts and props, and builds a pager with the gift page plus, when senderId equals the host
 * uid, a prop page. Child pages report the picked item through onGiftClick and onPropClick, and
 * the send button then calls buyGrab or loadBuyBox. LiveData observers split lists into pages of
 * eight, refresh coin counts, and after a purchase pass animation models to OnGiftListener or open
 * the lucky star dialog. A gift purchase also shows a combo panel with a 3000 ms ring countdown;
 * tapping the panel sends again, and the dialog dismisses when the ring completes.
 */
package com.calrovel.live.gift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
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
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.redpacket.SendReaPacketFragment;
import com.calrovel.live.gift.ViewModel.GiftDataViewModel;
import com.calrovel.live.luckystar.LuckyStarFragmentDialog;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.GiftInfoMsgModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CirclePercentView;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.MarqueTextView;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.GiftModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.PropModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.helper.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GiftDialog extends BaseDialogFragment implements View.OnClickListener, GiftFragment.OnClickListener, LuckyStarFragmentDialog.OnPressListener, PackFragment.OnClickListener {
    /**
     * Main panel. When the combo panel appears it slides out and is then set INVISIBLE.
     */
    private RelativeLayout contentLayout;
    /**
     * Page 0 is always the gift page; page 1 is the prop page, which is added only for the host
     * layout.
     */
    private NoScrollViewPager viewPager;
    private TextView openVipView;

    private RadioGroup tabGroup;
    private RadioButton boxTab, giftTab;

    /**
     * Shows "to senderName" plus the selected gift's comment. It scrolls as a marquee while the
     * view lives and goes back to END ellipsis in onDestroyView.
     */
    private MarqueTextView titleView;

    private LinearLayout luckyStarLayout;
    private TextView strCoins;

    private TextView strIntegral;

    private TextView btnSendGift;

    //倒计时
    private RelativeLayout layoutTimeCount;
    /**
     * Countdown ring. Its "percentage" property is animated from 0 to 100 over durationMs.
     */
    private CirclePercentView circleProgressBar;
    private TextView tv_gift_name;
    private TextView tv_gift_cons;
    private ImageView iv_combo_num;

    /**
     * Comes from the "data" argument. Its host uid feeds isHost, the recharge agentId, the red
     * packet dialog and the nobility page.
     */
    private LiveModel liveModel;
    /**
     * Read from the arguments. senderId is compared with the current user id to block self-gifting
     * and with the host uid to set isHost, and it is passed to buyGrab and loadBuyBox.
     */
    private String senderId, senderName;
    private ImageView luckyStarList, ivCredit, ivConvert;
    /**
     * Pages handed to the pager adapter. setupViewPager fills the list and onDestroyView clears
     * it, so a rebuilt view does not add duplicate pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private GiftFragment giftFragment;
    private PackFragment packFragment;
    /**
     * Last gift picked on the gift page, stored even when another tab is active. sendGift,
     * showComboPanel and the purchase observer read it.
     */
    private GiftModel giftBean;
    /**
     * Last prop picked. The send button and the buyBoxData observer read it.
     */
    private PropModel.PropBean propBean;
    /**
     * Chooses the send button's branch. The tab listener changes it and onDestroyView resets it to
     * 1.
     */
    private int tabType = 1; //1:Gift  2:Prop(Box actually)
    private boolean isHost;
    private GiftDataViewModel viewModel;
    /**
     * Created lazily and reused. It is shown only when it is not already added.
     */
    public LuckyStarFragmentDialog luckyStarDialog;
    private OnGiftListener listener;
    /**
     * Loaded once and reused on every later showComboPanel.
     */
    private Animation translateAnimation;
    /**
     * Built on the first countdown and started again on each send. It is nulled in onDestroyView
     * so a new view gets a fresh animator.
     */
    private ObjectAnimator circleAnimator;
    private int durationMs = 3000;
    /**
     * Running total of units sent while this view lives, passed into the animation model as the
     * combo count. For example, a cid "1" gift with count "10" sent three times gives 10, 20 and
     * then 30.
     */
    private int sentCount = 0;

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_gift;
    }

    /**
     * Returns a bare instance. The caller must supply arguments with "data", "senderId" and
     * "senderName", because readArguments reads them straight from the Bundle.
     */
    public static GiftDialog newInstance() {
        return new GiftDialog();
    }

    /**
     * Quantity is the gift's own count for cid "1" and 1 for any other cid. The total cost is
     * price times quantity, checked against the user's coin balance. Example: price "20" with
     * count "5" costs 100. A balance of "80" shows the insufficient-balance dialog and closes this
     * one, while "150" requests the purchase, shows the combo panel and restarts the countdown.
     */
    private void sendGift() {
        String number;
        String selectGiftId = giftBean.getId();
        String giftCid = giftBean.getCid();
        if (giftCid.equals("1")) {
            number = giftBean.getCount();
        } else {
            number = "1";
        }
        String selectGiftPrice = giftBean.getPrice();
        String senderID = UserInfoManager.INSTANCE.getUserIdtoString();
        //给自己送礼物
        if (senderID.equals(senderId)) {
            ToastUtils.showToast(getContext(), "不能赠送礼物给自己");
            return;
        }

        //送礼物
        if (UserInfoManager.INSTANCE.getUserInfo() != null && number != null) {
            //剩余金币
            String stringCoin = UserInfoManager.INSTANCE.getUserInfo().getCoin();
            double intCoin = Double.parseDouble(stringCoin);
            //花销金币和剩余金币比较
            int allPrices = Integer.parseInt(selectGiftPrice) * Integer.parseInt(number);
            //判断余额是否足够
            if (allPrices > intCoin) {
                showInsufficientBalanceDialog();
                dismiss();
            } else {
                //布局的倒计数显示具有时效性
                viewModel.buyGrab(senderId, isHost, selectGiftId, number);
                // The combo panel and the countdown start right after the request call, without
                // checking its outcome. showComboPanel returns early if the panel is already
                // visible, so repeat sends only start the ring again.
                showComboPanel();
                startProgressAnimation();
            }
        }
    }

    @Override
    public void createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData();
        viewModel = ViewModelProviders.of(this).get(GiftDataViewModel.class);
    }

    @Override
    public void init() {
        applyGravityStyle(GravityEnum.Bottom);
        applyCancelable(true);
        applyDimAmount(0f);
        setAnimationStyle(R.style.bottomDialog);
        bindViews();
        readArguments();
        observeLiveData();
    }


    //读取参数
    private void readArguments() {
        Bundle bundle = getArguments();
        liveModel = (LiveModel) bundle.getParcelable("data");
        senderId = bundle.getString("senderId");
        senderName = bundle.getString("senderName");

        // Both requests use the current user's id. Their results are consumed by the giftListData
        // and propData observers.
        viewModel.loadGifts(UserInfoManager.INSTANCE.getUserIdtoString());
        viewModel.loadProps(UserInfoManager.INSTANCE.getUserIdtoString());

        giftFragment = GiftFragment.newInstance();
        packFragment = PackFragment.newInstance();
        // With this dialog as the listener, item picks on the pages reach onGiftClick and
        // onPropClick.
        giftFragment.setListener(this);
        packFragment.setListener(this);

        isHost = senderId.equals(liveModel.getHost().getUid());
        setupViewPager();
    }

    private void bindViews() {
        // getView is used, so this must run only after the fragment's view exists.
        contentLayout = (RelativeLayout) getView().findViewById(R.id.content);
        layoutTimeCount = (RelativeLayout) getView().findViewById(R.id.layoutTimeCount);
        //礼物背包
        viewPager = (NoScrollViewPager) getView().findViewById(R.id.viewpager);
        openVipView = (TextView) getView().findViewById(R.id.openvip);
        tabGroup = (RadioGroup) getView().findViewById(R.id.radiogroup);
        boxTab = (RadioButton) getView().findViewById(R.id.rb_giftview_box);
        giftTab = (RadioButton) getView().findViewById(R.id.rb_giftview_gift);
        titleView = (MarqueTextView) getView().findViewById(R.id.gift_title_tv);
        luckyStarList = (ImageView) getView().findViewById(R.id.lucky_star_list);
        luckyStarLayout = (LinearLayout) getView().findViewById(R.id.lucky_star_listll);
        strCoins = (TextView) getView().findViewById(R.id.strCoins);
        ivCredit = (ImageView) getView().findViewById(R.id.iv_giftview_credit);
        strIntegral = (TextView) getView().findViewById(R.id.strIntegral);
        ivConvert = (ImageView) getView().findViewById(R.id.iv_giftview_convert);
        //发送礼物
        btnSendGift = (TextView) getView().findViewById(R.id.btnSendGift);
        //倒计时控件
        circleProgressBar = (CirclePercentView) getView().findViewById(R.id.circleProgressBar);
        // 倒计时下面的礼物信息
        tv_gift_name = (TextView) getView().findViewById(R.id.tv_gift_name);
        tv_gift_cons = (TextView) getView().findViewById(R.id.tv_gift_cons);
        iv_combo_num = (ImageView) getView().findViewById(R.id.iv_combo_num);
        circleProgressBar.setBgColor(getResources().getColor(R.color.color_ff9600));
        circleProgressBar.setProgressColor(getResources().getColor(R.color.white));
        // Loads the lucky star list icon with a centre crop.
        Glide.with(getContext()).load(R.drawable.luckystar_list_icon).apply(new RequestOptions().centerCrop()).into(luckyStarList);

        openVipView.setOnClickListener(this);
        luckyStarLayout.setOnClickListener(this);//幸运星列表
        ivCredit.setOnClickListener(this);//跳转充值
        ivConvert.setOnClickListener(this);//跳转到兑换界面
        btnSendGift.setOnClickListener(this);//赠送礼物
        // Tapping the combo panel sends the same gift again through sendGift.
        layoutTimeCount.setOnClickListener(this);//赠送礼物

        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Switching tabs sets tabType, clears the title, sets the button to "send" or "use", moves
        // the pager to page 0 or 1, and asks that page to restore its selection.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rb_giftview_gift == checkedId) {
                    tabType = 1;
                    titleView.setText("");
                    btnSendGift.setText("发送");
                    btnSendGift.setBackgroundResource(R.drawable.btn_click_manage_bg);
                    viewPager.setCurrentItem(0);
                    giftFragment.restoreSelection();
                } else if (R.id.rb_giftview_box == checkedId) {
                    tabType = 2;
                    titleView.setText("");
                    btnSendGift.setText("使用");
                    btnSendGift.setBackgroundResource(R.drawable.btn_click_manage_bg);
                    viewPager.setCurrentItem(1);
                    packFragment.restoreSelection();
                }
            }
        });
    }

    //跳转充值
    private void openRecharge() {
        // Builds the recharge page URL by appending the current user id as uid, and sets the host
        // uid as agentId.
        WebTransportModel model = new WebTransportModel();
        model.url = AppConfig.rechargeUrl + "?uid=" + UserInfoManager.INSTANCE.getUserIdtoString();
        model.title = "充值";
        model.agentId = liveModel.getHost().getUid();

        if (!model.url.isEmpty()) {
            Intent itWeb = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", model);
            itWeb.putExtras(bundle);
            startActivity(itWeb);
        }
    }

    /**
     * 余额不足弹框
     */
    private void showInsufficientBalanceDialog() {
        // Confirming does not open recharge here; it hands the request to the listener. Cancel
        // does nothing.
        CommDialog dialog = new CommDialog();
        dialog.show(getActivity(), "余额不足", "当前星币不足了呢,点击马上充值体验精彩!",
                false, R.color.color_ff9600, "前往充值",
                "取消", new CommDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        if (listener != null) {
                            listener.onRechargeRequested();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 礼物弹框点击事件
     */
    @Override
    public void onClick(View view) {
        // The send button takes the gift path when tabType is 1 and the prop path when it is 2.
        // Nothing picked on the active tab just closes the dialog.
        switch (view.getId()) {
            case R.id.btnSendGift:
                Intent itWeb = null;
                Bundle bundle = null;
                WebTransportModel model = null;

                if (tabType == 1) {
                    //送红包
                    if (null == giftBean) {
                        dismiss();
                        break;
                    }
                    // A gift with cid "3" opens the red packet dialog for the host instead of
                    // buying a gift, then closes this dialog.
                    if (giftBean.getCid().equals("3")) {
                        SendReaPacketFragment sendReaPacketFragment =
                                SendReaPacketFragment.newInstance(liveModel.getHost().getUid());
                        sendReaPacketFragment.show(getFragmentManager(), "dialog");
                        dismiss();
                    } else if (giftBean != null) {
                        sendGift();//发送礼物
                    }
                    //送背包
                } else if (tabType == 2) {
                    if (propBean == null) {
                        dismiss();
                        break;
                    }
                    String pid = propBean.getPrid();
                    String isUsed = propBean.getIs_used();
                    // permission stays "1" unless the prop's category id is not "1" and it has
                    // already been used. For example, cateid "2" with is_used "1" gives "0", and
                    // cateid "1" always gives "1".
                    String permission = "1";
                    if (!"1".equals(propBean.getCateid()) && "1".equals(isUsed)) {
                        permission = "0";
                    }
                    viewModel.loadBuyBox(pid, senderId, permission);
                }
                break;

            // Opens the lucky star list web page with request code 2.
            case R.id.lucky_star_listll:
                model = new WebTransportModel();
                model.url = AppConfig.luckyStarListUrl;
                if (!model.url.isEmpty()) {
                    itWeb = new Intent(getActivity(), WebActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    itWeb.putExtras(bundle);
                    startActivityForResult(itWeb, 2);
                }
                break;
            // Opens the nobility page inside the transparent fragment host, passing the host uid.
            case R.id.openvip:
                Intent itFragment = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                itFragment.putExtra("FRAGMENTNAME", "NobilityControlFragment");
                itFragment.putExtra("fragmentData", liveModel.getHost().getUid());
                startActivity(itFragment);
                break;
            case R.id.iv_giftview_credit:
                openRecharge();
                break;

            // Opens the exchange page inside the same transparent host.
            case R.id.iv_giftview_convert:
                itFragment = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                itFragment.putExtra("FRAGMENTNAME", "ExchangeFragment");
                startActivity(itFragment);
                break;
            case R.id.layoutTimeCount:
                sendGift();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
        contentLayout.clearAnimation();
        circleProgressBar.clearAnimation();
        circleAnimator = null;
        sentCount = 0;
        tabType = 1;
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新一下金币和贝壳数量
        viewModel.loadCapital(UserInfoManager.INSTANCE.getUserIdtoString());
    }

    //倒计时面板
    private void showComboPanel() {
        // Only the first send of a combo builds the panel. While it is shown, back and outside
        // taps cannot cancel the dialog.
        if (layoutTimeCount.getVisibility() == View.VISIBLE) {
            return;
        }
        String number = "1";
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        layoutTimeCount.setVisibility(View.VISIBLE);
        if (translateAnimation == null) {
            translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bottom_out);

        }
        // Because fillAfter is false the panel would snap back when the animation ends, so the end
        // callback sets it INVISIBLE instead.
        translateAnimation.setFillAfter(false);
        contentLayout.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Picks the combo number image from the assets as medal/gift_num_<number>.png, where
        // number is the count for cid "1" and 1 otherwise. For example, count "66" loads
        // gift_num_66.png. A missing file throws IOException, which is caught, and the image is
        // left unchanged.
        try {
            if (giftBean.getCid().equals("1")) {
                number = giftBean.getCount();
            }
            InputStream is = getContext().getAssets().open("medal/gift_num_" + number + ".png");
            if (is != null) {
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
                if (bitmap != null) {
                    iv_combo_num.setImageBitmap(bitmap);
                }
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        tv_gift_name.setText(giftBean.getName());
    }

    /**
     * The host gets the gift and prop pages with the box tab visible; anyone else gets only the
     * gift page and the tab is hidden. An offscreen limit of 1 keeps the neighbouring page alive.
     */
    private void setupViewPager() {
        if (isHost) {
            fragments.add(giftFragment);
            fragments.add(packFragment);
            boxTab.setVisibility(View.VISIBLE);
        } else {
            fragments.add(giftFragment);
            boxTab.setVisibility(View.GONE);
        }

        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(1);
    }

    //点击礼物
    @Override
    public void onGiftClick(GiftModel giftBean) {
        if (tabType == 1) {
            titleView.setText("送给" + senderName + giftBean.getComment());
        }
        this.giftBean = giftBean;
    }

    //点击背包
    @Override
    public void onPropClick(PropModel.PropBean propBean) {
        if (tabType == 2) {
            titleView.setText("送给" + senderName);
        }
        this.propBean = propBean;
    }

    public interface OnGiftListener {
        void onGiftAnimation(GiftAnimationModel model);
        void onPropUsed(String propId, String svgaUrl);
        void onGiftSent(Boolean isMyself, GiftAnimationModel model);
        void onRechargeRequested();
        void onChatMessage(ChatLineModel model);
        void onGiftInfoMessage(GiftInfoMsgModel msg);
    }

    private void observeLiveData() {
        // Each gift list load switches to the gift tab. Gifts with cid "1" take the
        // luckyGrabsPrivileges list as their VIP levels, cid "2" take vipGrabLimit, and other cids
        // are left as they are.
        viewModel.giftListData.observe(this, gift -> {
            tabGroup.check(R.id.rb_giftview_gift);
            viewPager.setCurrentItem(0);
            List<GiftModel> list = gift.data;
            List<String> multiList = gift.multiLick;
            //确保连送数量包含1
            if (!multiList.contains("1")) {
                multiList.add(0, "1");
            }
            List<String> nuList = gift.luckyGrabsPrivileges;
            List<String> gardList = gift.vipGrabLimit;
            List<List<GiftModel>> giftList = new ArrayList<>();
            List<GiftModel> giftBeanList = null;
            for (int i = 0; i < list.size(); i++) {
                GiftModel giftBean = list.get(i);
                String cid = giftBean.getCid();
                if (cid.equals("1")) {
                    list.get(i).setVipLevel(nuList);
                } else if (cid.equals("2")) {
                    list.get(i).setVipLevel(gardList);
                }

                //每页8个礼物
                if (i % 8 == 0) {
                    if (giftBeanList != null && giftBeanList.size() > 0) {
                        giftList.add(giftBeanList);
                    }
                    giftBeanList = new ArrayList<>();
                    giftBeanList.add(list.get(i));

                } else {
                    giftBeanList.add(list.get(i));
                }
            }

            if (giftBeanList != null && giftBeanList.size() > 0) {
                giftList.add(giftBeanList);
            }
            giftFragment.setGiftData(giftList, multiList);
        });
        // The coin count is shown both in the footer and in the combo panel.
        viewModel.capitalData.observe(this, capital -> {
            strIntegral.setText(String.format("%s", Utility.formatCount(capital.getShell())));
            strCoins.setText(String.format("%s", Utility.formatCount(capital.getCoin())));
            tv_gift_cons.setText(String.format("%s", Utility.formatCount(capital.getCoin())));
        });
        // Props are paged in groups of eight, the same way as gifts.
        viewModel.propData.observe(this, prop -> {
            List<PropModel.PropBean> list = prop.getProp();
            List<List<PropModel.PropBean>> pack = new ArrayList<>();
            List<PropModel.PropBean> propBeanList = null;
            for (int i = 0; i < list.size(); i++) {
                if (i % 8 == 0) {
                    if (propBeanList != null && propBeanList.size() > 0) {
                        pack.add(propBeanList);
                    }
                    propBeanList = new ArrayList<>();
                    propBeanList.add(list.get(i));
                } else {
                    propBeanList.add(list.get(i));
                }
            }
            if (propBeanList != null && propBeanList.size() > 0) {
                pack.add(propBeanList);
            }
            packFragment.setPropData(pack);
        });
        viewModel.buyBoxData.observe(this, propUseModel -> {
            // A null result is ignored, so nothing is consumed and the dialog stays open.
            if (propUseModel == null) {
                return;
            }
            // Props with pid "1" report their prop id and svga to the listener.
            if (propBean.getPid().equals("1")) {
                if (listener != null) {
                    listener.onPropUsed(propBean.getProp(), propBean.getSvga());
                }
            }

            // On a lucky star result, builds a gift and animation model from the grab info and
            // passes timing arguments to the lucky star dialog. Here play_time and count_limit
            // arrive as strings and are parsed to int.
            if (propUseModel.getLucky_star().isLuckyStar()) {
                GiftModel giftModel = propUseModel.getGiftModel(propUseModel.getLucky_star().getGrab_info());
                GiftAnimationModel model = new GiftAnimationModel().makeGiftAnimationModel(
                        giftModel,
                        senderName,
                        UserInfoManager.INSTANCE.getUserInfo(),
                        senderId);

                if (luckyStarDialog == null) {
                    luckyStarDialog = LuckyStarFragmentDialog.newInstance();
                }
                // The dialog is shown only when a fragment manager exists and it is not already
                // added, so a second result does not show it twice.
                if (getFragmentManager() != null && !luckyStarDialog.isAdded()) {
                    luckyStarDialog.setOnPressListener(this);
                    Bundle arg = new Bundle();
                    arg.putInt("play_time", Integer.parseInt(propUseModel.getLucky_star().getPlay_time()));
                    arg.putInt("prepare_time", propUseModel.getLucky_star().getPrepare_time());
                    arg.putInt("count_limit", Integer.parseInt(propUseModel.getLucky_star().getCount_limit()));
                    arg.putSerializable("giftModel", model);
                    luckyStarDialog.setArguments(arg);
                    luckyStarDialog.show(getFragmentManager(), "dialog");
                }
            }

            // After a successful use, the selected prop is consumed, "success" is toasted, and the
            // dialog closes.
            packFragment.consumeSelected();
            ToastUtils.showToast(getContext(), "使用成功");
            dismiss();
        });
        viewModel.giftAnimationData.observe(this, input -> {
            if (input == null) return;
            // The remaining balance is applied only when present and not "false". It is written
            // back to the stored user info, so the next sendGift balance check uses it.
            if (input.getRemainCoins() != null && !input.getRemainCoins().equals("false")) {
                UserInfoManager.INSTANCE.getUserInfo().setCoin(input.getRemainCoins());
                String remain = String.format("%s", Utility.formatCount(input.getRemainCoins()));
                strCoins.setText(remain);
                tv_gift_cons.setText(remain);
            }
            GiftAnimationModel model = new GiftAnimationModel();

            String number = "1";
            if (giftBean.getCid().equals("1")) {
                number = giftBean.getCount();
            }
            // Adds this send's quantity to the combo total before building the model.
            sentCount += Integer.parseInt(number);
            GiftAnimationModel modelNew;
            // The host and non-host paths use different makeGiftAnimationModel overloads; only the
            // non-host one takes senderName.
            if (isHost) {
                modelNew = model.makeGiftAnimationModel(input, giftBean, UserInfoManager.INSTANCE.getUserInfo(), number,
                        sentCount, senderId);
            } else {
                modelNew = model.makeGiftAnimationModel(input, giftBean, senderName,
                        UserInfoManager.INSTANCE.getUserInfo(), number, sentCount, senderId);
            }

            modelNew.setDaily_shell(input.getDaily_shell());
            //发送礼物动画回调
            listener.onGiftSent(isHost, modelNew);
            //幸运星信息
            if (input != null && input.getLucky_star().isLuckyStar()) {
                if (luckyStarDialog == null) {
                    luckyStarDialog = LuckyStarFragmentDialog.newInstance();
                }
                if (getFragmentManager() != null && !luckyStarDialog.isAdded()) {
                    luckyStarDialog.setOnPressListener(this);
                    Bundle arg = new Bundle();
                    arg.putInt("play_time", input.getLucky_star().getPlay_time());
                    arg.putInt("prepare_time", input.getLucky_star().getPrepare_time());
                    arg.putInt("count_limit", input.getLucky_star().getCount_limit());
                    arg.putSerializable("giftModel", modelNew);
                    luckyStarDialog.setArguments(arg);
                    luckyStarDialog.show(getFragmentManager(), "dialog");
                }
            }
        });
    }

    /**
     * 倒计时
     */
    private void startProgressAnimation() {
        // Built only once, with a listener that dismisses the dialog when the ring completes.
        // ObjectAnimator drives the ring's "percentage" property through its matching setter.
        if (circleAnimator == null) {
            circleAnimator = ObjectAnimator.ofFloat(circleProgressBar, "percentage", 0, 100);
            circleAnimator.setDuration(durationMs);
            circleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Completing the countdown ends the combo window by closing the dialog.
                    GiftDialog.this.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        circleAnimator.start();
    }

    /**
     * Registers the host's callbacks for sends, prop use, recharge requests and relayed messages.
     */
    public void setOnGiftListener(OnGiftListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGiftAnimation(GiftAnimationModel animationModel) {
        if (null != listener) {
            listener.onGiftAnimation(animationModel);
        }
    }

    @Override
    public void onChatMessage(com.calrovel.live.model.ChatLineModel model) {
        if (null != listener) {
            listener.onChatMessage(model);
        }
    }

    @Override
    public void onGiftInfoMessage(com.calrovel.live.model.GiftInfoMsgModel msg) {
        if (null != listener) {
            listener.onGiftInfoMessage(msg);
        }
    }
}
