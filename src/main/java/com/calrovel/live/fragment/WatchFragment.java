/*
 * Drives the setup screen a host sees before going live: choosing a cover picture, entering a
 * title, locating the device, toggling beauty and camera, and finally starting the broadcast.
 * Network callbacks do not touch the UI themselves; they post the raw response to the fragment
 * handler with a message code (288 push URL, 261 start live, 262 cover upload, 1 location), and
 * doHandler parses it there. The host activity, reached through PushListener, owns the actual
 * camera and stream. bindRoom must run after onCreateView, because only then are the start panel
 * shown, the click listeners wired and the picture and dialog helpers created.
 */
package com.calrovel.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.DialogCallback;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.StartLiveModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.GpsTracker;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.PictureObtain;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.DialogchangHeadImage;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.PushUrlModel;
import com.galmeto.base.helper.UserInfoManager;

import java.io.File;

/**
 * Implements DialogCallback so that the cover-picture dialog opened from the add-picture view can
 * report the user's choice of camera or album back here.
 */
@NBSInstrumented
public class WatchFragment extends BaseFragment
        implements DialogCallback {

    /**
     * Callbacks to the side that owns the camera and the stream. onAttach assigns the host
     * activity, and setPushListener can replace it.
     */
    public interface PushListener {
        void setPrivateRoom(boolean isP);

        void onPushUrlReceived(String pushUrl);
        void switchCamera();

        void onBeautyOpened();

        void onBeautyClosed();

        void onLiveStarted(LiveModel liveModel);

        void onPhotoPicking();

        void onBackClicked();

        void onCameraReady();
    }

    ImageView backButton;
    TextView titleView;
    LinearLayout barLayout;
    ImageView addPicView;
    EditText liveTitleEdit;
    Button startLiveButton;
    RelativeLayout startPanel;

    /**
     * Set by bindRoom and sent twice in the start-live request. After a successful start it is
     * stored as both the AV room id and the chat room id of the LiveModel.
     */
    private String roomId;

    // 翻转摄像头
    TextView switchCameraView;

    Button useBeautyButton;
    View beautyView;

    TextView privateRoomView;

    /**
     * May be null, so every call through it is guarded, except the delayed onCameraReady runnable,
     * which is only posted after a non-null check.
     */
    private PushListener pushListener;

    public NBSTraceUnit _nbs_trace;
    /**
     * Coordinates sent with the start-live request. They keep these initial values unless the
     * location message finds a tracker and overwrites them.
     */
    double latitude = 39.9, longitude = 116.39;

    private PictureObtain pictureObtain;
    /**
     * Stays null until a cover upload succeeds. On start, a null value is replaced by the user's
     * avatar.
     */
    private String coverUrl = null; // 封面图的url
    /**
     * Captured when start is clicked, so the LiveModel built on success carries the same title
     * that was sent.
     */
    private String liveTitle;

    private boolean frontCamera = false;


    /**
     * Called only after a successful start, so onPushUrlReceived always comes after onLiveStarted.
     * A null body is dropped, and the non-null body goes to doHandler under code 288.
     */
    private void requestPushUrl() {
        HttpAction.getInstance().getPushUrl(AppConfig.GET_PUSH_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result == null)
                    return;
                if (fragmentHandler != null)
                    fragmentHandler.obtainMessage(288, result).sendToTarget();
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        int what = msg.what;

        switch (what) {
            case 288: { // 推流地址
                CommonParseModel<PushUrlModel> model = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        new TypeToken<CommonParseModel<PushUrlModel>>() {
                        }.getType());

                // A failed or unparsable push-URL response is dropped without any message, so the
                // listener is never told about it.
                if (model != null && HttpFunction.isSuccess(model.code)) {
                    pushUrl = model.data.pushUrl;
                    if (pushListener != null)
                        pushListener.onPushUrlReceived(pushUrl);
                }
                break;
            }
            case 261: { // 开播
                CommonParseModel<StartLiveModel> model = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        new TypeToken<CommonParseModel<StartLiveModel>>() {
                        }.getType());

                // Success here means errorCode equals "0", unlike the other cases, which test code
                // through HttpFunction.isSuccess.
                if (model != null && model.errorCode != null && model.errorCode.equals("0")) {// 成功
                    LiveModel liveModel = new LiveModel();
                    liveModel.setTitle(liveTitle);
                    liveModel.setXanchor(model.data.getXanchor());
                    liveModel.setAdmireCount(0);
                    liveModel.setCover(coverUrl);
                    liveModel.setAvRoomId(roomId);
                    liveModel.setChatRoomId(roomId);
                    liveModel.setWatchCount(0L);
                    liveModel.setVip_level(model.data.getVip_level());
                    // The user's level is stored as a string and parsed to an int here.
                    liveModel.setLevel(Integer.parseInt(UserInfoManager.INSTANCE.getUserInfo().getLevel()));
                    liveModel.setShow(false);
                    liveModel.setRoom_password(App.secretPsd);
                    liveModel.setPre("0");
                    liveModel.setSteamurl(model.data.getSteamurl());
                    liveModel.setStar(model.data.getStar());

                    LiveModel.HostBean hostBean = new LiveModel.HostBean();
                    hostBean.setUsername(UserInfoManager.INSTANCE.getUserName());
                    hostBean.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
                    hostBean.setAvatar(UserInfoManager.INSTANCE.getUserInfo().getAvatar());
                    liveModel.setHost(hostBean);
                    // The start panel is hidden only when a listener exists to take over the live
                    // view.
                    if (pushListener != null) {
                        pushListener.onLiveStarted(liveModel);
                        if (startPanel != null) {
                            startPanel.setVisibility(View.GONE);
                        }
                    }

                    LoadingDialog.dismiss();

                    requestPushUrl();
                    return;
                }

                // Failure path: the loading dialog is dismissed before the error dialog opens.
                // Confirming it asks the listener to leave, and cancelling does nothing.
                LoadingDialog.dismiss();

                if (commDialog != null) {
                    // If the response could not be parsed at all, the dialog shows an empty
                    // message.
                    commDialog.show(getActivity(), "开播提示",
                            model != null ? model.errorInfo : "", true,
                            R.color.color_ff7800, "确认", "取消",
                            new CommDialog.Callback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    if (pushListener != null)
                                        pushListener.onBackClicked();
                                }
                            });
                }

                break;
            }

            case 262: { // 封面上传
                CommonParseModel model = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        new TypeToken<CommonParseModel<String>>() {
                        }.getType());
                if (model != null && HttpFunction.isSuccess(model.code)) {
                    // For the upload response, the cover URL is read from the message field, not
                    // from data.
                    coverUrl = model.message;
                }
                break;
            }

            // Posted once by startLocating right after the tracker is created, so it reads
            // whatever address and coordinates the tracker has at that moment. A null or empty
            // address shows the fallback text.
            case 1: // 定位结果
                if (gpsTracker != null) {
                    location = gpsTracker.getAddress();
                    latitude = gpsTracker.getLatitude();
                    longitude = gpsTracker.getLongitude();
                }
                if (location != null && !location.equals(""))
                    locationView.setText(location);
                else
                    locationView.setText("未知");
                break;
        }
    }

    private Uri photoUri;
    private String pushUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for camera requests whatever the result code, so a cancelled capture still tells
        // the listener, after 200 ms, that the camera can resume. This pairs with onPhotoPicking
        // in onCameraSelected.
        if (pushListener != null && requestCode == 262) {
            fragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pushListener.onCameraReady();
                }
            }, 200L);
        }

        // Results that are not OK stop here, so a cancelled crop leaves coverUrl unchanged.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 262: // 拍照
                    // The camera result is cropped into the same photoUri, to 800 by 800, with the
                    // crop reported back as request 264.
                    photoUri = pictureObtain.createCameraUri(getContext());
                    pictureObtain.handleCameraPhoto(getActivity(), photoUri);
                    pictureObtain.cropImage(this, photoUri,
                            264, 800, 800);
                    break;
                case 263: // 相册
                    // An album result without an intent has no picked image, so nothing is
                    // cropped.
                    if (data == null)
                        return;
                    // The album image is cropped into a fresh URI held in photoUri, so that case
                    // 264 can read the cropped file from it.
                    photoUri = pictureObtain.createCropUri();
                    pictureObtain.cropImageTo(this, data.getData(),
                            photoUri, 264, 800, 800);

                    break;
                case 264: // 裁剪完成

                    String realFilePath;
                    realFilePath = pictureObtain.getRealFilePath(getActivity(), photoUri);
                    final File file = new File(realFilePath);
                    // A missing cropped file stops the flow, leaving any earlier cover in place.
                    if (!file.exists())
                        return;
                    try {
                        // The cropped file is scaled, encoded to a string and uploaded as "cover".
                        // The preview is shown before the upload finishes, so it can show a
                        // picture that never became coverUrl.
                        Bitmap scaleBitmap = pictureObtain.getScaledBitmap(realFilePath);
                        String result = pictureObtain.bitmapToString(scaleBitmap);

                        GlideHelper.loadImage(addPicView, photoUri.getPath());
                        HttpAction.getInstance().uploadImage(AppConfig.UPLOAD_IMAGE,
                                "cover",
                                result,
                                UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(),
                                new HttpBusinessCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        if (result == null)
                                            return;
                                        if (fragmentHandler != null)
                                            fragmentHandler.obtainMessage(262, result).sendToTarget();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
    }

    private String location = "";
    TextView locationView;
    private GpsTracker gpsTracker;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        pushListener = (NewRoomActivity) activity;
    }

    // 开始定位
    private void startLocating() {
        // Creates the tracker and immediately posts message 1 to read its result.
        gpsTracker = new GpsTracker(getContext());
        fragmentHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Returns from the beauty panel to the start panel. The listener is told first that beauty is
     * closed.
     */
    public void showStartPanel() {
        if (pushListener != null) {
            pushListener.onBeautyClosed();
        }

        startPanel.setVisibility(View.VISIBLE);
        beautyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.addPic:
                new DialogchangHeadImage().showHeadImageDialog(getActivity(), WatchFragment.this);
                break;
            case com.alrato.live.R.id.btn_back:
                if (pushListener != null)
                    pushListener.onBackClicked();
                break;
            case R.id.startLive:
                // Without an uploaded cover, the user's avatar is used as the cover URL.
                if (coverUrl == null)
                    coverUrl = UserInfoManager.INSTANCE.getUserInfo().getAvatar();
                // The loading dialog stays open until doHandler handles the response with code
                // 261. If the callback gets a null body, nothing is posted and the dialog is not
                // dismissed here.
                App.isCurrentStatePK = false;
                LoadingDialog.show(getActivity());


                // The title is trimmed and may be empty. No length or emptiness check happens
                // before the request.
                liveTitle = liveTitleEdit.getText().toString().trim();
                HttpAction.getInstance().startLive(AppConfig.START_LIVE,
                        UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), UserInfoManager.INSTANCE.getUserName(), UserInfoManager.INSTANCE.getUserInfo().getAvatar(),
                        liveTitle,
                        coverUrl,
                        roomId,
                        roomId,
                        latitude, longitude, location,
                        1, App.secretPsd,
                        new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                if (result == null)
                                    return;
                                if (fragmentHandler != null)
                                    fragmentHandler.obtainMessage(261, result).sendToTarget();
                            }
                        });
                break;

            case R.id.tv_switch_camera:// 翻转摄像头
                frontCamera = !frontCamera;
                if (pushListener != null)
                    pushListener.switchCamera();
                break;


            case R.id.btn_use_beauty: // 使用美颜
                Log.d("hhq", "使用美颜");
                // The start panel and the beauty panel are shown one at a time: opening beauty
                // hides the start panel.
                startPanel.setVisibility(View.GONE);
                beautyView.setVisibility(View.VISIBLE);
                if (pushListener != null)
                    pushListener.onBeautyOpened();
                break;

            // Tapping the beauty overlay closes it, with the same steps as showStartPanel.
            case R.id.view_beauty: // 美颜面板点击事件
                if (pushListener != null)
                    pushListener.onBeautyClosed();
                startPanel.setVisibility(View.VISIBLE);
                beautyView.setVisibility(View.GONE);
                break;

            case R.id.tv_private_room:
                // A private room needs a VIP level of at least 3. A null or empty level, or any
                // level below 3, shows the same refusal toast, while a level such as "3" opens the
                // password dialog.
                if (UserInfoManager.INSTANCE.getUserInfo().getVip_level() == null || UserInfoManager.INSTANCE.getUserInfo().getVip_level().isEmpty()) {
                    ToastUtils.show(getActivity(), "银冠以下贵族无法开启私密直播间");
                } else if (Integer.parseInt(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) >= 3) {// 设置私密直播间
                    PasswordFragmentDialog dialog = new PasswordFragmentDialog();
                    dialog.show(getFragmentManager(), "dialog");
                } else {
                    ToastUtils.show(getActivity(), "银冠以下贵族无法开启私密直播间");
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private CommDialog commDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(WatchFragment.class.getName(), "com.calrovel.live.fragment.WatchFragment", container);
        View view = inflater.inflate(R.layout.fragment_watch, container, false);



        backButton = (ImageView)
                view.findViewById(com.alrato.live.R.id.btn_back);
        titleView = (TextView)
                view.findViewById(R.id.title);
        barLayout = (LinearLayout)
                view.findViewById(R.id.layout_bar);
        addPicView = (ImageView)
                view.findViewById(R.id.addPic);
        liveTitleEdit = (EditText)
                view.findViewById(R.id.liveTitle);
        startLiveButton = (Button)
                view.findViewById(R.id.startLive);
        startPanel = (RelativeLayout) view.findViewById(R.id.startPanel);
        startPanel.setVisibility(View.GONE);
        switchCameraView = (TextView) view.findViewById(R.id.tv_switch_camera);
        useBeautyButton = (Button) view.findViewById(R.id.btn_use_beauty);
        beautyView = view.findViewById(R.id.view_beauty);
        privateRoomView = (TextView) view.findViewById(R.id.tv_private_room);

        locationView = (TextView) view.findViewById(R.id.tv_location);
        startLocating();

        NBSFragmentSession.fragmentOnCreateViewEnd("com.calrovel.live.fragment.WatchFragment", "com.calrovel.live.fragment.WatchFragment");
        return view;
    }

    @Override
    public void onCameraSelected() {
        if (pushListener != null)
            pushListener.onPhotoPicking();
        pictureObtain.openCamera(this, getActivity(),
                262);
    }

    @Override
    public void onMaleSelected() {

    }

    @Override
    public void onAlbumSelected() {
        // Opens the gallery with request 263. Unlike the camera path, no listener callbacks
        // surround it.
        pictureObtain.openGallery(this,
                263);
    }

    /**
     * Must be called after onCreateView, since it touches the views. It shows the start panel,
     * attaches this fragment as the click handler and creates the picture and dialog helpers,
     * which the click, picture-result and start-live paths depend on.
     */
    public void bindRoom(String roomId) {
        this.roomId = roomId;

        startPanel.setVisibility(View.VISIBLE);
        startPanel.postInvalidate();

        backButton.setOnClickListener(this);
        addPicView.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        useBeautyButton.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        privateRoomView.setOnClickListener(this);

        pictureObtain = new PictureObtain();
        commDialog = new CommDialog();
    }

    @Override
    public void onFemaleSelected() {

    }

    /**
     * Replaces the listener set in onAttach. Later callbacks go only to the new one.
     */
    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment("com.calrovel.live.fragment.WatchFragment");
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd("com.calrovel.live.fragment.WatchFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause("com.calrovel.live.fragment.WatchFragment", isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin("com.calrovel.live.fragment.WatchFragment", "com.calrovel.live.fragment.WatchFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.calrovel.live.fragment.WatchFragment", "com.calrovel.live.fragment.WatchFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted("com.calrovel.live.fragment.WatchFragment", "com.calrovel.live.fragment.WatchFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd("com.calrovel.live.fragment.WatchFragment", "com.calrovel.live.fragment.WatchFragment");
    }
}
