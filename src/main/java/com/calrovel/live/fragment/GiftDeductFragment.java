/*
 * Queries a paged list of gift earnings for a chosen date range, then shows the total and the
 * entries in an XRecyclerView that supports pull-to-refresh and load-more. The start and end
 * fields share one DatePickerDialog; pickerTarget records which field is being set, and onDateSet
 * stores both the display text and a timestamp from Utility.dateToTimestamp. The query button,
 * onRefresh and onLoadMore all call requestDeductList, which posts the raw JSON to fragmentHandler
 * as message 265. doHandler then parses it, either replaces or extends deductList depending on
 * loadingMore, and stores the next page index from npi.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.GiftDeductAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.GiftDeductModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.helper.UserInfoManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述：     收益流水
 */
@NBSInstrumented
public class GiftDeductFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, XRecyclerView.LoadingListener {
    /**
     * Tag under which the shared date picker is shown in the activity's fragment manager.
     */
    public static final String DATE_PICKER_TAG = "datepicker";
    // 开始时间
    TextView startTimeView;
    // 结束时间
    TextView endTimeView;
    // 主播id
    EditText anchorIdEdit;
    // 查询按钮
    TextView deductButton;
    // 总星光显示
    TextView integralView;
    // 礼物
    XRecyclerView listView;
    /**
     * Display text in year-month-day form without zero padding, kept next to the timestamp that is
     * actually sent.
     */
    private String startDateText;
    private String endDateText;

    // 开始时间
    private String startTime = "";
    // 结束时间
    private String endTime = "";
    private DatePickerDialog datePickerDialog;
    // 开始还是结束时间(1开始时间，2结束时间)
    private int pickerTarget = 0;
    private List<GiftDeductModel> deductList;
    private GiftDeductAdapter adapter;
    /**
     * Starts at 1 and is replaced by npi after each successful response; onLoadMore sends no
     * request while it is -1.
     */
    private int page = 1;
    /**
     * Chooses how doHandler merges a response: false replaces the list, true appends to it.
     */
    private boolean loadingMore = false;
    private long pendingTime;
    public NBSTraceUnit traceUnit;

    /**
     * The picker is initialised with today's date, and TYPE_NULL on both date fields keeps the
     * soft keyboard from opening, so a tap on them only opens the picker.
     */
    private void initView() {
        deductList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        startTimeView.setOnClickListener(this);
        startTimeView.setInputType(InputType.TYPE_NULL);
        endTimeView.setOnClickListener(this);
        endTimeView.setInputType(InputType.TYPE_NULL);
        anchorIdEdit.setOnClickListener(this);
        deductButton.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setLoadingListener(this);
        listView.setPullRefreshEnabled(true);
        listView.setLoadingMoreEnabled(true);
        adapter = new GiftDeductAdapter(getContext(), R.layout.gift_deduct_item, deductList);
        listView.setAdapter(adapter);
    }

    /**
     * The parameter shadows the page field. The request sends an empty string and 0 in the two
     * slots after endTime, so the anchor id field's text is not part of the query. Parsing is left
     * to doHandler, and a null body or a missing handler means nothing is posted.
     */
    private void requestDeductList(int page) {
        HttpAction.getInstance().getGiftDeductList(AppConfig.GIFT_DEDUCT_URL, UserInfoManager.INSTANCE.getUserIdtoString(), startTime, endTime, "", 0, page, UserInfoManager.INSTANCE.getToken()
                , new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        if (null != json && null != fragmentHandler) {
                            fragmentHandler.obtainMessage(265, json).sendToTarget();
                        }
                    }
                });

    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 265:
                try {
                    // Any NullPointerException in this block, for example from addAll when data is
                    // null, is printed, and the adapter is still notified below.
                    CommonListResult<GiftDeductModel> deductListResult = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<GiftDeductModel>>() {
                    }.getType());
                    if (null != deductListResult && HttpFunction.isSuccess(deductListResult.code)) {
                        // countGain is shown with a fixed "星光" suffix, replacing the total on
                        // every successful page, including load-more pages.
                        integralView.setText(deductListResult.countGain + "星光");

                        // On a refresh, the old rows are cleared before the new ones are added;
                        // the notify after the try block then shows the final contents.
                        if (!loadingMore) {// 下拉刷新
                            deductList.clear();
                            adapter.notifyDataSetChanged();
                            listView.refreshComplete();
                        } else {// 上拉加载
                            listView.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }
                        // npi becomes the next page to request; for example, when npi is 3, the
                        // next load-more sends page 3.
                        page = deductListResult.npi;
                        deductList.addAll(deductListResult.data);
                    } else {
                        // On a failed or unparsed response only the refresh indicator is stopped,
                        // and the current rows stay as they are.
                        listView.refreshComplete();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The loading dialog opened by the query button is dismissed only when the adapter
                // still exists.
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                    LoadingDialog.dismissLoading();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        int viewid = v.getId();
        switch (viewid) {
            case R.id.et_deduct_start_time:
                pickerTarget = 1;
                // Capping the picker at the current day keeps future dates out of either bound.
                datePickerDialog.setMaxDate(Calendar.getInstance());
                datePickerDialog.show(getActivity().getFragmentManager(), DATE_PICKER_TAG);
                break;
            case R.id.et_deduct_end_time:
                pickerTarget = 2;
                datePickerDialog.setMaxDate(Calendar.getInstance());
                datePickerDialog.show(getActivity().getFragmentManager(), DATE_PICKER_TAG);
                break;
            case R.id.et_deduct_anchor_id:
                anchorIdEdit.setCursorVisible(true);
                break;
            case R.id.btn_gift_deduct:
                // The start date is checked first, so with neither date set only the start prompt
                // appears.
                if (startTime == null || startTime.equals("")) {
                    Toast.makeText(getContext(), "请选择开始时间", Toast.LENGTH_SHORT).show();
                } else if (endTime == null || endTime.equals("")) {
                    Toast.makeText(getContext(), "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    LoadingDialog.showLoading(getActivity());
                    // Resetting loadingMore makes the response replace the list instead of
                    // appending to it.
                    loadingMore = false;
                    requestDeductList(1);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(GiftDeductFragment.class.getName(),
                "com.calrovel.live.fragment.GiftDeductFragment", container);
        View view = inflater.inflate(R.layout.fragment_gift_deduct, container, false);
        startTimeView = view.findViewById(R.id.et_deduct_start_time);
        endTimeView = view.findViewById(R.id.et_deduct_end_time);
        anchorIdEdit = view.findViewById(R.id.et_deduct_anchor_id);
        deductButton = view.findViewById(R.id.btn_gift_deduct);
        integralView = view.findViewById(R.id.tv_gift_deduct_integral);
        listView = view.findViewById(R.id.rv_gift_deduct_list);
        initView();
        NBSFragmentSession.fragmentOnCreateViewEnd(GiftDeductFragment.class.getName(),
                "com.calrovel.live.fragment.GiftDeductFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        // Removing queued 265 messages keeps a response that arrives late from reaching doHandler
        // after deductList has been set to null.
        super.onDestroy();
        if (null != adapter) {
            adapter = null;
        }
        if (null != deductList) {
            deductList.clear();
            deductList = null;
        }
        if (null != fragmentHandler) {
            fragmentHandler.removeMessages(265);
        }
    }

    /**
     * Called when pulling down.
     */
    @Override
    public void onRefresh() {
        // The Handler binds to the calling thread's looper, and the runnable fires after 1000 ms;
        // the null check covers the fragment being destroyed during that delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == deductList) {
                    return;
                }
                loadingMore = false;
                deductList.clear();
                page = 1;
                requestDeductList(page);
            }
        }, 1000);
    }

    /**
     * Called when listView scrolling to foot position.
     */
    @Override
    public void onLoadMore() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A page of -1 sends no request, but loadMoreComplete still runs so that the
                // footer indicator stops.
                loadingMore = true;
                if (page != -1) {
                    requestDeductList(page);
                }
                listView.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Values of pickerTarget other than 1 or 2 are ignored, so a date set with no field chosen
        // changes nothing.
        if (pickerTarget == 1) {
            // The picker's month is 0-based, so 1 is added; monthOfYear 0 with dayOfMonth 5 gives
            // a text ending in "-1-5".
            startDateText = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            startTimeView.setText(startDateText);
            startTime = Utility.dateToTimestamp(startDateText);
        } else if (pickerTarget == 2) {
            endDateText = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            endTimeView.setText(endDateText);
            // The end timestamp is built the same way as the start one; nothing checks that the
            // end date is not before the start date.
            endTime = Utility.dateToTimestamp(endDateText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, matching the other fragments.
        NBSTraceEngine.startTracingInFragment(GiftDeductFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(GiftDeductFragment.class.getName());
    }

    @Override
    public void onPause() {
        // Passes isVisible() to the session pause, so the pause record carries whether the
        // fragment was on screen.
        NBSFragmentSession.getInstance().fragmentSessionPause(GiftDeductFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(GiftDeductFragment.class.getName(),
                "com.calrovel.live.fragment.GiftDeductFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(GiftDeductFragment.class.getName(),
                "com.calrovel.live.fragment.GiftDeductFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(GiftDeductFragment.class.getName(), "com.calrovel.live.fragment.GiftDeductFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(GiftDeductFragment.class.getName(),
                "com.calrovel.live.fragment.GiftDeductFragment");
    }
}
