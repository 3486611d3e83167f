/*
 * Lets the user edit either a nickname or a signature, chosen by the position argument: 1 for
 * nickname, 2 for signature. onCreate reads position and requests multi-info, which arrives
 * through the handler as message 10000 and sets freeNum. submit validates a nickname and then
 * opens UpdateNicknameFragment with freeNum; that dialog calls onConfirm, which sends the update.
 * A signature is sent directly. Both updates share one callback, which posts message 261, and
 * doHandler uses position to decide which local field to update before finishing the activity.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.toast.ToastUtil;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DelHtml;
import com.calrovel.live.utils.EditTextLimitTextWatcher;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.bean.user.MultInfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.imengine.ImEngine;
import com.tencent.imsdk.TIMCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class EditNameFargment extends BaseFragment implements UpdateNicknameFragment.ClickListener {

    /**
     * Bundle key written by newInstance and read in onCreate; both must use the same key or
     * position falls back to 0.
     */
    private static final String POSITION_KEY = "position";

    EditText nicknameInput;
    EditText signInput;
    private TextView hintView;
    //隐藏 显示内容的标识
    //1:昵称，2：签名
    private int position;

    //修改后的昵称或签名
    private String inputText;
    /**
     * Stays "0" until the message 10000 handler replaces it. submit passes whatever value it holds
     * at that moment to the confirm dialog.
     */
    private String freeNum = "0";
    /**
     * A fresh dialog is created on each submit, so the isAdded check below only guards against
     * showing that same instance twice.
     */
    private UpdateNicknameFragment nicknameDialog;
    public NBSTraceUnit traceUnit;

    /**
     * Used for both the nickname and the signature request. The raw JSON is forwarded as message
     * 261, so parsing happens in doHandler on the handler's thread; if fragmentHandler is null,
     * the response is dropped.
     */
    private HttpBusinessCallback callback = new HttpBusinessCallback() {
        @Override
        public void onResponse(String model) {
            super.onResponse(model);
            if (fragmentHandler != null) {
                fragmentHandler.obtainMessage(261, model).sendToTarget();
            }
        }
    };

    /**
     * Reads the nickname field again instead of reusing the text submit validated, so any edit
     * made while the confirm dialog is open is what gets sent.
     */
    private void updateNickname(){
        inputText = DelHtml.removeHtml(nicknameInput.getText().toString());
        HttpAction.getInstance().updateNickname(AppConfig.URL_UPDATE_NICKNAME, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),inputText, callback);
    }

    /**
     * Stores position in the arguments rather than a field, so it is read back in onCreate before
     * onCreateView uses it.
     */
    public static EditNameFargment newInstance(int position) {
        EditNameFargment fargment = new EditNameFargment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_KEY, position);
        fargment.setArguments(bundle);
        return fargment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(EditNameFargment.class.getName(), "com.calrovel.live.fragment.EditNameFargment", container);
        View view = inflater.inflate(R.layout.fragment_edit_name, container, false);
        nicknameInput = view.findViewById(R.id.editText);
        hintView = view.findViewById(R.id.hint);
        signInput = view.findViewById(R.id.editSign);
        // Relies on onCreate having set position already. With 0, or any other value, neither
        // branch runs, both fields keep their layout defaults and submit does nothing.
        switch (position) {
            case 1:
                // The watcher is attached before setText, so the prefilled current nickname also
                // passes through it; 16 is the limit handed to the watcher.
                EditTextLimitTextWatcher watcher = new EditTextLimitTextWatcher(getContext(), nicknameInput, 16,
                        getContext().getString(R.string.tips_nickname_islenght));
                nicknameInput.addTextChangedListener(watcher);
                nicknameInput.setText(UserInfoManager.INSTANCE.getUserName());
                signInput.setVisibility(View.GONE);
                break;
            case 2:
                EditTextLimitTextWatcher watcher1 = new EditTextLimitTextWatcher(getContext(), signInput, 40,
                        "签名不能超过20个字!");
                signInput.addTextChangedListener(watcher1);
                hintView.setVisibility(View.GONE);
                nicknameInput.setVisibility(View.GONE);
                signInput.setVisibility(View.VISIBLE);
                signInput.setText(UserInfoManager.INSTANCE.getUserInfo().getSign());
                break;
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(EditNameFargment.class.getName(), "com.calrovel.live.fragment.EditNameFargment");
        return view;
    }

    /**
     * Pattern.matches requires the whole string to fit, so only ASCII letters, digits and CJK
     * ideographs in the range shown pass: "Tom123" passes, while "Tom 1" fails on the space.
     */
    private boolean isValidName(String name) {
        String reStr = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";
        Pattern pattern = Pattern.compile(reStr);
        return Pattern.matches(reStr, name);
    }

    /**
     * Called back by UpdateNicknameFragment when the user confirms; this is the only path that
     * sends a nickname update.
     */
    @Override
    public void onConfirm() {
        updateNickname();
    }

    /**
     * For a nickname this only validates and opens the confirm dialog, and the request itself
     * waits for onConfirm; a signature is sent at once with no checks.
     */
    public void submit() {
        switch (position) {
            case 1:
                inputText = DelHtml.removeHtml(nicknameInput.getText().toString());
                // Checked first, on the text after HTML removal; any occurrence of this one
                // character rejects the name.
                if (inputText.indexOf("\ufee9") >= 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tips_illegal_string));
                    return;
                }

                // Whitespace-only input counts as empty, e.g. "   " is rejected here before the
                // character checks.
                if (inputText.trim().isEmpty()) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tips_nickname_isempty));
                    return;
                }

                // find() rejects on any single listed ASCII or full-width punctuation mark
                // anywhere in the text, e.g. "a@b" fails here before isValidName runs.
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？√]");
                Matcher matcher = pattern.matcher(inputText);
                if (matcher.find()) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tips_illegal_string));
                    return;
                }
                // Catches what the punctuation list misses, such as spaces or emoji, since only
                // letters, digits and CJK ideographs are allowed.
                if (!isValidName(inputText)) {
                    ToastUtils.showToast(getActivity(), "昵称只能为汉字，字母和数字");
                    return;
                }
                nicknameDialog = UpdateNicknameFragment.newInstance(freeNum, inputText);
                nicknameDialog.setClickListener(this);
                // Without a fragment manager (fragment detached) the dialog is silently not shown
                // and nothing is sent.
                if (getFragmentManager() != null && !nicknameDialog.isAdded()) {
                    nicknameDialog.show(getFragmentManager(), "dialog");
                }
                break;
            case 2:
                // Sends the signature unfiltered, with the stored user name and empty strings for
                // the other profile fields of this call.
                inputText = signInput.getText().toString();
                //更新签名
                HttpAction.getInstance().updateUserInfo(AppConfig.URL_UPDATE_USER_INFO,UserInfoManager.INSTANCE.getUserIdtoString(),
                        UserInfoManager.INSTANCE.getToken(),UserInfoManager.INSTANCE.getUserName(), "",inputText,"",callback);
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // Parses the shared callback's JSON. A null parse result does nothing; a non-success
            // code just shows the server message.
            case 261:
                CommonParseModel model = (CommonParseModel) JsonUtil.getInstance().fromJson(msg.obj.toString(), CommonParseModel.class);
                if (model != null) {
                    if (HttpFunction.isSuccess(model.code)) {
                        switch (position) {
                            case 1://修改昵称
                                // The server's success code alone decides success; the local user
                                // info and the IM nickname are updated only then, and the IM
                                // call's result is ignored because its callback is null.
                                if (inputText != null) {
                                    UserInfoManager.INSTANCE.getUserInfo().setNickname(inputText);
                                    ImEngine.getInstance().setNickname(inputText, (TIMCallBack) null);
                                    ToastUtil.show(getContext(), model.message);
                                    // On success the activity closes unless the message is exactly
                                    // this fixed server text, in which case the screen stays open
                                    // after the toast.
                                    if (!model.message.equals("修改昵称，所需星币不足")) {
                                        getActivity().finish();
                                    }
                                }
                                break;
                            case 2://修改签名
                                if (inputText != null) {
                                    UserInfoManager.INSTANCE.getUserInfo().setSign(inputText);
                                    getActivity().finish();
                                }
                                break;
                        }
                    } else {
                        // Any exception thrown while showing this toast is swallowed, so a late
                        // failure response cannot crash the fragment.
                        try {
                            ToastUtils.showToast(getActivity(), model.message);
                        }catch (Exception e){}

                    }
                }
                break;
            // Posted by the multi-info request in onCreate; it carries the already parsed model,
            // so no JSON step is needed here.
            case 10000:
                MultInfoModel model1 = (MultInfoModel)msg.obj;
                freeNum = model1.getFreeNum();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(EditNameFargment.class.getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Must be set here, before onCreateView, because the view setup branches on it.
            position = args.getInt(POSITION_KEY, 0);
        }
        // Fired on every creation. On success it updates the stored user info right away, but
        // freeNum only changes once the handler processes message 10000.
        HttpAction.getInstance().getMultInfo(AppConfig.URL_MULT_INFO, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String model) {
                        super.onResponse(model);
                        CommonParseModel<MultInfoModel> commonParseModel = (CommonParseModel<MultInfoModel>) JsonUtil.getInstance().fromJson(model,
                                new TypeToken<CommonParseModel<MultInfoModel>>() {
                                }.getType());
                        if (commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)) {
                            // The user info update is skipped too when the handler is null, not
                            // only the message.
                            if (fragmentHandler != null) {
                                UserInfoManager.INSTANCE.updateUserInfoToEdit(commonParseModel.data);
                                fragmentHandler.obtainMessage(10000, commonParseModel.data).sendToTarget();
                            }
                        }
                    }
                });
        NBSFragmentSession.fragmentOnCreateEnd(EditNameFargment.class.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(EditNameFargment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The begin and end calls bracket super.onResume so the instrumentation times just the
        // base-class work; the same pattern is used in onStart and onCreateView.
        NBSFragmentSession.fragmentSessionResumeBegin(EditNameFargment.class.getName(), "com.calrovel.live.fragment.EditNameFargment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(EditNameFargment.class.getName(), "com.calrovel.live.fragment.EditNameFargment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(EditNameFargment.class.getName(), "com.calrovel.live.fragment.EditNameFargment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(EditNameFargment.class.getName(), "com.calrovel.live.fragment.EditNameFargment");
    }

}
