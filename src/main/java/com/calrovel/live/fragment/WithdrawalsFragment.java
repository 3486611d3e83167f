/*
 * Shows the withdrawable cash from the shared App.cash string, checks the form in submit and sends
 * the request through HttpAction. The reply arrives on the network callback and is posted to
 * fragmentHandler as message 261, which doHandler parses. On success the returned cash replaces
 * App.cash, so every reader of that field sees the new balance. The screen then redraws it and
 * clears only the amount field.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.bean.live.MyCapitalModel;
import com.galmeto.base.helper.UserInfoManager;

/**
 * 提现: withdraws part of the cash of the live income (App.cash, set by MyProfitFragment) to an
 * Alipay account. The amount must be a positive number no larger than the cash; the reply
 * carries the capital after the withdrawal.
 */
public class WithdrawalsFragment extends BaseFragment {

    TextView cashText;
    EditText amountEdit;
    EditText accountEdit;
    EditText nameEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdrawals, container, false);
        cashText = (TextView) view.findViewById(R.id.tv_cash);
        amountEdit = (EditText) view.findViewById(R.id.et_amount);
        accountEdit = (EditText) view.findViewById(R.id.et_account);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.tv_record).setOnClickListener(this);
        showCash();
        return view;
    }

    private void showCash() {
        // An empty or null App.cash is shown as 0.
        cashText.setText(String.format("可提现金额: %s元", TextUtils.isEmpty(App.cash) ? "0" : App.cash));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btnConfirm:
                submit();
                break;
            case R.id.tv_record:
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                // The string matches the simple name of WithdrawalsRecordFragment, so renaming
                // that class means changing this literal.
                intent.putExtra("FRAGMENTNAME", "WithdrawalsRecordFragment");
                startActivity(intent);
                break;
        }
    }

    /** Checks the form in order and shows only the first problem. */
    private void submit() {
        String amount = amountEdit.getText().toString().trim();
        String account = accountEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        double value;
        try {
            // Text that is not a number counts as 0 and is caught by the first check below; for
            // example "abc" asks for an amount.
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        double cash;
        try {
            // RuntimeException covers the NullPointerException of a null App.cash as well as bad
            // text. Cash then counts as 0, so every positive amount fails the second check.
            cash = Double.parseDouble(App.cash);
        } catch (RuntimeException e) {
            cash = 0;
        }
        if (value <= 0) {
            ToastUtils.show(getContext(), "请输入提现金额");
        } else if (value > cash) {
            ToastUtils.show(getContext(), "提现金额不能大于可提现金额");
        } else if (account.isEmpty()) {
            ToastUtils.show(getContext(), "请输入支付宝账号");
        } else if (name.isEmpty()) {
            ToastUtils.show(getContext(), "请输入真实姓名");
        } else {
            // The trimmed text as typed is sent, not the parsed double.
            HttpAction.getInstance().withdraw(AppConfig.WITHDRAW_URL, UserInfoManager.INSTANCE.getUserIdtoString(),
                    UserInfoManager.INSTANCE.getToken(), amount, account, name, new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // The reply is handed to the handler instead of touching views from
                            // the callback; with no handler it is dropped.
                            if (fragmentHandler != null) {
                                fragmentHandler.obtainMessage(261, result).sendToTarget();
                            }
                        }
                    });
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == 261) {
            CommonParseModel<MyCapitalModel> model = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                    new TypeToken<CommonParseModel<MyCapitalModel>>() {
                    }.getType());
            // A reply that does not parse is ignored, and so is one that arrives after the
            // fragment has left its activity.
            if (model == null || !isAdded()) {
                return;
            }
            if (HttpFunction.isSuccess(model.code)) {
                // The server's cash after the withdrawal becomes the shared balance.
                App.cash = String.valueOf(model.data.getCash());
                showCash();
                // Account and name stay filled for a later request.
                amountEdit.setText("");
                ToastUtils.show(getContext(), "提现申请已提交");
            } else {
                ToastUtils.show(getContext(), model.message);
            }
        }
    }
}
