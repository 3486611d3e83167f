/*
 * Asks for a password in a dialog and checks it with the server for a target chosen by the caller.
 * Before showing it, the caller sets index and extraInfo through setTarget and a listener through
 * setDeblockingListener. The confirm button sends the trimmed input with extraInfo, and the
 * response goes through handler. On success the dialog closes and onUnlocked receives index,
 * extraInfo and the password; on failure the server message appears in a toast. The close button
 * dismisses the dialog and calls onDismiss.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.galmeto.base.helper.UserInfoManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DeblockingFragmentDialog extends DialogFragment implements View.OnClickListener {
    private ImageView closeButton;
    private EditText psdInput;
    private Button confirmButton;

    /**
     * The last submitted password, overwritten on each submit; onUnlocked receives the value
     * current when the success message is handled.
     */
    private String psd;
    /**
     * Sent with the password and passed back to the listener unchanged; null until setTarget runs.
     */
    private String extraInfo;

    /**
     * Defaults to 0 when setTarget is never called.
     */
    private int index;// 对话框响应的index

    private DeblockingDialogListener listener;
    public NBSTraceUnit traceUnit;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dismiss();
                    // The listener is optional; when none is set, success only closes the dialog.
                    if (listener != null) {
                        listener.onUnlocked(index, extraInfo, psd);
                    }
                    break;
                case 2:
                    String error = (String) msg.obj;
                    // error is the server's message field, which is an empty string when the field
                    // is absent.
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * An empty trimmed input is still sent, and each tap on confirm starts a new request; the
     * server's reply decides the result.
     */
    private void submitPassword() {
        psd = psdInput.getText().toString().trim();
        HttpAction.getInstance()
                .verifyDeblockingPassword(AppConfig.DEBLOCKING_URL, psd, extraInfo, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        if (s != null) {
                            JSONObject jsonObject;
                            String code;
                            String message;
                            try {
                                jsonObject = NBSJSONObjectInstrumentation.init(s);
                                code = jsonObject.optString("code");
                                message = jsonObject.optString("message");
                                // Only the string "200" counts as success; any other or missing
                                // code goes to message 2.
                                if (code.equals("200")) {
                                    if (handler != null) {
                                        handler.obtainMessage(1).sendToTarget();
                                    }
                                } else {
                                    if (handler != null) {
                                        handler.obtainMessage(2, message).sendToTarget();
                                    }
                                }
                            } catch (JSONException e) {
                                // An unparsable response posts nothing, so the dialog stays open
                                // for another attempt.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> map) {
                        super.onFailure(map);
                    }
                });
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        // Clicks on the input reach onClick but match no case there.
        psdInput.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initView(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_close_deblocking_dialog);
        psdInput = (EditText) view.findViewById(R.id.tv_import_deblocking_psd);
        confirmButton = (Button) view.findViewById(R.id.btn_affirm_deblocking);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_affirm_deblocking:
                submitPassword();
                break;
            // Only this path calls onDismiss.
            case R.id.iv_close_deblocking_dialog:
                dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(DeblockingFragmentDialog.class.getName());
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle);
        NBSFragmentSession.fragmentOnCreateEnd(DeblockingFragmentDialog.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(DeblockingFragmentDialog.class.getName(), "com.calrovel.live.fragment.DeblockingFragmentDialog", container);
        View view = inflater.inflate(R.layout.dialog_deblocking_fragment, container, false);
        initView(view);
        bindClickListeners();
        // Back-press and outside-touch dismissal are allowed, but they do not call the listener's
        // onDismiss.
        setCancelable(true);
        NBSFragmentSession.fragmentOnCreateViewEnd(DeblockingFragmentDialog.class.getName(), "com.calrovel.live.fragment.DeblockingFragmentDialog");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing both message types and nulling handler means late responses post nothing after
        // destroy.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
    }

    public void setDeblockingListener(DeblockingDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Should be called before confirm is tapped, since submitPassword sends extraInfo and success
     * hands index back.
     */
    public void setTarget(int index, String extraInfo) {
        this.index = index;
        this.extraInfo = extraInfo;
    }


    /**
     * onUnlocked follows a password the server accepted with code "200"; onDismiss follows a tap
     * on the close button.
     */
    public interface DeblockingDialogListener {
        void onUnlocked(int index, String extraInfo, String psd);

        void onDismiss();
    }
    @Override
    public void onPause() {
        // Reports the pause and the current visibility to the tracing agent before the superclass
        // call.
        NBSFragmentSession.getInstance().fragmentSessionPause(DeblockingFragmentDialog.class.getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Wraps the superclass resume in begin and end timing calls for the tracing agent.
        NBSFragmentSession.fragmentSessionResumeBegin(DeblockingFragmentDialog.class.getName(), "com.calrovel.live.fragment.DeblockingFragmentDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(DeblockingFragmentDialog.class.getName(), "com.calrovel.live.fragment.DeblockingFragmentDialog");
    }
    @Override
    public void onStart() {
        // Wraps the superclass start in session-start and end calls for the tracing agent.
        NBSFragmentSession.getInstance().fragmentSessionStarted(DeblockingFragmentDialog.class.getName(), "com.calrovel.live.fragment.DeblockingFragmentDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(DeblockingFragmentDialog.class.getName(), "com.calrovel.live.fragment.DeblockingFragmentDialog");
    }
}
