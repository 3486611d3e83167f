/*
 * Lists the user's withdrawals in a RecyclerView whose adapter is built over the records list.
 * loadRecords sends one request per view creation. Its reply is posted to fragmentHandler as
 * message 261, and doHandler parses it, refills records in place and notifies the adapter. records
 * is final and only cleared and refilled, so the list given to the adapter is the one that
 * changes. statusText turns each status code into its label.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录: the user's withdrawals, newest first as the server sends them, each with its amount,
 * time and state.
 */
public class WithdrawalsRecordFragment extends BaseFragment {

    /** One withdrawal as the server sends it; add_time in epoch seconds. */
    public static class RecordModel {
        public String amount;
        public long add_time;
        /** "0" waiting for review, "1" paid out, "2" refused. */
        public String status;
    }

    /**
     * Final, so the list given to the adapter is the one doHandler refills.
     */
    private final List<RecordModel> records = new ArrayList<>();
    private CommonAdapter<RecordModel> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdrawals_record, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonAdapter<RecordModel>(getContext(), R.layout.item_withdrawals_record, records) {
            @Override
            protected void convert(ViewHolder holder, RecordModel record, int position) {
                // The server's amount text is shown as sent, with the yuan sign appended.
                holder.setText(R.id.tv_record_amount, record.amount + "元");
                holder.setText(R.id.tv_record_time, Utility.formatDate(record.add_time));
                holder.setText(R.id.tv_record_status, statusText(record.status));
            }
        };
        recyclerView.setAdapter(adapter);
        loadRecords();
        return view;
    }

    /**
     * Any status other than "1" or "2", including "0", null or an unknown code, shows as under
     * review.
     */
    private static String statusText(String status) {
        if ("1".equals(status)) {
            return "已到账";
        } else if ("2".equals(status)) {
            return "已拒绝";
        }
        return "审核中";
    }

    private void loadRecords() {
        // Sends the current user's id and token; the reply comes back through fragmentHandler.
        HttpAction.getInstance().getWithdrawalsRecord(AppConfig.WITHDRAW_RECORD_URL, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // A reply with no handler is dropped.
                        if (fragmentHandler != null) {
                            fragmentHandler.obtainMessage(261, result).sendToTarget();
                        }
                    }
                });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == 261) {
            CommonListResult<RecordModel> result = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                    new TypeToken<CommonListResult<RecordModel>>() {
                    }.getType());
            // Replies that do not parse, or that arrive after the fragment has left its activity,
            // are ignored.
            if (result == null || !isAdded()) {
                return;
            }
            if (HttpFunction.isSuccess(result.code)) {
                // Each load replaces the whole list with the server's copy, so repeated loads
                // never duplicate rows. Null data leaves the list empty.
                records.clear();
                if (result.data != null) {
                    records.addAll(result.data);
                }
                // One full refresh, since every row may have changed.
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(getContext(), result.message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back finishes the host activity, and does nothing once the fragment is detached.
        if (v.getId() == R.id.btn_back && getActivity() != null) {
            getActivity().finish();
        }
    }
}
