/*
 * Builds the recharge prompt and routes both of its buttons through the BaseFragment click
 * listener. onCreateView fills the tip text and registers this fragment on the back and recharge
 * buttons. In onClick, back finishes the host activity. Recharge opens WebActivity with a
 * WebTransportModel passed in a Bundle under "msgBanner", the same key ViewpageFragment uses.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;

/**
 * Tells a user who has not recharged yet that recharging unlocks the app, with a button that
 * opens the recharge page for this user.
 */
public class TipsRecharge extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips_recharge, container, false);
        ((TextView) view.findViewById(R.id.tv_tips)).setText("完成首次充值后即可使用全部功能");
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btnRecharge).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // getActivity returns null once the fragment is detached, so back then does
                // nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.btnRecharge:
                WebTransportModel model = new WebTransportModel();
                // The uid is appended with "?", so the page is opened for the current user. For
                // example, uid 1001 gives rechargeUrl followed by "?uid=1001".
                model.url = AppConfig.rechargeUrl + "?uid=" + UserInfoManager.INSTANCE.getUserIdtoString();
                model.title = "充值";
                Intent intent = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("msgBanner", model);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
