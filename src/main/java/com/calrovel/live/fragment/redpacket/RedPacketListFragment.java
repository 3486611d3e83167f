/*
 * Shows a dialog listing a host's red packets and lets the user act on each one. A packet can be
 * claimed or its claim record viewed, and share or gift actions are passed back to the host screen
 * through RedPacketListener. Network callbacks never touch views directly. They post messages to a
 * Handler, which reloads the list, opens the record or fail dialog, or shows a toast. packets is
 * shared by the adapter, the handler and onDestroyView. pendingCount tracks unclaimed packets so
 * the host can be told when the dialog closes. A FragmentManager must be supplied through
 * setFragmentManager before any child dialog is opened.
 */
package com.calrovel.live.fragment.redpacket;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calrovel.live.R;
import com.calrovel.live.adapter.RedPacketListAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.RedPacketModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RedPacketListFragment extends DialogFragment implements View.OnClickListener {
    private static final String HOST_ID_KEY = "hostId";
    /**
     * Handler codes for claim outcomes, a toast and a plain redraw; 261 carries the list response.
     */
    private static final int MSG_SUCCESS = 11;
    private static final int MSG_FAIL = 12;
    private static final int MSG_TOAST = 13;
    private static final int MSG_REFRESH = 14;

    private String hostId;
    RecyclerView recyclerView;
    ImageView closeView;
    /**
     * The same list object the adapter wraps, so clear and addAll change the adapter's data
     * without handing it a new list.
     */
    private List<RedPacketModel> packets;
    private RedPacketListAdapter adapter;
    /**
     * Each list load sets this count to the qualifying packets, and each claim result subtracts
     * one. onDestroyView checks only whether it is above zero.
     */
    private int pendingCount = 0;
    /**
     * Optional; share and gift clicks do nothing while it is null.
     */
    private RedPacketListener listener;
    /**
     * Child dialogs are shown through this supplied manager rather than the fragment's own.
     */
    private FragmentManager fragmentManager;
    /**
     * Bound to the Looper of the thread that constructs the fragment, so list updates, dialogs and
     * toasts run there whatever thread the HTTP callbacks used.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // packets is null once the view is destroyed, so late results are ignored.
            if (packets == null) {
                return false;
            }
            switch (msg.what) {
                case 261:
                    CommonListResult<RedPacketModel> commonParseModel = (CommonListResult<RedPacketModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<RedPacketModel>>() {
                    }.getType());
                    // If the parse yields null, the response is ignored. A code that is not a
                    // success shows the server message instead.
                    if (commonParseModel != null) {
                        if (HttpFunction.isSuccess(commonParseModel.code)) {
                            if (packets != null) {
                                packets.clear();
                                packets.addAll(commonParseModel.data);
                            }
                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                            // count packets that can still be received but have not been yet
                            pendingCount = 0;
                            for (int i = 0; packets != null && i < packets.size(); i++) {
                                // end_time is compared in seconds and the test is strict. For
                                // example, at 5,000,000 ms the current time is 5,000 s, so an
                                // end_time of 4,999 counts and 5,000 does not.
                                if (packets.get(i).getCan_recevice() == 1 && packets.get(i).getReceived() == 0 && (System.currentTimeMillis() / 1000) > packets.get(i).getEnd_time()) {
                                    pendingCount += 1;
                                }
                            }
                        } else {
                            ToastUtils.show(getActivity(), commonParseModel.message);
                        }
                    }
                    break;
                case MSG_SUCCESS:
                    // The decrement happens before showRecordDialog reloads the list. When the
                    // reload's response is handled, it recounts pendingCount from the server data
                    // and replaces this value.
                    pendingCount -= 1;
                    showRecordDialog(msg.obj.toString());
                    break;
                case MSG_FAIL:
                    pendingCount -= 1;
                    // A failure does not reload the list, so the decremented count stays until the
                    // next load.
                    RedPacketFailFragment.newInstance(msg.obj.toString()).show(fragmentManager, "dialog");
                    break;
                case MSG_TOAST:
                    ToastUtils.show(getActivity(), msg.obj.toString());
                    break;
                case MSG_REFRESH:
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * id is final because the callback sends it back to the handler as msg.obj.
     */
    private void receivePacket(final String id) {
        HttpAction.getInstance().receiveRedPacket(AppConfig.RECEIVE_RED_PACKET_URL, UserInfoManager.INSTANCE.getUserIdtoString(), hostId,
                id, UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String str) {
                        super.onResponse(str);
                        if (null != str) {
                            try {
                                JSONObject result = NBSJSONObjectInstrumentation.init(str);
                                // optString turns a numeric code into text as well, so both 200
                                // and "200" in the JSON match below.
                                String code = result.optString("code");
                                String msg = result.optString("message");
                                JSONObject data = result.optJSONObject("data");
                                // A missing data object gives empty strings instead of null.
                                String amount = data != null ? data.optString("amount") : "";
                                String myCoins = data != null ? data.optString("myCoins") : "";
                                // "200" updates the user's coin balance and then opens the record
                                // dialog, and "500" opens the fail dialog. Any other code,
                                // including a missing one, shows the server message as a toast.
                                if (code.equals("200")) {
                                    UserInfoManager.INSTANCE.getUserInfo().setCoin(myCoins);
                                    if (handler != null) {
                                        handler.obtainMessage(MSG_SUCCESS, id).sendToTarget();
                                    }
                                } else if (("500").equals(code)) {
                                    if (handler != null) {
                                        handler.obtainMessage(MSG_FAIL, id).sendToTarget();
                                    }
                                } else {
                                    if (handler != null) {
                                        handler.obtainMessage(MSG_TOAST, msg).sendToTarget();
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged. No message is posted, so
                                // pendingCount and the views stay unchanged.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Each response handled replaces the contents of packets and recounts pendingCount.
     */
    private void loadPackets() {
        HttpAction.getInstance().requestRedPacketList(AppConfig.RED_PACKET_LIST_URL, UserInfoManager.INSTANCE.getUserIdtoString(), hostId,
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String str) {
                        super.onResponse(str);
                        if (null != str) {
                            if (handler != null) {
                                handler.obtainMessage(261, str).sendToTarget();
                            }
                        }
                    }
                });
    }

    private void initAdapter() {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        // packets must already exist here, so initData has to run first.
        adapter = new RedPacketListAdapter(packets);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the clicked row from the adapter's data, which is the packets list.
                RedPacketModel model = (RedPacketModel) adapter.getData().get(position);
                String type = model.getType();
                // Works in two steps: the type string maps to a code, and the code picks the
                // action. An unknown type leaves -1, and the click does nothing.
                int redPacketClickType = -1;
                switch (type) {
                    case "red_packet":
                        redPacketClickType = 0;
                        break;
                    case "share_anchor":
                        redPacketClickType = 1;
                        break;
                    case "packet_record":
                        redPacketClickType = 3;
                        break;
                    case "send_gift":
                        redPacketClickType = 2;
                        break;
                    case "countdown_time_end":
                        redPacketClickType = 4;
                        break;
                }
                switch (redPacketClickType) {
                    case 0:
                        receivePacket(model.getId());
                        break;
                    case 1:
                        // dismiss runs only when a listener handled the action, so without a
                        // listener the dialog stays open.
                        if (listener != null) {
                            listener.onAction("share", model.getId());
                            dismiss();
                        }
                        break;
                    case 3:
                        showRecordDialog(model.getId());
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onAction("gift", model.getId());
                            dismiss();
                        }
                        break;
                    case 4:
                        // Fixed toast for a packet whose countdown has not finished.
                        ToastUtils.show(getActivity(), "倒计时结束后红包开抢");
                        break;
                }
            }
        });
    }

    private void initData() {
        closeView.setOnClickListener(this);
        // Must run before initAdapter and loadPackets, which both use this list.
        packets = new ArrayList<>();
    }

    public static RedPacketListFragment newInstance(String hostId) {
        RedPacketListFragment fragment = new RedPacketListFragment();
        Bundle args = new Bundle();
        args.putString(HOST_ID_KEY, hostId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showRecordDialog(String id) {
        // The list is reloaded as the record dialog opens, so the rows behind it reflect the
        // claim.
        loadPackets();
        RedPacketGetRecordFragment.newInstance(id).show(fragmentManager, "dialog");
    }

    /**
     * Redraws the rows from the current packets without reloading them.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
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
            hostId = arguments.getString(HOST_ID_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_red_packet_list, null);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.dialoganim);
        recyclerView = ((RecyclerView) view.findViewById(R.id.rv_packet_list));
        closeView = ((ImageView) view.findViewById(R.id.iv_close));
        // Allows the back key to close the dialog.
        setCancelable(true);
        initData();

        // The adapter is bound to the new list before the request is sent, so the 261 response
        // always finds both in place.
        initAdapter();
        loadPackets();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != listener) {
            // The host learns whether any packet was still pending. A count driven to zero or
            // below reports false.
            if (pendingCount > 0) {
                listener.notifyPending(true);
            } else {
                listener.notifyPending(false);
            }
        }
        if (null != packets) {
            packets.clear();
            // With packets null, the handler drops any result that still gets through.
            packets = null;
        }
        if (handler != null) {
            // A null token removes every queued message and callback, so responses already posted
            // are discarded as well.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needed before a claim result or a record click, because both show child dialogs through this
     * manager.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setListener(RedPacketListener listener) {
        this.listener = listener;
    }

    /**
     * onAction receives "share" or "gift" with the packet id. notifyPending receives whether
     * unclaimed packets remained when the view was destroyed.
     */
    public interface RedPacketListener {
        void onAction(String type, String redId);
        void notifyPending(boolean pending);
    }
}
