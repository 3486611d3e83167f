/*
 * Shows the signed-in user's profile page. onCreateView binds the layout's views, routes taps on
 * them to onClick and starts a user-center request. onResume asks for a switch flag and, when
 * App.isShowme is set, for the user center again. Both network callbacks leave the views alone and
 * post a message to fragmentHandler: code 261 carries a UserInfoModel and code 1 carries a
 * Boolean, and doHandler turns them into text, icons and visibility. Rendering a 261 message also
 * sets userInfo, hasFamily and isAuthenticated, which onClick reads to decide whether a tap opens
 * a screen, shows a toast or does nothing.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:
 * 我的界面
 */
@NBSInstrumented
public class MeFragment extends BaseLazyFragment {
    /**
     * View references are assigned by findViewById in onCreateView and stay null until it has run.
     */
    RelativeLayout topPanel;

    ImageView headImg;

    ImageView titleIcon;

    ImageView titleIcon2;

    ImageView sexIcon;

    ImageView levelIcon;

    TextView avatarAuditText;

    TextView nicknameText;

    TextView contentText;

    TextView followLabel;

    TextView followCount;

    LinearLayout followButton;

    TextView fansLabel;

    TextView fansCount;

    LinearLayout fansButton;

    LinearLayout editButton;

    LinearLayout chargeButton;

    TextView coinsHistoryText;

    LinearLayout coinsHistoryButton;

    View divider;

    TextView phoneText;

    LinearLayout phoneButton;

    TextView levelText;

    ImageView levelButton;

    LinearLayout liveMgrButton;

    LinearLayout blacklistButton;

    ImageView settingButton;

    TextView familyText;

    LinearLayout familyButton;

    TextView userIdText;

    LinearLayout profitButton;

    LinearLayout authButton;

    TextView authText;

    ImageView authArrow;

    ImageView familyArrow;

    ImageView officialIcon;

    ImageView handIcon;

    LinearLayout fundButton;

    LinearLayout officialActingButton;

    ImageView officialActingArrow;

    LinearLayout nobilityButton;

    RelativeLayout headView;

    LinearLayout gradingRankButton;

    TextView profitText;

    TextView coinText;

    ImageView guardRankIcon;

    LinearLayout familyStarLevelButton;

    LinearLayout anchorStarLevelButton;

    LinearLayout anchorLevelButton;

    ImageView orderVipIcon;

    ImageView rechargeIcon;

    ImageView rewardIcon;

    ImageView incomeIcon;

    ImageView customerButton;

    TextView switchBuildText;

    LinearLayout honorButton;


    /**
     * Assigned only when doHandler renders a 261 message, so it is null until the first
     * user-center response; several onClick cases ignore the tap while it is null.
     */
    private UserInfoModel userInfo;
    /**
     * Final value comes from the auth name in doHandler. It stays false until the first response,
     * so room management shows the toast and the authentication button still opens the identity
     * screen before any data arrives.
     */
    private boolean isAuthenticated = false;
    /**
     * True when the family name is non-empty. onClick uses it so that a plain member who already
     * has a family gets no MyFamilyFragment screen.
     */
    private boolean hasFamily;

    public NBSTraceUnit traceUnit;



    /**
     * Sends the current user id and token to the user-center URL. On a parsed, successful reply it
     * first stores data in UserInfoManager and then hands the same object to doHandler as message
     * 261. A null parse or a non-success code leaves both the stored user and the screen
     * unchanged.
     */
    private void requestUserInfo() {
        HttpAction.getInstance().fetchUserCenter(
                AppConfig.USER_CENTER_URL
                , UserInfoManager.INSTANCE.getUserIdtoString()
                ,UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String string) {
                        super.onSuccess(string);
                        DebugLogs.debug("response:" + string);
                        // The anonymous TypeToken subclass keeps the full parameterized type, so
                        // the JSON mapper can build a UserInfoModel for data instead of a generic
                        // map; the cast is unchecked.
                        CommonParseModel<UserInfoModel> parseModel = (CommonParseModel<UserInfoModel>) JsonUtil.getInstance().fromJson(string, new TypeToken<CommonParseModel<UserInfoModel>>() {
                        }.getType());
                        if (parseModel != null && HttpFunction.isSuccess(parseModel.code)) {
                            // The stored user is updated even if the message below can't be
                            // posted, so other readers of UserInfoManager still see the new data.
                            UserInfoManager.INSTANCE.updateUserInfo(parseModel.data);
                            if (fragmentHandler != null) {
                                fragmentHandler.obtainMessage(261, parseModel.data).sendToTarget();
                            }
                        }
                    }
                });
    }

    /**
     * Reads code from the top level of the reply and switch from its data member. data goes
     * through optString before being parsed again, so it is accepted either as a nested object or
     * as a JSON string. A missing switch key counts as false, a non-success code posts nothing,
     * and a JSONException is printed and dropped.
     */
    private void requestSwitchStatus() {

        HttpAction.getInstance().requestSwitch(AppConfig.THIRD_APPS_URL, "thirdapps",UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), this.getContext(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);

                try {
                    JSONObject jsonObject=NBSJSONObjectInstrumentation.init(string);
                    String code=jsonObject.optString("code");
                    JSONObject jsonObject1= NBSJSONObjectInstrumentation.init(jsonObject.optString("data"));
                    // The flag is read before code is checked, but it is only used on success.
                    boolean switchStatus=jsonObject1.optBoolean("switch",false);
                    if(HttpFunction.isSuccess(code)){
                        if (fragmentHandler != null) {
                            // The flag is boxed into msg.obj and unboxed again in doHandler's case
                            // 1.
                            fragmentHandler.obtainMessage(1,switchStatus).sendToTarget();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes taps on these views to this fragment's onClick. It dereferences every field it
     * touches, so it must run after onCreateView has bound them.
     */
    private void initListeners() {
        settingButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        gradingRankButton.setOnClickListener(this);
        coinsHistoryButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        levelButton.setOnClickListener(this);
        liveMgrButton.setOnClickListener(this);
        blacklistButton.setOnClickListener(this);
        headView.setOnClickListener(this);
        familyButton.setOnClickListener(this);
        profitButton.setOnClickListener(this);
        fundButton.setOnClickListener(this);
        guardRankIcon.setOnClickListener(this);
        orderVipIcon.setOnClickListener(this);
        rechargeIcon.setOnClickListener(this);
        rewardIcon.setOnClickListener(this);
        incomeIcon.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        authButton.setOnClickListener(this);
        officialActingButton.setOnClickListener(this);
        familyStarLevelButton.setOnClickListener(this);
        anchorStarLevelButton.setOnClickListener(this);
        anchorLevelButton.setOnClickListener(this);
        // Shows the family row each time the views are created, whatever the user data says.
        familyButton.setVisibility(View.VISIBLE);
        nobilityButton.setOnClickListener(this);
        switchBuildText.setOnClickListener(this);
        honorButton.setOnClickListener(this);
    }


    /**
     * Only defers to the base class; this page does no extra work when it becomes visible.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();

    }

    /**
     * Handles two message codes. Code 1 carries the switch flag from requestSwitchStatus. Code 261
     * carries the UserInfoModel from requestUserInfo and fills the whole profile.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 1:
                if((boolean)msg.obj){
                   // The null check covers a switch message handled while the views are not bound.
                   if(fundButton!=null){
                       fundButton.setVisibility(View.GONE);
                   }
                }else {
                    if(fundButton!=null){
                        fundButton.setVisibility(View.GONE);
                    }

                }
                break;
            case 261:
                // Any NullPointerException, such as a null family name or auth name, is printed
                // and ends rendering early. Views set before that point keep their new values and
                // later ones keep their old values.
                try {
                    userInfo = (UserInfoModel) msg.obj;
                    GlideHelper.loadAvatar(headImg, userInfo.getAvatar());
                    // For example, uid 1024 is shown as "ID : 1024".
                    userIdText.setText(String.format("ID : %s",String.valueOf(userInfo.getUid())));
                    nicknameText.setText(userInfo.getNickname());
                    // The formatted number gets a unit suffix appended; the coin line below works
                    // the same way.
                    profitText.setText(Utility.formatNumber(userInfo.getShell())+ "星光");
                    coinText.setText(Utility.formatNumber(userInfo.getCoin()) + "星币");
                    followCount.setText(userInfo.getConcern());
                    fansCount.setText(userInfo.getFans());
                    contentText.setText(userInfo.getSign());
                    familyText.setText(userInfo.getFamilyname());
                    // An empty family name means no family. A null name throws here and stops
                    // rendering through the catch below.
                    hasFamily = !userInfo.getFamilyname().isEmpty();
                    if (userInfo.getAvatar_status()) {
                        avatarAuditText.setVisibility(View.VISIBLE);
                    } else {
                        avatarAuditText.setVisibility(View.GONE);
                    }
                    // A plain member who already has a family gets no action from the family
                    // button in onClick, so the arrow is hidden. Nothing in this method makes it
                    // visible again.
                    if (userInfo.is_agent() == false && hasFamily)
                        familyArrow.setVisibility(View.INVISIBLE);

                    // This check reads the login info held by UserInfoManager, not the message
                    // object.
                    if (UserInfoManager.INSTANCE.getLoginInfo().ismanager()) {
                        officialIcon.setVisibility(View.GONE);
                    }

                    if (userInfo.is_agent()) {
                        officialActingButton.setVisibility(View.GONE);
                    } else {
                        officialActingButton.setVisibility(View.GONE);
                    }

                    // The family star level entry is shown only to agents and vice agents.
                    if (userInfo.is_agent() || userInfo.is_viceAgent()) {
                        familyStarLevelButton.setVisibility(View.VISIBLE);
                    } else {
                        familyStarLevelButton.setVisibility(View.GONE);
                    }

                    // Only an exact, case-sensitive match with 已认证 shows the two anchor entries
                    // and hides the auth arrow.
                    if (userInfo.getAuthName().equals("已认证")) {
                        anchorStarLevelButton.setVisibility(View.VISIBLE);
                        anchorLevelButton.setVisibility(View.VISIBLE);
                        authArrow.setVisibility(View.INVISIBLE);
                    } else {
                        anchorStarLevelButton.setVisibility(View.GONE);
                        anchorLevelButton.setVisibility(View.GONE);
                    }

                    // Status codes "1" to "4" set the auth text, the button's enabled state and
                    // isAuthenticated; a null status skips the switch. The two lines after the
                    // switch then overwrite isAuthenticated and authText. What the switch leaves
                    // in place is the enabled state and, for "4", the hidden arrow. For example,
                    // status "2" with any other auth name leaves the button disabled but
                    // isAuthenticated false.
                    String auditStatus = userInfo.getAuthStatus();
                    if (auditStatus != null) {
                        switch (auditStatus) {
                            case "1":
                                authText.setText("不通过");
                                authButton.setEnabled(true);
                                isAuthenticated = false;
                                break;
                            case "2":
                                authText.setText("审核中");
                                authButton.setEnabled(false);
                                isAuthenticated = true;
                                break;
                            case "3":
                                authText.setText("未提交审核信息");
                                authButton.setEnabled(true);
                                isAuthenticated = false;
                                break;
                            case "4":
                                isAuthenticated = true;
                                authArrow.setVisibility(View.INVISIBLE);
                                authText.setText(userInfo.getAuthName());
                                authButton.setEnabled(false);
                                break;
                            default:
                                authText.setText(userInfo.getAuthName());
                        }
                    }
                    // This line decides the final isAuthenticated that onClick reads for room
                    // management and authentication.
                    isAuthenticated = userInfo.getAuthName().equals("已认证");
                    authText.setText(userInfo.getAuthName());
                    // A valid mobile number is shown masked. Anything else is blanked, and the
                    // model's cellphone is set to "", not null, so btn_phone still opens the bind
                    // screen, passing "".
                    if (TCUtils.isMobileNumber(userInfo.getCellphone())) {
                        phoneText.setText(TCUtils.maskPhone(userInfo.getCellphone()));
                    } else {
                        phoneText.setText("");
                        userInfo.setCellphone("");
                    }
                    // For example, level 12 is shown as "LV.12".
                    levelText.setText("LV." + userInfo.getLevel());
                    // A new UserMemberLevel is built for each message from the current context, to
                    // set the title icon and the level bitmap.
                    UserMemberLevel level = new UserMemberLevel(getContext());
                    level.setTitleIcon(titleIcon, userInfo.getUid());
                    levelIcon.setImageBitmap(level.getLevelBitmap(userInfo.getLevel()));
                    // "1".equals also handles a null sex, and every value other than "1" shows the
                    // female drawable.
                    if ("1".equals(userInfo.getSex())) {
                        sexIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.male));
                    } else {
                        sexIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.female));
                    }
                    // The hand icon is visible only when xanchor is exactly "1"; null and any
                    // other value hide it.
                    if (userInfo.getXanchor() != null) {
                        if (userInfo.getXanchor().equals("1")) {
                            handIcon.setVisibility(View.VISIBLE);
                        } else {
                            handIcon.setVisibility(View.GONE);
                        }
                    } else
                        handIcon.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The instrumentation enter and exit calls bracket the switch. Every case ends in break, so
     * the exit call runs on each normal return.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view,this);
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            // Fills the customer-service Information from the cached user, then adds custom fields
            // with the user id, device model and system version run together, and platform and
            // channel. The chat is then opened with that information.
            case R.id.customer://客服
                Information information = new Information();
                information.setAppkey(EnvironmentConfig.ZC_APPKEY);
                information.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
                information.setUname(UserInfoManager.INSTANCE.getUserName());// 用户名
                information.setRealname(UserInfoManager.INSTANCE.getUserIdtoString());
                information.setFace(UserInfoManager.INSTANCE.getUserInfo().getAvatar());
                information.setRemark("");
                information.setVisitUrl("官方客服");
                information.setSkillSetId(EnvironmentConfig.ZC_GROUPID);
                Map<String, String> customInfo = new HashMap<String, String>();
                customInfo.put("customField1", UserInfoManager.INSTANCE.getUserIdtoString());// 用户ID
                customInfo.put("customField2", Utility.getPhoneModel() + Utility.getSystemVersion());
                customInfo.put("customField3", "平台 "+ AppConfig.PLATFORM+"渠道 "+AppConfig.CHANNEL);
                customInfo.put("customField4", "官方客服");
                information.setCustomerFields(customInfo);
                CustomerserviceManager.getInstance().openChat(getContext(), information);
                break;
            // This case has no statements or break, so a tap on the recharge icon runs the
            // ll_charge code below.
            case R.id.iv_recharge:

            case R.id.ll_charge:
                WebTransportModel rechargeModel = new WebTransportModel();
                // The user id is appended as a query parameter; for example, id 1024 gives
                // RECHARGE_URL + "?uid=1024".
                rechargeModel.url = AppConfig.RECHARGE_URL + "?uid=" + UserInfoManager.INSTANCE.getUserId();
                rechargeModel.title = "充值";
                if (!rechargeModel.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    final Bundle bundle = new Bundle();
                    // The web cases all pass their WebTransportModel under the same "msgBanner"
                    // key.
                    bundle.putSerializable("msgBanner", rechargeModel);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
                break;
            // Falls through with no statements, so the reward icon shares the coin-history code.
            case R.id.iv_reward:
                //星币历史
            case R.id.btn_coin_hostroy:
                WebTransportModel coinLogModel = new WebTransportModel();
                coinLogModel.url = AppConfig.COIN_LOG_URL;
                coinLogModel.title = "星币历史";
                // If AppConfig.COIN_LOG_URL is empty, the tap does nothing.
                if (!coinLogModel.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", coinLogModel);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
                break;
            // The income icon and the profit row open the same screen.
            case R.id.iv_income:
            case R.id.ll_profit:
                // This declaration sits in the switch's shared scope. Later cases reuse the
                // variable by assigning it, which is why they write intent = without a type. The
                // earlier cases declare their own intent inside their if blocks.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MyProfitFragment");
                startActivity(intent);
                break;
            case R.id.ll_head_view:
                // The tap is ignored until a user-info message has been rendered. The uid is then
                // passed as a string under "userinfo".
                if (userInfo == null)
                    break;
                intent = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("userinfo", String.valueOf(userInfo.getUid()));
                intent.putExtras(bundle1);
                getActivity().startActivity(intent);
                break;
            case R.id.setting:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "SettingFragment");
                startActivity(intent);
                break;
            case R.id.btn_live_mgr: // 房间管理
                // Guards the toast and the Intent below against a fragment that is no longer
                // attached to an activity.
                if (getActivity() == null) {
                    break;
                }
                if (isAuthenticated) {
                    intent = new Intent(getActivity(), FragmentMgrActivity.class);
                    intent.putExtra("FRAGMENTNAME", "LiveRoomManagerFragment");
                    startActivity(intent);
                } else {
                    ToastUtils.show(getActivity(), "你还不是主播~");
                }
                break;
            case R.id.btn_phone: // 设置手机号
                // A null cellphone means no user info has been rendered, because doHandler
                // replaces invalid numbers with "".
                if (userInfo == null || userInfo.getCellphone() == null)
                    break;
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "PhoneBindFragment");
                intent.putExtra("fragmentData", userInfo.getCellphone());
                startActivity(intent);
                break;
            case R.id.btn_level:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MyLevelFragment");
                startActivity(intent);
                break;
            case R.id.btn_blacklist:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "BlackListMgrFragmnet");
                startActivity(intent);
                break;
            case R.id.btn_edit://编辑资料
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "EditInfoFragment");
                startActivity(intent);
                break;

            // Agents go to the invite screen and vice agents get no action. Other users open
            // MyFamilyFragment only when hasFamily is false, which matches the arrow hidden in
            // doHandler.
            case R.id.btnMyFamily:
                if (userInfo == null)
                    break;
                if (userInfo.is_agent()) {
                    intent = new Intent(getActivity(), FragmentMgrActivity.class);
                    intent.putExtra("FRAGMENTNAME", "InviteAnchorFragment");
                    startActivity(intent);
                    break;
                }
                if (userInfo.is_viceAgent()) {
                    break;
                }
                if (!hasFamily) {
                    intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                    intent.putExtra("FRAGMENTNAME", "MyFamilyFragment");
                    startActivity(intent);
                }
                break;
            case R.id.btnAuthentication:
                // The screen opens only while isAuthenticated is false, so a user with the 已认证
                // auth name gets no action.
                if (!isAuthenticated) {
                    intent = new Intent(getActivity(), IdentityAuthFragment.class);
                    startActivity(intent);
                }
                break;
            case R.id.btnOfficialActing: {
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "OfficialActingFragmnet");
                startActivity(intent);
            }
            break;
            case R.id.btn_anchor_level:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "AnchorLevelFragment");
                startActivity(intent);
                break;
            // The guard-rank icon and row share this case and pass the signed-in user's id as
            // fragmentData.
            case R.id.iv_guard_rank:
            case R.id.ll_grading_rank://守护排行
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "GuardianRankingFragment");
                intent.putExtra("fragmentData", UserInfoManager.INSTANCE.getUserIdtoString());
                startActivity(intent);
                break;
            case R.id.btnFamilyStarLevel: {
                WebTransportModel webModel = new WebTransportModel();
                webModel.url = AppConfig.FAMILY_LEVEL_URL;
                webModel.title = "公会等级";
                // An empty AppConfig.FAMILY_LEVEL_URL leaves the tap without effect.
                if (!webModel.url.isEmpty()) {
                    intent = new Intent(getActivity(), WebActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", webModel);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
            break;
            case R.id.btn_fund: {
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "FoundFragment");
                startActivity(intent);
            }
            break;
            case R.id.btn_anchor_star_level: {
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "AnchorStarLevelNewFragment");
                startActivity(intent);
            }
            break;
            // The VIP icon and the nobility row share this case and open the same fragment with
            // the same fragmentData value.
            case R.id.iv_order_vip:
            case R.id.btn_nobility:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "NobilityControlFragment");
                intent.putExtra("fragmentData", "0");
                startActivity(intent);
                break;
            case R.id.llMyHonor:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "HonorControlFragment");
                startActivity(intent);
                break;
            // Any other id gets only the super.onClick call above.
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(MeFragment.class.getName(),"com.calrovel.live.fragment.MeFragment",container);
        // On Lollipop and later the layout extends under the status bar and the bar takes the app
        // color. On KitKat only the translucent status flag is set, and older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.view.Window window = getActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.color_0bcdcc));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // The OR keeps the window's existing flags and only adds the translucent-status bit.
            winParams.flags |= bits;
            getActivity().getWindow().setAttributes(winParams);
        }

        View view = inflater.inflate(R.layout.fragment_me_new, container, false);
        topPanel=view.findViewById(R.id.topPanel);
        headImg=view.findViewById(R.id.headImg);
        titleIcon=view.findViewById(R.id.icon_title);
        titleIcon2=view.findViewById(R.id.icon_title2);
        sexIcon=view.findViewById(R.id.icon_sex);
        levelIcon=view.findViewById(R.id.icon_lv);
        avatarAuditText=view.findViewById(R.id.tvImgAudit);
        nicknameText=view.findViewById(com.alrato.live.R.id.nickname);
        contentText=view.findViewById(R.id.content);
        followLabel=view.findViewById(R.id.strFollow);
        followCount=view.findViewById(R.id.strFollow_size);
        followButton=view.findViewById(R.id.btnFollow);
        fansLabel=view.findViewById(R.id.strFans);
        fansCount=view.findViewById(R.id.strFans_size);
        fansButton=view.findViewById(R.id.btnFans);
        editButton=view.findViewById(R.id.btn_edit);
        chargeButton=view.findViewById(R.id.ll_charge);
        coinsHistoryText=view.findViewById(R.id.strCoinsHostroy);
        coinsHistoryButton=view.findViewById(R.id.btn_coin_hostroy);
        divider=view.findViewById(R.id.view3);
        phoneText=view.findViewById(R.id.strPhone);
        phoneButton=view.findViewById(R.id.btn_phone);
        levelText=view.findViewById(R.id.strLevel);
        levelButton=view.findViewById(R.id.btn_level);
        liveMgrButton=view.findViewById(R.id.btn_live_mgr);
        blacklistButton=view.findViewById(R.id.btn_blacklist);
        settingButton=view.findViewById(R.id.setting);
        familyText=view.findViewById(R.id.strFamily);
        familyButton=view.findViewById(R.id.btnMyFamily);
        userIdText=view.findViewById(R.id.tv_user_id);
        profitButton=view.findViewById(R.id.ll_profit);
        authText=view.findViewById(R.id.strAuthentication);
        authButton=view.findViewById(R.id.btnAuthentication);
        authArrow=view.findViewById(R.id.authNext);
        familyArrow=view.findViewById(R.id.familyNext);
        officialIcon=view.findViewById(R.id.icon_official);
        handIcon=view.findViewById(R.id.hander);
        fundButton=view.findViewById(R.id.btn_fund);
        officialActingButton=view.findViewById(R.id.btnOfficialActing);
        officialActingArrow=view.findViewById(R.id.OfficialActingNext);
        nobilityButton=view.findViewById(R.id.btn_nobility);
        headView=view.findViewById(R.id.ll_head_view);
        gradingRankButton=view.findViewById(R.id.ll_grading_rank);
        familyStarLevelButton=view.findViewById(R.id.btnFamilyStarLevel);
        anchorStarLevelButton=view.findViewById(R.id.btn_anchor_star_level);
        anchorLevelButton=view.findViewById(R.id.btn_anchor_level);
        profitText=view.findViewById(R.id.strProfit);
        coinText=view.findViewById(R.id.strCoin);
        guardRankIcon=view.findViewById(R.id.iv_guard_rank);
        orderVipIcon=view.findViewById(R.id.iv_order_vip);
        rechargeIcon=view.findViewById(R.id.iv_recharge);
        rewardIcon=view.findViewById(R.id.iv_reward);
        incomeIcon=view.findViewById(R.id.iv_income);
        customerButton=view.findViewById(R.id.customer);
        switchBuildText=view.findViewById(R.id.tvSwitchBuild);
        honorButton=view.findViewById(R.id.llMyHonor);
        // Must follow the findViewById calls, since it dereferences the bound fields.
        initListeners();
        // Sent after binding so that message 261 finds the views assigned. Because onResume also
        // runs on first display, a set App.isShowme can cause a second request right away.
        requestUserInfo();
        emptyInit();
        NBSFragmentSession.fragmentOnCreateViewEnd(MeFragment.class.getName(),"com.calrovel.live.fragment.MeFragment");
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued user-info messages so doHandler does not render data into a view hierarchy
        // that is being destroyed.
        fragmentHandler.removeMessages(261);
    }
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(MeFragment.class.getName(),"com.calrovel.live.fragment.MeFragment");
        super.onResume();
        // The switch flag is fetched on every resume, but the user center only while App.isShowme
        // is set.
        requestSwitchStatus();;
        if (App.isShowme)
            requestUserInfo();
        NBSFragmentSession.fragmentSessionResumeEnd(MeFragment.class.getName(),"com.calrovel.live.fragment.MeFragment");
    }

    private void emptyInit() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end mark follows it, so the traced
        // span includes the base class's work.
        NBSTraceEngine.startTracingInFragment(MeFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(MeFragment.class.getName());
    }

    @Override
    public void onPause() {
        // Reports the pause together with whether the fragment is currently visible, before the
        // base class pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(MeFragment.class.getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The start and start-end marks wrap super.onStart in the same way onCreate's tracing
        // wraps super.onCreate.
        NBSFragmentSession.getInstance().fragmentSessionStarted(MeFragment.class.getName(),"com.calrovel.live.fragment.MeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(MeFragment.class.getName(),"com.calrovel.live.fragment.MeFragment");
    }
}
