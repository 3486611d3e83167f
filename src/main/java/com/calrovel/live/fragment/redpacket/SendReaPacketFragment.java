/*
 * Shows a dialog where the user enters a coin amount and a packet count, checks them against the
 * cached coin balance, and posts them with HttpAction.sendRedPacket for the host id received
 * through newInstance. The reply arrives off the main thread, so it is turned into a MSG_SENT or
 * MSG_TOAST message for the main-looper handler, which shows the toast and closes or re-enables
 * the dialog. onCreate must run before onCreateDialog, and onDestroyView clears any messages still
 * queued at that point.
 */
package com.calrovel.live.fragment.redpacket;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;

/**
 * 发红包: the user puts an amount of his coins into a number of red packets in the room of the
 * host; viewers of the room then receive them through RedPacketListFragment. Every packet holds
 * at least one coin, and the amount may not pass the user's balance.
 */
@NBSInstrumented
public class SendReaPacketFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The host id is kept in the fragment arguments so that it survives when the system re-creates
     * the fragment.
     */
    private static final String HOST_ID_KEY = "hostId";
    private static final int MSG_SENT = 11;
    private static final int MSG_TOAST = 12;

    /**
     * Stays null when the fragment is built without newInstance; post then leaves the hostId field
     * out of the form instead of sending an empty value.
     */
    private String hostId;
    private EditText amountEdit;
    private EditText countEdit;
    private TextView balanceText;
    private TextView sendButton;
    private ImageView closeView;
    /**
     * Request results arrive on the request's worker thread; the views are touched here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SENT:
                    // dismissAllowingStateLoss is used because the reply can land after
                    // onSaveInstanceState, where a plain dismiss would throw.
                    ToastUtils.show(getActivity(), getString(R.string.red_packet_sent));
                    dismissAllowingStateLoss();
                    break;
                case MSG_TOAST:
                    // sendPacket disabled the button before the request, so only this failure path
                    // turns it back on; the success path closes the dialog instead.
                    sendButton.setEnabled(true);
                    ToastUtils.show(getActivity(), msg.obj.toString());
                    break;
            }
            return false;
        }
    });

    public static SendReaPacketFragment newInstance(String hostId) {
        SendReaPacketFragment fragment = new SendReaPacketFragment();
        Bundle args = new Bundle();
        args.putString(HOST_ID_KEY, hostId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentNoTitle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            hostId = arguments.getString(HOST_ID_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_send_red_packet, null);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.dialoganim);
        amountEdit = view.findViewById(R.id.et_packet_amount);
        countEdit = view.findViewById(R.id.et_packet_count);
        balanceText = view.findViewById(R.id.tv_packet_balance);
        sendButton = view.findViewById(R.id.btn_send_packet);
        closeView = view.findViewById(R.id.iv_close);
        // The balance is formatted once, from the cached coin string, when the dialog is built.
        balanceText.setText(getString(R.string.red_packet_balance, Utility.formatCoin(UserInfoManager.INSTANCE.getUserInfo().getCoin())));
        sendButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        setCancelable(true);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.btn_send_packet) {
            sendPacket();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void sendPacket() {
        // parse turns empty or non-numeric text into 0, so the check below rejects blank fields as
        // well as zero.
        long amount = parse(amountEdit.getText().toString());
        long count = parse(countEdit.getText().toString());
        if (amount <= 0 || count <= 0) {
            ToastUtils.show(getActivity(), getString(R.string.red_packet_input));
            return;
        }
        // Every packet needs at least one coin: amount 10 with count 3 passes, while amount 10
        // with count 12 is refused.
        if (count > amount) {
            ToastUtils.show(getActivity(), getString(R.string.red_packet_too_many));
            return;
        }
        // If the cached coin text is not a whole number (for example "12.5"), parse gives 0 and
        // any amount is refused as more than the balance.
        final long balance = parse(UserInfoManager.INSTANCE.getUserInfo().getCoin());
        if (amount > balance) {
            ToastUtils.show(getActivity(), getString(R.string.red_packet_no_coins));
            return;
        }
        // Disabled until the reply comes back, so a second tap cannot post the same packets twice.
        sendButton.setEnabled(false);
        final long sentAmount = amount;
        HttpAction.getInstance().sendRedPacket(AppConfig.SEND_RED_PACKET_URL, UserInfoManager.INSTANCE.getUserIdtoString(), hostId,
                String.valueOf(amount), String.valueOf(count), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String str) {
                        super.onResponse(str);
                        CommonParseModel<Object> result = JsonUtil.getInstance().fromJson(str, new TypeToken<CommonParseModel<Object>>() {
                        }.getType());
                        if (result != null && HttpFunction.isSuccess(result.code)) {
                            // The new balance is computed from the values captured at send time
                            // rather than fetched again: a balance of 100 and a sent amount of 30
                            // store "70".
                            UserInfoManager.INSTANCE.getUserInfo().setCoin(String.valueOf(balance - sentAmount));
                            handler.obtainMessage(MSG_SENT).sendToTarget();
                        } else {
                            // A reply that fails to parse leaves result null, and the toast then
                            // carries an empty text.
                            handler.obtainMessage(MSG_TOAST, result != null && result.message != null ? result.message : "").sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(java.util.Map<String, ?> headerFields) {
                        super.onFailure(headerFields);
                        // post puts the exception message, or the body of a non-2xx reply, under
                        // "error".
                        handler.obtainMessage(MSG_TOAST, String.valueOf(headerFields.get("error"))).sendToTarget();
                    }
                });
    }

    /**
     * Trims surrounding spaces, so " 25 " gives 25. "-3" gives -3, which the positive check in
     * sendPacket rejects, and text too large for a long throws and gives 0.
     */
    private static long parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the messages that are queued now, so the handler does not reach for the destroyed
        // views or a missing activity.
        handler.removeCallbacksAndMessages(null);
    }
}
