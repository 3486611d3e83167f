/*
 * Shows a host's end-of-broadcast summary and lets it be shared to WeChat as an image.
 * onCreateView wires two sets of views: one in the visible layout, and one in shareView, the panel
 * that is captured for sharing. It fills host data from the EndLiveModel argument and starts two
 * requests whose JSON returns through fragmentHandler, 114 for a QR code image and 261 for the
 * daily guardian ranking. doHandler fills both view sets from the results. The share buttons show
 * a loading dialog and post 112 or 113 one second later, when shareView is drawn to a bitmap and
 * sent to WeChat or WeChat Moments.
 */
package com.calrovel.live.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.EndLiveModel;
import com.calrovel.live.model.GuardianModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.helper.UserInfoManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class EndLiveFragment extends BaseFragment {

    /**
     * topCoinsText and bestCoinText1 to 3 are found under shareView by bindViews;
     * currentLiveTimeText and todayTimeSpanText are found from the root layout in onCreateView.
     */
    private TextView topCoinsText;
    private TextView bestCoinText1;
    private TextView bestCoinText2;
    private TextView bestCoinText3;
    private TextView currentLiveTimeText;
    private TextView todayTimeSpanText;
    /**
     * Lives inside shareView and is filled only when message 114 returns an image URL.
     */
    private ImageView qrCodeImage;
    public NBSTraceUnit traceUnit;

    /**
     * Replaced as a whole by each successful 261 response; only its first three entries are
     * displayed.
     */
    private List<GuardianModel> guardianList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(EndLiveFragment.class.getName(), "com.calrovel.live.fragment.EndLiveFragment", container);
        View view = inflater.inflate(R.layout.fragment_endlive, container, false);
        // Every view field must be assigned before bindLiveInfo and bindGuardianInfo write to it,
        // which is why all lookups come before the binding and the requests below.
        confirmButton = (ImageView) view.findViewById(R.id.btnConfirm);
        backgroundImage = (ImageView) view.findViewById(R.id.img);
        wechatButton = (ImageView) view.findViewById(R.id.btnWeChat);
        wechatMomentsButton = (ImageView) view.findViewById(R.id.shareWeiChat);
        shareView = (RelativeLayout) view.findViewById(R.id.share_view);

        nameText = (TextView) view.findViewById(R.id.str);
        coinsText = (TextView) view.findViewById(R.id.strCoins);
        idText = (TextView) view.findViewById(R.id.strId);

        headImage1 = (ImageView) view.findViewById(R.id.iv_head_best1);
        headImage2 = (ImageView) view.findViewById(R.id.iv_head_best2);
        headImage3 = (ImageView) view.findViewById(R.id.iv_head_best3);

        nameText1 = (TextView) view.findViewById(R.id.tv_name_best1);
        nameText2 = (TextView) view.findViewById(R.id.tv_name_best2);
        nameText3 = (TextView) view.findViewById(R.id.tv_name_best3);

        coinText1 = (TextView) view.findViewById(R.id.tv_coin_best1);
        coinText2 = (TextView) view.findViewById(R.id.tv_coin_best2);
        coinText3 = (TextView) view.findViewById(R.id.tv_coin_best3);

        currentLiveTimeText = (TextView) view.findViewById(R.id.currentLiveTime);
        todayTimeSpanText = (TextView) view.findViewById(R.id.todayTimeSpan);

        // bindViews searches only inside shareView, so shareView must be assigned first.
        bindViews(shareView);
        // Runs before the argument is read, so the QR request goes out even when no EndLiveModel
        // was supplied.
        loadEndLiveData();
        // The fragment itself is the click listener; onClick dispatches on the view id.
        confirmButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        wechatMomentsButton.setOnClickListener(this);
        // Arguments must have been set, because getArguments() is dereferenced directly. A missing
        // liveModel entry skips both the info binding and the guardian request.
        EndLiveModel end_live= (EndLiveModel) getArguments().getSerializable("liveModel");
        if (end_live != null){
            bindLiveInfo(end_live);
            // Requests the daily guardian ranking for this host with type 1; the reply arrives as
            // message 261.
            requestGainRank(1,end_live.getRecord().getHost().getUid(),"daily");
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(EndLiveFragment.class.getName(), "com.calrovel.live.fragment.EndLiveFragment");
        return view;
    }

    private void loadEndLiveData() {
        // The QR response is posted as message 114. A failure only goes to the base callback,
        // leaving qrCodeImage empty.
        HttpAction.getInstance().get(AppConfig.END_LIVE_QR_CODE_URL, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                fragmentHandler.obtainMessage(114, json).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> errorInfo) {
                super.onFailure(errorInfo);
            }
        });
    }


    /**
     * Looks up the share-panel copies of the host and top-three views inside the given layout,
     * along with the QR image.
     */
    private void bindViews(RelativeLayout view) {
        topHeadImage = (ImageView) view.findViewById(R.id.img2);
        topNameText = (TextView) view.findViewById(R.id.str2);
        topIdText = (TextView) view.findViewById(R.id.strId2);

        bestHeadImage1 = (ImageView) view.findViewById(R.id.iv_head_best12);
        bestHeadImage2 = (ImageView) view.findViewById(R.id.iv_head_best22);
        bestHeadImage3 = (ImageView) view.findViewById(R.id.iv_head_best32);

        bestNameText1 = (TextView) view.findViewById(R.id.tv_name_best12);
        bestNameText2 = (TextView) view.findViewById(R.id.tv_name_best22);
        bestNameText3 = (TextView) view.findViewById(R.id.tv_name_best32);

        topCoinsText = (TextView) view.findViewById(R.id.strCoins2);
        bestCoinText1 = (TextView) view.findViewById(R.id.tv_coin_best12);
        bestCoinText2 = (TextView) view.findViewById(R.id.tv_coin_best22);
        bestCoinText3 = (TextView) view.findViewById(R.id.tv_coin_best32);

        qrCodeImage = (ImageView) view.findViewById(R.id.iv_qr_code);
    }

    //请求守护排行榜数据
    private void requestGainRank(int type, String hostId, String timetype) {
        // Arguments follow the order requestGuardianRank takes: time type, type, host id, user id
        // and token. The null check drops the reply if there is no handler.
        HttpAction.getInstance().requestGuardianRank(AppConfig.GUARDIAN_RANK_URL, timetype, type, hostId, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        if (fragmentHandler != null) {
                            fragmentHandler.obtainMessage(261, json).sendToTarget();
                        }
                    }
                });
    }


    /**
     * Every outcome closes the loading dialog opened in onClick. Only a completed share shows the
     * success toast and records the Umeng end_share_num event.
     */
    public PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int action) {
            LoadingDialog.dismiss();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            ToastUtils.showToast(getContext(), "分享成功");
            MobclickAgent.onEvent(getActivity(), "end_share_num");
            LoadingDialog.dismiss();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            LoadingDialog.dismiss();
        }

    };

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 114:
                String result = msg.obj.toString();
                // Expects a top-level data object that holds ercode_image; if either is missing,
                // the QR image is left as it is. Nothing is loaded once the fragment is detached,
                // because getContext returns null by then.
                JsonObject jsonObject = JsonUtil.getInstance().parseJsonObject(result);
                if (jsonObject != null && isAdded()) {
                    JsonElement createElement = jsonObject.get("data");
                    if (createElement == null) {
                        break;
                    }
                    // The cast throws ClassCastException if data is not a JSON object.
                    JsonElement cerCodeElement = ((JsonObject) (createElement)).get("ercode_image");
                    if (cerCodeElement == null) {
                        break;
                    }
                    Glide.with(getContext()).load(cerCodeElement.getAsString()).into(qrCodeImage);
                }
                break;
            case 112:
                // shareView is drawn to a bitmap when the message is handled, one second after the
                // click, so the image reflects whatever data has arrived by then.
                Platform.ShareParams wechart_parms = new Platform.ShareParams();
                wechart_parms.setShareType(Platform.SHARE_IMAGE);
                wechart_parms.setImageData(captureView(shareView));
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(shareListener);
                wechat.share(wechart_parms);
                break;

            // Same as message 112, but shares to WeChat Moments.
            case 113:
                Platform.ShareParams moments_parms = new Platform.ShareParams();
                moments_parms.setShareType(Platform.SHARE_IMAGE);
                moments_parms.setImageData(captureView(shareView));
                Platform weichatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                weichatMoments.setPlatformActionListener(shareListener);
                weichatMoments.share(moments_parms);
                break;
            case 261:
                // Parsed as a CommonListResult of GuardianModel; on a success code, entries 0, 1
                // and 2 are bound to positions 1, 2 and 3.
                CommonListResult<GuardianModel> model = (CommonListResult<GuardianModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new
                        TypeToken<CommonListResult<GuardianModel>>() {
                        }.getType());

                if (model != null && HttpFunction.isSuccess(model.code)) {
                    // Returns if the fragment is detached, so no views are touched after that.
                    if (!isAdded()) return;
                    guardianList = model.data;
                    // Each slot is bound only if the list is long enough and the entry is
                    // non-null. With two entries, positions 1 and 2 are filled and the third slot
                    // keeps its layout contents.
                    if (guardianList.size() > 0 && guardianList.get(0) != null) {
                        bindGuardianInfo(guardianList.get(0), 1);
                    }
                    if (guardianList.size() > 1 && guardianList.get(1) != null) {
                        bindGuardianInfo(guardianList.get(1), 2);
                    }
                    if (guardianList.size() > 2 && guardianList.get(2) != null) {
                        bindGuardianInfo(guardianList.get(2), 3);
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The NBS calls enter and exit click tracing around the dispatch.
        NBSActionInstrumentation.onClickEventEnter(v,this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnConfirm:
                // Finishes the host activity only while attached, because getActivity returns null
                // otherwise.
                if (isAdded()) {
                    getActivity().finish();
                }
                break;
            case R.id.btnWeChat:
                // Shows the loading dialog, then posts message 112 after 1000 ms. The dialog is
                // closed by shareListener or by onResume.
                LoadingDialog.show(getActivity());
                fragmentHandler.sendEmptyMessageDelayed(112, 1000L);
                break;

            case R.id.shareWeiChat:
                LoadingDialog.show(getActivity());
                fragmentHandler.sendEmptyMessageDelayed(113, 1000L);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(EndLiveFragment.class.getName(), "com.calrovel.live.fragment.EndLiveFragment");
        super.onResume();
        // Closes any loading dialog that a share left open, however control came back to this
        // screen.
        LoadingDialog.dismiss();
        NBSFragmentSession.fragmentSessionResumeEnd(EndLiveFragment.class.getName(), "com.calrovel.live.fragment.EndLiveFragment");
    }


    /**
     * Main-layout views, found in onCreateView.
     */
    ImageView confirmButton;
    ImageView backgroundImage;
    ImageView wechatButton;
    ImageView wechatMomentsButton;
    RelativeLayout shareView;
    TextView nameText;
    TextView coinsText;
    TextView idText;
    ImageView headImage1;
    ImageView headImage2;
    ImageView headImage3;
    TextView nameText1;
    TextView nameText2;
    TextView nameText3;
    TextView coinText1;
    TextView coinText2;
    TextView coinText3;

    /**
     * Share-panel copies, found by bindViews.
     */
    private ImageView topHeadImage;
    private TextView topNameText;
    private TextView topIdText;

    private ImageView bestHeadImage1;
    private ImageView bestHeadImage2;
    private ImageView bestHeadImage3;
    private TextView bestNameText1;
    private TextView bestNameText2;
    private TextView bestNameText3;


    /**
     * Writes host data to both the share panel and the main layout. The cover image loads into
     * both topHeadImage and backgroundImage, and a null todayGain is shown as 0.
     */
    private void bindLiveInfo(EndLiveModel endLiveModel) {


        GlideHelper.loadImage(topHeadImage, endLiveModel.getRecord().getCover());
        topNameText.setText(endLiveModel.getRecord().getHost().getUsername());
        topCoinsText.setText(endLiveModel.getTodayGain() != null ? Utility.formatAmount(endLiveModel.getTodayGain()) : "0");

        topIdText.setText("星id:  " + endLiveModel.getRecord().getHost().getUid());

        idText.setText("星id:  " + endLiveModel.getRecord().getHost().getUid());
        nameText.setText(endLiveModel.getRecord().getHost().getUsername());
        // Integer.parseInt throws NumberFormatException when a duration string is null or not a
        // whole number, so the model must carry numeric strings here.
        currentLiveTimeText.setText(Utility.formatDuration(Integer.parseInt(endLiveModel.getCurrentLiveTime())));
        todayTimeSpanText.setText(Utility.formatDuration(Integer.parseInt(endLiveModel.getTodayTimeSpan())));
        coinsText.setText(endLiveModel.getTodayGain() != null ? Utility.formatAmount(endLiveModel.getTodayGain()) : "0");
        GlideHelper.loadImage(backgroundImage, endLiveModel.getRecord().getCover());

    }

    /**
     * Positions outside 1 to 3 do nothing. Each valid position writes avatar, nickname and
     * formatted amount to both the share-panel view and the main-layout view for that rank.
     */
    private void bindGuardianInfo(GuardianModel guardianModel, int position) {
        if (position == 1) {
            GlideHelper.loadImage(bestHeadImage1, guardianModel.getAvatar());
            bestNameText1.setText(guardianModel.getNickname());
            bestCoinText1.setText(Utility.formatAmount(guardianModel.getAmount()));

            GlideHelper.loadImage(headImage1, guardianModel.getAvatar());
            nameText1.setText(guardianModel.getNickname());
            coinText1.setText(Utility.formatAmount(guardianModel.getAmount()));

        } else if (position == 2) {
            GlideHelper.loadImage(bestHeadImage2, guardianModel.getAvatar());
            bestNameText2.setText(guardianModel.getNickname());
            bestCoinText2.setText(Utility.formatAmount(guardianModel.getAmount()));

            GlideHelper.loadImage(headImage2, guardianModel.getAvatar());
            nameText2.setText(guardianModel.getNickname());
            coinText2.setText(Utility.formatAmount(guardianModel.getAmount()));

        } else if (position == 3) {
            GlideHelper.loadImage(bestHeadImage3, guardianModel.getAvatar());
            bestNameText3.setText(guardianModel.getNickname());
            bestCoinText3.setText(Utility.formatAmount(guardianModel.getAmount()));

            GlideHelper.loadImage(headImage3, guardianModel.getAvatar());
            nameText3.setText(guardianModel.getNickname());
            coinText3.setText(Utility.formatAmount(guardianModel.getAmount()));
        }
    }

    private Bitmap captureView(View view) {

        // createBitmap throws IllegalArgumentException when either measured size is zero, so
        // shareView must already be measured. ARGB_8888 uses four bytes per pixel; for example,
        // 720 by 1280 comes to about 3.7 MB.
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);

        // Draws the view tree onto the bitmap without changing what is shown on screen.
        view.draw(c);


        return b;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls wrap super.onCreate for the NetworkBench agent.
        NBSTraceEngine.startTracingInFragment(EndLiveFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(EndLiveFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(EndLiveFragment.class.getName(), isVisible());
        super.onPause();
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(EndLiveFragment.class.getName(), "com.calrovel.live.fragment.EndLiveFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(EndLiveFragment.class.getName(), "com.calrovel.live.fragment.EndLiveFragment");
    }
}
