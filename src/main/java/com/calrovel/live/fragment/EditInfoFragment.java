/*
 * Edits the current user's profile: avatar, nickname, sex, birthday and signature. Every onResume
 * calls loadUserInfo, which fetches the profile over HTTP, stores it in UserInfoManager and posts
 * message 257; doHandler then fills the views from the handler. To change the avatar, the user
 * picks from the album or camera (request 263 or 262), the image is cropped to 800x800 (request
 * 264), then scaled, Base64-encoded and uploaded, and the result comes back as message 268 or
 * message 1. Sex and birthday live only in fields until saveUserInfo sends them, while nickname
 * and signature open separate editors hosted by FragmentMgrActivity.
 */
package com.calrovel.live.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.permission.PermissionCallback;
import com.quararen.permission.PermissionHelper;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.DialogCallback;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.uploadPicModle;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.PictureObtain;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.DialogchangHeadImage;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.bean.user.MultInfoModel;
import com.galmeto.base.helper.UserInfoManager;

import java.io.File;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class EditInfoFragment extends BaseFragment implements DialogCallback {
    /**
     * The view fields are bound in onCreateView, which must run before initView or any click
     * handler touches them.
     */
    ImageView headImage;
    LinearLayout headLayout;
    TextView nicknameView;
    TextView avatarAuditView;
    LinearLayout nicknameLayout;
    TextView sexView;
    LinearLayout sexLayout;
    TextView birthdayView;
    LinearLayout birthdayLayout;
    TextView signView;
    LinearLayout signLayout;
    /**
     * "1" means male and "2" means female, as onMaleSelected and onFemaleSelected set them; the
     * value is overwritten from cached user info in initView and from the server in message 257.
     */
    private String sex = "1";

    /**
     * The crop target is shared between steps: it is set when a 263 or 262 result arrives, and
     * read back when the crop returns as 264.
     */
    private Uri imageUri;
    private PictureObtain pictureObtain;
    /**
     * Holds the last successful encode. If decoding fails in case 264, no upload runs.
     */
    private String avatarBase64 = null;
    /**
     * Holds a year-month-day string, either from the login info in message 257 or from the date
     * picker; it stays null until one of them sets it, and saveUserInfo sends it.
     */
    private String birthday;
    private PermissionHelper permissionHelper;
    public NBSTraceUnit nbsTraceUnit;

    /**
     * A Set, so the three permissions added on each onCreateView are stored only once even when
     * the view is recreated.
     */
    private Set<String> permissions = new HashSet<>();

    /**
     * Fetches the profile with the stored user ID and token; the result goes through
     * fragmentHandler, so doHandler updates the views on the handler's thread rather than in the
     * HTTP callback.
     */
    private void loadUserInfo(){
        HttpAction.getInstance().requestUserInfo(AppConfig.USER_INFO_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CommonParseModel<MultInfoModel> parsed = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<MultInfoModel>>(){}.getType());
                // Nothing happens when parsing fails or the response code is not a success, so the
                // views keep their previous content.
                if(parsed != null && HttpFunction.isSuccess(parsed.code)){
                    if(fragmentHandler != null){
                        // The cache in UserInfoManager is updated only when the handler exists,
                        // together with posting 257.
                        UserInfoManager.INSTANCE.updateUserInfoToEdit(parsed.data);

                        fragmentHandler.obtainMessage(257, parsed.data).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * The helper is created on the first request and reused after that; a grant needs no action
     * here, and a denial goes to the callback's default handling.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // Requests the storage and camera permissions that the album and camera paths use.
        permissionHelper.request(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission, String errMsg) {
                super.onDenied(permission, errMsg);
            }
        });
    }

    /**
     * Does nothing when the fragment has no activity, because the picker and its dp conversion
     * both need one.
     */
    private void showBirthdayPicker() {
        if (getActivity() == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        DatePicker picker = new DatePicker(getActivity());
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopLineColor(Color.parseColor("#d8d8d8"));
        picker.setTextColor(Color.parseColor("#000000"), Color.parseColor("#d8d8d8"));
        picker.setSubmitTextColor(Color.parseColor("#fe214d"));
        picker.setCancelTextColor(Color.parseColor("#d8d8d8"));
        picker.setDividerColor(Color.parseColor("#d8d8d8"));
        picker.setTitleTextColor(Color.parseColor("#000000"));
        picker.setTopPadding(ScreenUtils.dp2px(getActivity(), 5f));
        // Calendar.MONTH starts at zero, so 1 is added; January gives 0 + 1 = 1 for the month
        // wheel.
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // With setRangeEnd below, the selectable dates run from 1900-1-1 to 2018-1-1.
        picker.setRangeStart(1900, 1, 1);
        picker.setRangeEnd(2018, 1, 1);
        // With cycling disabled, the wheels stop at their first and last items instead of wrapping
        // around.
        picker.setCycleDisable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
            }
        });
        // Keeps the picker title in sync with the wheels
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }
        });
        // On confirm, the date is stored and displayed but not saved to the server until
        // saveUserInfo runs; for example, "1990", "5", "7" gives "1990-5-7".
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onDatePicked(String year, String month, String day) {
                birthday = year + "-" + month + "-" + day;
                birthdayView.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Assumes onCreateView has already bound the layouts that receive click listeners here.
     */
    private void initView(View view) {
        pictureObtain = new PictureObtain();

        headLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        // The sex value is read from cached user info when present, otherwise it stays at the
        // default "1".
        if (UserInfoManager.INSTANCE.getUserInfo() != null) {
            sex = UserInfoManager.INSTANCE.getUserInfo().getSex();
        }
        requestPermissions();
    }

    /**
     * The picked image comes back in onActivityResult with request code 263.
     */
    @Override
    public void onAlbumSelected() {
        pictureObtain.openGallery(this, 263);
    }

    @Override
    public void onCameraSelected() {
        pictureObtain.openCamera(this, getActivity(), 262);
    }

    /**
     * Nickname and signature are sent from UserInfoManager, while birthday and sex come from this
     * fragment's fields; the user info must be cached, since getSign is called on it without a
     * check.
     */
    public void saveUserInfo() {
        HttpAction.getInstance().updateUserInfo(AppConfig.EDIT_USER_INFO_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), UserInfoManager.INSTANCE.getUserName(), birthday,
                UserInfoManager.INSTANCE.getUserInfo().getSign(), sex, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // The callback is skipped when the fragment is no longer added, because
                        // getActivity() would be null; the toast itself is posted to the UI
                        // thread.
                        if (isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The response is parsed as CommonParseModel and read through
                                    // its CommonModel code; a null parse shows no toast.
                                    CommonModel model = JsonUtil.getInstance().fromJson(response, CommonParseModel.class);
                                    if (model != null) {
                                        if (HttpFunction.isSuccess(model.code)) {
                                            ToastUtils.show(getActivity(),"保存成功");
                                        } else {
                                            // Any code other than a success shows a toast that
                                            // reads "no changes to the profile".
                                            ToastUtils.show(getActivity(),"资料无修改");
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Handles 257 (profile loaded, obj is MultInfoModel), 268 (avatar uploaded, obj is the new
     * avatar URL) and 1 (upload failed); other message codes are ignored.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // user info loaded
            case 257:
                 MultInfoModel model = (MultInfoModel) msg.obj;
                 GlideHelper.loadAvatar(headImage, model.getAvatar());

                 String userSex = model.getSex();
                 // Only "1" shows the male label; any other value, including null, shows female.
                 if ("1".equals(userSex)) {
                     sexView.setText("男");
                 } else {
                     sexView.setText("女");
                 }
                sex =  userSex;

                // The birthday shown comes from the login info's age field, not from the loaded
                // model.
                birthday = UserInfoManager.INSTANCE.getLoginInfo().getAge();
                birthdayView.setText(birthday);
                 nicknameView.setText(model.getNickname());
                 signView.setText(model.getSign());
                 // When the avatar status is true, the audit notice is shown; otherwise it is
                 // hidden.
                 if (model.getAvatar_status()){
                     avatarAuditView.setVisibility(View.VISIBLE);
                 }else {
                     avatarAuditView.setVisibility(View.GONE);
                 }
                break;
            // avatar uploaded
            case 268:
                // Shows the new URL, stores it in the cache, and closes the loading dialog.
                GlideHelper.loadAvatar(headImage, msg.obj.toString());
                UserInfoManager.INSTANCE.updateUserAvatar(msg.obj.toString());
                LoadingDialog.dismissLoading();
                break;
            // avatar upload failed
            case 1:
                // Sent by the upload onFailure callback.
                LoadingDialog.dismissLoading();
                ToastUtils.show(getActivity(), "头像上传失败!");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the check reads the constant through
        // getActivity(), so the fragment must be attached.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                // picked from album
                case 263:
                    if (data != null) {
                        // A new crop URI is made first, so the 264 result reads the cropped file
                        // from the URI set here.
                        imageUri = pictureObtain.createCropUri();
                        pictureObtain.cropImageTo(getActivity(), data.getData(), imageUri, 264, 800, 800);
                    }
                    break;
                // taken with camera
                case 262:
                    // The camera URI is created when the result arrives, and the photo is cropped
                    // in place to 800x800, returning as 264.
                    imageUri = pictureObtain.createCameraUri(getContext());
                    pictureObtain.handleCameraPhoto(getActivity(), imageUri);
                    pictureObtain.cropImage(getActivity(), imageUri, 264, 800, 800);
                    break;
                // cropped image ready for upload
                case 264:
                    // When the cropped file is missing, the method returns without uploading and
                    // without any message.
                    String headImagePath = pictureObtain.getRealFilePath(getActivity(), imageUri);
                    File file = new File(headImagePath);
                    if (!file.exists()) {
                        return;
                    }
                    Bitmap bitmap = null;
                    // A scaling or encoding error shows the failure toast and returns before the
                    // upload.
                    try {
                        bitmap = pictureObtain.getScaledBitmap(headImagePath);
                        avatarBase64 = pictureObtain.bitmapToString(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(getActivity(), "头像上传失败!");
                        return;
                    }
                    // The Base64 image is posted to the edit-info URL under the "avatar" field,
                    // using the user's ID and token.
                    HttpAction.getInstance().uploadAvatar(AppConfig.EDIT_USER_INFO_URL,"avatar",avatarBase64,
                            UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            DebugLogs.debug("头像上传地址" + response);

                            CommonParseModel<uploadPicModle> parsed = JsonUtil.getInstance().fromJson(response,
                                    new TypeToken<CommonParseModel<uploadPicModle>>() {}.getType());
                            // A null parse does nothing, so the loading dialog set elsewhere stays
                            // open in that case.
                            if (parsed != null) {
                                if (HttpFunction.isSuccess(parsed.code)) {
                                    if (fragmentHandler != null) {
                                        fragmentHandler.obtainMessage(268, parsed.data.getAvatar()).sendToTarget();
                                    }
                                }else {
                                    if (fragmentHandler!=null){
                                        // An error code is posted as a Runnable so that the
                                        // loading dialog and the server's message are handled on
                                        // the handler's thread.
                                        fragmentHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialog.dismissLoading();
                                                ToastUtils.show(getContext(),parsed.message);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Map<String, ?> error) {
                            super.onFailure(error);

                            if (fragmentHandler != null) {
                                fragmentHandler.obtainMessage(1).sendToTarget();
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Changes only the local field and label; the new value reaches the server through
     * saveUserInfo.
     */
    @Override
    public void onMaleSelected() {
        sex = "1";
        sexView.setText("男");
    }

    @Override
    public void onFemaleSelected() {
        sex = "2";
        sexView.setText("女");
    }

    /**
     * The click hooks open and close a span around the whole switch, and super.onClick runs first.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_head:
                DialogchangHeadImage dialog = new DialogchangHeadImage();
                dialog.showHeadImageDialog(getActivity(), this);
                break;

            case R.id.layout_nickname:
                // The FRAGMENTNAME extra tells FragmentMgrActivity which editor to host:
                // "EditNameFargment" for the nickname and "EditNameFargment1" for the signature.
                Intent intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "EditNameFargment");
                startActivity(intent);
                break;

            case R.id.layout_six:
                DialogchangHeadImage dialog1 = new DialogchangHeadImage();
                dialog1.showSexDialog(getActivity(), this);
                break;

            case R.id.layout_birthday:
                showBirthdayPicker();
                break;

            case R.id.layout_sign:
                Intent intent1 = new Intent(getActivity(), FragmentMgrActivity.class);
                intent1.putExtra("FRAGMENTNAME", "EditNameFargment1");
                startActivity(intent1);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    /**
     * Binds every view before initView, because initView attaches listeners to these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(EditInfoFragment.class.getName(),
                "com.calrovel.live.fragment.EditInfoFragment", container);
        View view = inflater.inflate(R.layout.fragment_edit_info, container, false);
        headImage = (ImageView) view.findViewById(R.id.headImage);
        headLayout = (LinearLayout) view.findViewById(R.id.layout_head);
        nicknameView = (TextView) view.findViewById(com.alrato.live.R.id.nickname);
        avatarAuditView = (TextView) view.findViewById(R.id.tvImgAudit);
        nicknameLayout = (LinearLayout) view.findViewById(R.id.layout_nickname);
        sexView = (TextView) view.findViewById(R.id.six);
        sexLayout = (LinearLayout) view.findViewById(R.id.layout_six);
        birthdayView = (TextView) view.findViewById(R.id.birthday);
        birthdayLayout = (LinearLayout) view.findViewById(R.id.layout_birthday);
        signView = (TextView) view.findViewById(R.id.signContent);
        signLayout = (LinearLayout) view.findViewById(R.id.layout_sign);
        // The permissions are added before initView, which calls requestPermissions with this set.
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        initView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(EditInfoFragment.class.getName(),
                "com.calrovel.live.fragment.EditInfoFragment");

        return view;
    }

    /**
     * Pending 257 and 268 messages are removed so they do not update views from the destroyed
     * layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        fragmentHandler.removeMessages(257);
        fragmentHandler.removeMessages(268);
    }
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(EditInfoFragment.class.getName(),
                "com.calrovel.live.fragment.EditInfoFragment");
        super.onResume();
        // The profile is fetched on every resume, so returning from the nickname or signature
        // editor shows the saved values.
        loadUserInfo();
        NBSFragmentSession.fragmentSessionResumeEnd(EditInfoFragment.class.getName(),
                "com.calrovel.live.fragment.EditInfoFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(EditInfoFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(EditInfoFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(EditInfoFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(EditInfoFragment.class.getName(), "com.calrovel.live.fragment.EditInfoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(EditInfoFragment.class.getName(), "com.calrovel.live.fragment.EditInfoFragment");
    }

}
