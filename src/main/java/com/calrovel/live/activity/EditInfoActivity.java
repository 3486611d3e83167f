/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday and signature.
 * Each resume fetches the profile from the server, stores it in UserInfoManager and passes it
 * through the inherited handler to doHandler, which fills the views and records sexCode and
 * birthday. Sex and birthday change only locally, through a dialog callback and a date picker, and
 * are sent together by submitUserInfo when save is pressed. Nickname and signature open
 * FragmentMgrActivity screens. An avatar from the camera or the album is uploaded at once by
 * uploadAvatar.
 */
package com.calrovel.live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imagepicker.ImagePickCallback;
import com.quararen.imagepicker.PicPickHelper;
import com.quararen.imagepicker.Size;
import com.calrovel.live.R;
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
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.DialogchangHeadImage;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.bean.user.LoginModel;
import com.galmeto.base.bean.user.MultInfoModel;
import com.galmeto.base.helper.UserInfoManager;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public class EditInfoActivity extends BaseActivity implements DialogCallback {
    ImageView returnView;
    ImageView avatarView;
    TextView nicknameView;
    TextView sexView;
    TextView birthdayView;
    TextView signatureView;
    Button saveButton;
    ConstraintLayout avatarLayout;
    ConstraintLayout nicknameLayout;
    ConstraintLayout sexLayout;
    ConstraintLayout birthdayLayout;
    ConstraintLayout signatureLayout;
    ConstraintLayout auditInfoLayout;

    /**
     * Birthday text sent by submitUserInfo. It stays null until the profile load sets it from the
     * login info or the picker sets a year-month-day value.
     */
    private String birthday;
    /**
     * Sex code sent on save: "1" for male and "2" for female, as the sex callbacks set it. It
     * starts at "1", is replaced by the stored user's sex in initViews when stored info exists,
     * and is replaced again by the server value when the profile loads.
     */
    private String sexCode = "1";
    private String cachedText;
    /**
     * Created in onCreate and used by the camera and album callbacks to get the image path handed
     * to uploadAvatar.
     */
    PicPickHelper picPickHelper;
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EditInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        picPickHelper = new PicPickHelper(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume(){
        NBSAppInstrumentation.activityResumeBeginIns(EditInfoActivity.class.getName());
        super.onResume();
        // Reloading on every resume refreshes the views after the user returns from the nickname
        // or signature screens opened in FragmentMgrActivity.
        loadUserInfo();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Requests the full profile for the stored user id and token. Only a reply that parses and
     * carries a success code is used; anything else is dropped without notice.
     */
    private void loadUserInfo() {
        HttpAction.getInstance().getUserMultInfo(AppConfig.USER_INFO_API_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {

                    /**
                     * 调用成功的返回
                     */
                    @Override
                    public void onSuccess(String objectResult) {
                        super.onSuccess(objectResult);
                        CommonParseModel<MultInfoModel> commonParseModel = (CommonParseModel<MultInfoModel>) JsonUtil.getInstance().fromJson(objectResult, new TypeToken<CommonParseModel<MultInfoModel>>() {
                        }.getType());
                        if (commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)) {
                            // When the handler is null, both the stored-profile update and the
                            // view refresh are skipped.
                            if (EditInfoActivity.this.handler != null) {
                                UserInfoManager.INSTANCE.updateUserInfoToEdit(commonParseModel.data);
                                // Message 257 carries the MultInfoModel to doHandler, so the views
                                // are filled on the handler's looper thread and not on the
                                // callback's thread.
                                EditInfoActivity.this.handler.obtainMessage(257, commonParseModel.data).sendToTarget();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Routes every row and the save button to this activity's onClick. It must run after
     * setContentView so the ids resolve.
     */
    public void initViews() {
        returnView = (ImageView) findViewById(R.id.iv_return);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        sexView = (TextView) findViewById(R.id.tv_sex);
        birthdayView = (TextView) findViewById(R.id.tv_brithday);
        nicknameView = findViewById(R.id.tv_Nickname);
        signatureView = findViewById(R.id.tv_signature);
        avatarLayout = findViewById(R.id.Con_avatar);
        birthdayLayout = findViewById(R.id.Con_birthday);
        nicknameLayout = findViewById(R.id.Con_Nickname);
        sexLayout = findViewById(R.id.Con_sex);
        signatureLayout = findViewById(R.id.Con_signature);
        saveButton = findViewById(R.id.btn_savaInfo);
        auditInfoLayout = findViewById(R.id.Con_audit_info);

        returnView.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Seeding from stored info means a save made before the profile reload sends the stored
        // sex rather than the default "1".
        if(UserInfoManager.INSTANCE.getUserInfo() != null) {
            sexCode = UserInfoManager.INSTANCE.getUserInfo().getSex();
        }
    }

    /**
     * Branches on msg.what: 257 fills the screen from a loaded profile, 1 reports a failed avatar
     * upload, and 268 shows a new avatar URL carried in msg.obj.
     */
    @Override
    public void doHandler(Message msg){
        super.doHandler(msg);
        switch (msg.what){
            // 用户资料加载完成
            case 257:
                MultInfoModel multInfoModel = (MultInfoModel) msg.obj;
                ImageLoader.with(this).load(multInfoModel.getAvatar()).into(avatarView);
                String sex = multInfoModel.getSex();
                // Any code other than "1", including a null one, is shown as 女.
                if ("1".equals(sex)) {
                    sexView.setText("男");
                } else {
                    sexView.setText("女");
                }
                // sexCode takes the server value as it is, even when the label fell back to 女, so
                // a save sends that value back unchanged.
                sexCode = sex;
                LoginModel loginInfo = UserInfoManager.INSTANCE.getLoginInfo();
                // The birthday comes from the age field of the stored login info, not from the
                // loaded MultInfoModel.
                birthday = loginInfo.getAge();
                birthdayView.setText(birthday);
                nicknameView.setText(multInfoModel.getNickname());
                signatureView.setText(multInfoModel.getSign());

                // 判断头像审核状态
                if (multInfoModel.getAvatar_status()) {
                    auditInfoLayout.setVisibility(View.VISIBLE);
                    avatarLayout.setClickable(false);
                } else {
                    auditInfoLayout.setVisibility(View.GONE);
                    avatarLayout.setClickable(true);
                }
                break;
            // 头像上传失败
            case 1:
                LoadingDialog.dismiss();
                ToastUtils.show(this, "头像上传失败!");
                break;
            // 头像已更换
            case 268:
                    // msg.obj is treated as the avatar URL. It is shown, written to the stored
                    // user info, and then the loading dialog is closed.
                    GlideHelper.loadImage(avatarView,msg.obj.toString());
                    UserInfoManager.INSTANCE.updateUserAvatar(msg.obj.toString());
                    LoadingDialog.dismiss();
                break;
        }
    }

    /**
     * Opens a wheel date picker. The confirmed date replaces birthday and its label, but nothing
     * is sent until save is pressed.
     */
    private void showBirthdayPicker() {
        if (getContentResolver() == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();

        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopLineColor(Color.parseColor("#d8d8d8"));
        picker.setTextColor(Color.parseColor("#000000"), Color.parseColor("#d8d8d8"));
        picker.setSubmitTextColor(Color.parseColor("#fe214d"));
        picker.setCancelTextColor(Color.parseColor("#d8d8d8"));
        picker.setDividerColor(Color.parseColor("#d8d8d8"));
        picker.setTitleTextColor(Color.parseColor("#000000"));
        picker.setTopPadding(ScreenUtils.dp2px(this, 5F));
        // Calendar months are zero-based, hence the +1. In March, MONTH is 2 and the wheel starts
        // at month 3.
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setRangeStart(1900, 1, 1);
        picker.setRangeEnd(2018, 1, 1);
        picker.setCycleDisable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
            }
        });
        // Keeps the title showing the date while the wheels scroll, joining the wheel just moved
        // with the picker's other selected values. For example, rolling the year to "1995" while
        // month "3" and day "7" are selected shows 1995-3-7.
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
        // This listener is set after the empty one above. It stores the confirmed date as
        // year-month-day text in both birthday and its label.
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDatePicked(String year, String month, String day) {
                birthday = year + "-" + month + "-" + day;
                birthdayView.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Sends the local birthday and sexCode along with the user name and signature taken from
     * UserInfoManager. The request therefore carries the latest picker and sex choices, while
     * nickname and signature come from stored info.
     */
    public void submitUserInfo(){
        HttpAction.getInstance().updateUserInfo(AppConfig.USER_API_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), UserInfoManager.INSTANCE.getUserName(), birthday, UserInfoManager.INSTANCE.getUserInfo().getSign(), sexCode,new HttpBusinessCallback(){
            /**
             * 调用成功的返回
             */
            @Override
            public void onSuccess(String objectResult) {
                super.onSuccess(objectResult);
                // The toast is posted to the handler so it runs on the looper thread. A success
                // code shows 保存成功, any other code shows 资料无修改, and an unparsable reply shows
                // nothing.
                EditInfoActivity.this.handler.post(() -> {
                    CommonModel commonModel = (CommonParseModel) JsonUtil.getInstance().fromJson(objectResult, CommonParseModel.class);
                    if (null != commonModel) {
                        if (HttpFunction.isSuccess(commonModel.code)) {
                            ToastUtils.show(EditInfoActivity.this, "保存成功");
                        } else {
                            ToastUtils.show(EditInfoActivity.this, "资料无修改");
                        }
                    }
                });
            }
        });
    }

    /**
     * Uploads the picked image as the avatar field. A null path, or a file that does not exist,
     * returns before any loading dialog is shown.
     */
    private void uploadAvatar(String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if(!file.exists()) {
            return;
        }
        LoadingDialog.show(EditInfoActivity.this);
        HttpAction.getInstance().uploadImage(AppConfig.USER_API_URL, "avatar", filePath, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {

                    /**
                     * 调用成功的返回
                     */
                    @Override
                    public void onSuccess(String objectResult) {
                        super.onSuccess(objectResult);
                        DebugLogs.log("头像上传地址"+objectResult);
                        CommonParseModel<uploadPicModle> baseNetWorkModelResult = (CommonParseModel<uploadPicModle>) JsonUtil.getInstance().fromJson(objectResult, new TypeToken<CommonParseModel<uploadPicModle>>() {
                        }.getType());
                        // The loading dialog is closed for every success reply, before the result
                        // code or even a parse result is checked.
                        EditInfoActivity.this.handler.post(()->LoadingDialog.dismiss());
                        if(baseNetWorkModelResult !=null ){
                            if(HttpFunction.isSuccess(baseNetWorkModelResult.code)){
                                // On a success code, the returned avatar URL is loaded into the
                                // view on the handler's thread.
                                EditInfoActivity.this.handler.post(()->ImageLoader.with(EditInfoActivity.this).load(baseNetWorkModelResult.data.getAvatar()).into(avatarView));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> errorResultMap) {
                        super.onFailure(errorResultMap);
                        if(EditInfoActivity.this.handler!=null){
                            EditInfoActivity.this.handler.post(()->{
                                LoadingDialog.dismiss();
                                ToastUtils.show(EditInfoActivity.this,"上传头像失败");});
                        }
                    }
                }
        );
    }


    @Override
    public void onClick(View v){
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        // The intent is built on every click but started only by the nickname and signature rows.
        // Its FRAGMENTNAME extra picks the screen in FragmentMgrActivity.
        Intent intent=new Intent(EditInfoActivity.this,FragmentMgrActivity.class);
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.Con_avatar:
                // Passing this activity as the callback routes the choice to onCameraSelected or
                // onAlbumSelected.
                new DialogchangHeadImage<>().showHeadImageDialog(this, this);
                break;
            case R.id.Con_sex:
                new DialogchangHeadImage<>().showSexDialog(this, this);
                break;
            case R.id.Con_birthday:
                showBirthdayPicker();
                break;
            case R.id.Con_Nickname:
                // FragmentMgrActivity maps EditNameFargment to EditNameFargment.newInstance(1),
                // and EditNameFargment1 below to newInstance(2).
                intent.putExtra("FRAGMENTNAME","EditNameFargment");
                startActivity(intent);
                break;
            case R.id.Con_signature:
                intent.putExtra("FRAGMENTNAME","EditNameFargment1");
                startActivity(intent);
                break;
            case R.id.btn_savaInfo:
                //修改数据
                submitUserInfo();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCameraSelected(){
        // Camera photos are requested as Size.Square, while album picks use Size.Origin. Both hand
        // the path, which may be null, to uploadAvatar, which ignores null.
        picPickHelper.takePhoto(Size.Square, new ImagePickCallback() {
            @Override
            public void onImagePicked(@Nullable String path) {
                 uploadAvatar(path);
            }
        });
    }

    @Override
    public void onAlbumSelected() {
        picPickHelper.pickFromAlbum(Size.Origin, new ImagePickCallback() {
            @Override
            public void onImagePicked(@Nullable String path) {
                uploadAvatar(path);
            }
        });
    }

    @Override
    public void onMaleSelected() {
        // Only the code and label change here; the server sees the new value on the next save.
        sexCode = "1";
        sexView.setText("男");
    }

    @Override
    public void onFemaleSelected() {
        sexCode = "2";
        sexView.setText("女");
    }

    /**
     * This and the lifecycle overrides below wrap the inherited call in NBS instrumentation hooks
     * and otherwise keep the default behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EditInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EditInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EditInfoActivity.class.getName());
        super.onStop();
    }

}
