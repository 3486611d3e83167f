/*
 * Collects a start and an end date through one shared date picker, sends the type with both dates
 * as timestamps, and lists the returned rows. The reply travels from the network callback to
 * fragmentHandler as message 265. doHandler then parses it and updates the list and the total on
 * the handler's thread. onDestroy clears the adapter and removes pending 265 messages, so a late
 * reply changes nothing.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.helper.UserInfoManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The agent's data queries, one per "type": anchor attendance 1, fans growth 2, wechat visitors 3,
 * anchor shares 4. A start and an end date are picked, and the query lists the rows the server
 * counts for that type and period.
 */
public class RelatedDataQueryFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    public static final String DATE_PICKER_TAG = "datepicker";

    TextView startTimeView;
    TextView endTimeView;
    TextView queryButton;
    TextView totalView;
    ListView listView;

    private String type;
    private String startTime = "";
    private String endTime = "";
    // 开始还是结束时间(1开始时间，2结束时间)
    private int pickerTarget = 0;
    /**
     * One dialog serves both date fields; pickerTarget, set just before show, tells onDateSet
     * which field the picked date fills.
     */
    private DatePickerDialog datePickerDialog;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static RelatedDataQueryFragment newInstance(String type) {
        RelatedDataQueryFragment fragment = new RelatedDataQueryFragment();
        Bundle args = new Bundle();
        // The type travels in the arguments, so a fragment recreated by the system still has it
        // for onCreateView.
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** One counted row: an anchor or a day, and its number. */
    public static class DataRow {
        /**
         * Filled by Gson from the reply's row objects, so these names must match the JSON keys.
         */
        public String title;
        public String value;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_related_data_query, container, false);
        type = getArguments() != null ? getArguments().getString("type") : null;
        startTimeView = view.findViewById(R.id.tv_query_start_time);
        endTimeView = view.findViewById(R.id.tv_query_end_time);
        queryButton = view.findViewById(R.id.btn_related_query);
        totalView = view.findViewById(R.id.tv_query_total);
        listView = view.findViewById(R.id.lv_related_data);
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_query_start_time:
                pickerTarget = 1;
                // Reset to the current moment each time the picker opens, so no later date can be
                // picked even if the screen stays open for days.
                datePickerDialog.setMaxDate(Calendar.getInstance());
                datePickerDialog.show(getActivity().getFragmentManager(), DATE_PICKER_TAG);
                break;
            case R.id.tv_query_end_time:
                pickerTarget = 2;
                datePickerDialog.setMaxDate(Calendar.getInstance());
                datePickerDialog.show(getActivity().getFragmentManager(), DATE_PICKER_TAG);
                break;
            case R.id.btn_related_query:
                // The empty string means not yet picked. Start is checked first, and no request is
                // sent until both dates are set.
                if (startTime.equals("")) {
                    ToastUtils.show(getContext(), "请选择开始时间");
                } else if (endTime.equals("")) {
                    ToastUtils.show(getContext(), "请选择结束时间");
                } else {
                    // The loading dialog is dismissed in doHandler when message 265 arrives.
                    LoadingDialog.showLoading(getActivity());
                    query();
                }
                break;
        }
    }

    private void query() {
        HttpAction.getInstance().getRelatedData(AppConfig.RELATED_DATA_URL, UserInfoManager.INSTANCE.getUserIdtoString(), type, startTime, endTime, UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (null != json && null != fragmentHandler) {
                    // Parsing and view work move to the handler; a null reply or a missing handler
                    // sends nothing.
                    fragmentHandler.obtainMessage(265, json).sendToTarget();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Ignores any other code. A null adapter means onDestroy has run, so a late reply is
        // dropped.
        if (msg.what != 265 || adapter == null) {
            return;
        }
        LoadingDialog.dismissLoading();
        CommonListResult<DataRow> result = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<DataRow>>() {
        }.getType());
        if (result == null || !HttpFunction.isSuccess(result.code)) {
            // A failed reply shows the server's message, or a fixed text when nothing could be
            // parsed; the earlier rows stay.
            ToastUtils.show(getContext(), result != null ? result.message : "查询失败");
            return;
        }
        rows.clear();
        if (result.data != null) {
            for (DataRow row : result.data) {
                // Each row reads as title, four spaces, value; a row with title A and value 12
                // shows "A    12".
                rows.add(row.title + "    " + row.value);
            }
        }
        totalView.setText(result.total);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, so 2 becomes 3, and the fields are not zero-padded.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        if (pickerTarget == 1) {
            startTimeView.setText(date);
            // The view keeps the readable date while the request uses the converted timestamp.
            startTime = Utility.dateToTimestamp(date);
        } else if (pickerTarget == 2) {
            endTimeView.setText(date);
            endTime = Utility.dateToTimestamp(date);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        if (null != fragmentHandler) {
            // Removes a reply that is already queued but not yet handled.
            fragmentHandler.removeMessages(265);
        }
    }
}
