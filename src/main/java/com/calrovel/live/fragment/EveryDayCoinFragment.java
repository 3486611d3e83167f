/*
 * Shows a centered dialog telling the logged-in user that their daily login coin reward has
 * arrived, with their avatar, name, VIP badge and noble title. newInstance packs the noble name,
 * coin count and VIP level into the arguments, and onCreate copies them into fields.
 * onCreateDialog then inflates the layout and calls initView, which reads those fields to fill the
 * views. The framework calls onCreate before onCreateDialog, so the fields are set by the time
 * initView uses them.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;

@NBSInstrumented
public class EveryDayCoinFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {


    private static final String VIP_LEVEL_KEY = "vipLevel";
    private static final String COIN_NUM_KEY = "coin_num";
    private ImageView avatarImage;
    private TextView userNameView;
    private ImageView vipIconView;
    private TextView titleView;
    private TextView coinInfoView;
    private TextView confirmView;
    /**
     * Filled in onCreate from the "fragmentData" argument and stays null without arguments, in
     * which case the string concatenation puts the text "null" into the title.
     */
    private String nobleName;
    private String vipLevel;
    private String coinNum;

    public EveryDayCoinFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the three values under their argument keys so they come back in onCreate when the
     * fragment is recreated; fragmentData is the noble name shown in the title.
     */
    public static EveryDayCoinFragment newInstance(String fragmentData, String coinNum, String vipLevel) {
        EveryDayCoinFragment fragment = new EveryDayCoinFragment();
        Bundle args = new Bundle();
        args.putString("fragmentData", fragmentData);
        args.putString(VIP_LEVEL_KEY, vipLevel);
        args.putString(COIN_NUM_KEY, coinNum);
        fragment.setArguments(args);
        return fragment;
    }


    @SuppressLint("SetTextI18n")
    private void initView(View view) {

        avatarImage = (ImageView) view.findViewById(R.id.ivNobCoinHead);
        userNameView = (TextView) view.findViewById(R.id.tvUserName);
        vipIconView = (ImageView) view.findViewById(R.id.ivVipLevel);
        titleView = (TextView) view.findViewById(R.id.tvNobTitle);
        coinInfoView = (TextView) view.findViewById(R.id.tvNobCoinInfo);
        confirmView = (TextView) view.findViewById(R.id.tvConfirm);
        confirmView.setOnClickListener(this);
        // Avatar and user name come from the shared UserInfoManager singleton, not from the
        // arguments, so they reflect whoever is logged in when the dialog is built.
        GlideHelper.loadAvatar(avatarImage,  UserInfoManager.INSTANCE.getUserInfo().getAvatar());
        userNameView.setText(UserInfoManager.INSTANCE.getUserName());
        titleView.setText("尊敬的" + nobleName + "贵族用户");
        // The formatted coinNum is wrapped in a red font tag with two nested big tags, so
        // Html.fromHtml renders the amount larger and colored in the middle of the reward
        // sentence.
        String coinInfo = "您每日登录<font color='#FF0000'><big><big>"
               + Utility.formatNumber(coinNum) + "</big></big></font>金币奖励已到账";
        coinInfoView.setText(Html.fromHtml(coinInfo));
        // The VIP badge is set only when a level was passed; with a null or empty level the icon
        // keeps its layout default, and applyVipIcon never switches on a null string.
        if (!TextUtils.isEmpty(vipLevel)) {
            applyVipIcon(vipLevel);
        }
    }

    @SuppressLint("SetTextI18n")
    private void applyVipIcon(String vipLevel) {
        // Maps the level string to an icon index in two steps: "2" gives 0, "3" gives 1, "4" gives
        // 2 and "5" gives 3, while "1" and any unlisted string leave the index at -1.
        int i =-1;
        switch (vipLevel){
            case "1":
                break;
            case "2"://黄金
                i =0;
                break;
            case "3"://铂金
                i=1;
                break;
            case "4"://钻石
                i=2;
                break;
            case "5"://至尊
                i=3;
                break;
        }

      // Indexes 0 to 3 pick the gold, platinum, diamond and extreme badges; for example level "4"
      // gives index 2 and the diamond icon.
      switch (i) {
          case 0:
              vipIconView.setBackgroundResource(R.drawable.gold_vip_icon);
            break;
          case 1:
              vipIconView.setBackgroundResource(R.drawable.platinum_vip_icon);
              break;
          case 2:
              vipIconView.setBackgroundResource(R.drawable.diamond_vip_icon);

              break;
          case 3:
              vipIconView.setBackgroundResource(R.drawable.extreme_vip_icon);
              break;
          // Reached for level "1" or an unknown level, so those users see the same gold badge as
          // level "2".
          default:
              vipIconView.setBackgroundResource(R.drawable.gold_vip_icon);
              break;

      }
    }

    @Override
    public void onClick(View v) {
        // Click handling sits between the instrumentation enter and exit calls; only the confirm
        // text reacts, by dismissing the dialog.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tvConfirm:
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor instead of
        // newInstance, and the three fields then stay null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            nobleName = bundle.getString("fragmentData");
            vipLevel = bundle.getString(VIP_LEVEL_KEY);
            coinNum = bundle.getString(COIN_NUM_KEY);
        }
    }

    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_noble_get_coin, null);
        // The dialog is built by hand around the inflated view with a custom style; its window is
        // centered and stretched to the full screen width.
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();
        // initView runs after setContentView on the same inflated view, so its lookups find the
        // layout's children; setCancelable(true) also lets the back key close the dialog, not just
        // the confirm text.
        this.setCancelable(true);
        initView(view);
        return dialog;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
