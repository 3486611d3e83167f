/*
 * Shows a dialog listing the claims made on one red packet, with the packet's title above the
 * list. onCreateDialog inflates the layout, binds the views, creates the empty records list and
 * then sends the network request. The HTTP callback passes the raw response to a Handler, which
 * parses it, refills records and pushes the list and the title to the views. records is shared
 * between the handler and onDestroyView. onDestroyView empties it and sets it to null, so a
 * response that arrives later leaves the list alone.
 */
package com.calrovel.live.fragment.redpacket;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.calrovel.live.adapter.RedPacketRecordAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.RedPacketRecordModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RedPacketGetRecordFragment extends DialogFragment implements View.OnClickListener {

    private static final String RED_ID_KEY = "red_id";

    ImageView closeView;
    TextView titleView;
    RecyclerView recordList;
    private String redId;
    /**
     * Created in initData, refilled in place on each successful response, and null after
     * onDestroyView.
     */
    private List<RedPacketRecordModel.ListBean> records;
    private RedPacketRecordModel.SendRedInfoBean sendRedInfo;
    private RedPacketRecordAdapter adapter;
    /**
     * Bound to the Looper of the thread that constructs the fragment, so parsing and view updates
     * always run on that thread, whatever thread the HTTP callback used.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 261 is the only code this handler receives, sent from requestRecords; other
                // values are ignored.
                case 261:
                    CommonParseModel<RedPacketRecordModel> commonParseModel = (CommonParseModel<RedPacketRecordModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<RedPacketRecordModel>>() {
                    }.getType());
                    // If the parse yields null, the response is dropped without any message. A
                    // code that is not a success shows the server message as a toast.
                    if (commonParseModel != null) {
                        if (HttpFunction.isSuccess(commonParseModel.code)) {
                            sendRedInfo = commonParseModel.data.getSend_red_info();
                            // Only the contents change, so the adapter keeps the same list object
                            // after setNewData.
                            if (records != null) {
                                records.clear();
                                records.addAll(commonParseModel.data.getList());
                            }
                            // Runs even when records is already null, so the title is still set
                            // from sendRedInfo.
                            refreshViews();
                        } else {
                            ToastUtils.show(getActivity(), commonParseModel.message);
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    private void requestRecords() {
        // Sends the user id, the packet id and the token. A null body is dropped without a retry
        // or a message.
        HttpAction.getInstance().requestRedPacketRecord(AppConfig.RED_PACKET_RECORD_URL, UserInfoManager.INSTANCE.getUserIdtoString(), redId,
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String str) {
                        super.onResponse(str);
                        if (null != str) {
                            if (handler != null) {
                                // The raw string travels in msg.obj and the handler turns it back
                                // into text with toString.
                                handler.obtainMessage(261, str).sendToTarget();
                            }
                        }
                    }
                });
    }

    /**
     * Needs titleView bound and sendRedInfo set, so it is only called after a successful parse.
     */
    private void refreshViews() {
        titleView.setText(sendRedInfo.getTitle());
        if (null != adapter) {
            adapter.setNewData(records);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after initView, because closeView is assigned there.
     */
    private void initData() {
        closeView.setOnClickListener(this);
        records = new ArrayList<>();
    }

    private void initView(View view) {
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        recordList = (RecyclerView) view.findViewById(R.id.rv_record);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(lm);
        // The adapter starts empty, and refreshViews later hands it the records list.
        adapter = new RedPacketRecordAdapter();
        recordList.setAdapter(adapter);
    }

    public static RedPacketGetRecordFragment newInstance(String redId) {
        RedPacketGetRecordFragment fragment = new RedPacketGetRecordFragment();
        Bundle args = new Bundle();
        args.putString(RED_ID_KEY, redId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentNoTitle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            redId = arguments.getString(RED_ID_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_packet_get_record, null);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // Allows the back key to close the dialog.
        setCancelable(true);
        // The views are bound first, then the list and the click listener are set up, and the
        // request goes last. This way the response always finds records and the adapter in place.
        initView(view);
        initData();

        requestRecords();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With records null, the handler skips the refill for any response that arrives after the
        // view is gone.
        if (null != records) {
            records.clear();
            records = null;
        }
    }
}
