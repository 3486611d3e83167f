/*
 * Shows a seven-day sign-in strip in a dialog, lets the user sign in for today over the network,
 * and hands the reward text for that day to a listener. The caller passes the signed-day count and
 * reward texts through setSignData, and the listener through setListener, before the view is
 * built, because initView reads them. onCreateView inflates the layout and fills the cells.
 * showDayState marks the signed days and starts the flashing overlay on the next day. The sign
 * button calls requestSign, whose callback sorts the server code into message 1, 11 or 22 for the
 * handler; on success the handler marks the new day, shrinks the panel, dismisses and notifies the
 * listener. onClick and the handler share signRequesting to block repeat requests, and
 * onDestroyView drops pending messages and cancels animations.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.HGAlertDialog;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener. The seven day cells, the sign button and the close
 * button all route to onClick, which tells them apart by view id.
 */
@NBSInstrumented
public class DailyAttendanceNewFragmentDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set through setListener and possibly null. It is used only in the handler's success branch,
     * once per successful sign-in.
     */
    private DailyAttendanceListener listener;
    private LinearLayout signInfoLayout;
    private TextView signDayText;
    private TextView signButton;
    private ImageView closeButton;
    /**
     * Cell n is day n of the week (1 to 7). The cells, texts and backgrounds exist for all seven
     * days, but the flashing pairs exist only for days 1 to 6, so no day after the sixth gets a
     * flash.
     */
    private FrameLayout dayLayout1, dayLayout2, dayLayout3, dayLayout4, dayLayout5, dayLayout6, dayLayout7;
    private TextView dayText1, dayText2, dayText3, dayText4, dayText5, dayText6, dayText7;
    /**
     * Each day's pair of overlay images. The first always runs flashAnimation1 and the second
     * flashAnimation2 (see startAnimations). showDayState hides them once that day is signed.
     */
    private ImageView dayAnimImage1, dayAnimImage2, dayAnimImage3, dayAnimImage4, dayAnimImage5, dayAnimImage6;
    private ImageView dayAnimImageAlt1, dayAnimImageAlt2, dayAnimImageAlt3, dayAnimImageAlt4, dayAnimImageAlt5, dayAnimImageAlt6;
    /**
     * Made visible by showDayState once that day counts as signed.
     */
    private ImageView dayBackground1, dayBackground2, dayBackground3, dayBackground4, dayBackground5, dayBackground6, dayBackground7;

    /**
     * Number of days already signed, as given to setSignData. showDayState handles only 0 to 7;
     * other values mark nothing and start no flash.
     */
    private int currentDay;

    /**
     * Index i holds the reward text for day i+1. setSignData may replace this list with null,
     * which is why initView and the handler check for null before use.
     */
    private List<String> rewardTexts = new ArrayList<>();
    /**
     * True from the moment a sign request is sent until the handler's 403 or error branch clears
     * it; it keeps the sign button from firing a second request.
     */
    private boolean signRequesting = false;
    /**
     * Kept as a field so onDestroyView can cancel it if the view goes away mid-shrink.
     */
    private ScaleAnimation closeAnimation;
    /**
     * One shared Animation instance per flash style, reused for whichever day is next. They are
     * loaded in initView, so startAnimations only works after that; onDestroyView cancels them and
     * sets them to null.
     */
    private Animation flashAnimation1;
    private Animation flashAnimation2;
    public NBSTraceUnit traceUnit;

    /**
     * Called once per successful sign-in with the reward text of the day just signed. It is called
     * before the dialog has finished closing.
     */
    public interface DailyAttendanceListener {
        void onSignSucceeded(String message);
    }

    /**
     * Receives the outcomes posted by requestSign: 1 means success, 11 means code 403, and 22
     * means error. Because it is built without an explicit Looper, it runs on the Looper of the
     * thread that constructs the fragment. Returning false lets Handler.handleMessage run as well,
     * and that method does nothing by default.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 carries the raw response body rather than the parsed model, so it
                    // is parsed again here.
                    CommonModel commonModel = (CommonModel) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonModel>() {
                    }.getType());
                    if (commonModel != null) {
                        if (HttpFunction.isSuccess(commonModel.code)) {
                            // Marks the newly signed day without touching animations. For example,
                            // with currentDay 3 this runs case 4 and colours cells 1 to 4. The
                            // panel is about to shrink away in any case.
                            showDayState(currentDay + 1, false);
                            if (rewardTexts != null) {
                                // currentDay is the index of the reward for the day just signed.
                                // With 3 days done, today's reward is rewardTexts.get(3), the
                                // fourth text. A full week (7) falls back to index 0. The list
                                // needs at least currentDay+1 entries.
                                currentDay = currentDay >= 7 ? 0 : currentDay;
                                // The shrink runs for 100 ms and dismisses at its end. The
                                // listener below is called right away, so it runs while the dialog
                                // is still showing.
                                playCloseAnimation();

                                if (listener != null) {
                                    listener.onSignSucceeded(rewardTexts.get(currentDay));
                                }
                            }
                        } else {
                            ToastUtils.show(getContext(), commonModel.message);
                        }
                    }
                    break;

                // Sent when the server answers with code "403". The prompt opens
                // FragmentTransparentActivtiy with the bind fragment. signRequesting is cleared, so
                // the sign button works again after it. It stays set if the activity is already
                // gone.
                case 11:
                    if (getActivity() != null) {
                        new HGAlertDialog(DailyAttendanceNewFragmentDialog.this.getActivity(), R.layout.dialog_bind_weichat, true, true, new HGAlertDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                                intent.putExtra("FRAGMENTNAME", "BindWeiChatFragment");
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                        signRequesting = false;
                    }
                    break;
                // Any other non-success code, or no answer: its message is shown as a toast and the
                // sign button works again.
                case 22:
                    ToastUtils.show(getContext(), msg.obj.toString());
                    signRequesting = false;
                    break;
            }
            // False is returned for every message, so the default handleMessage also runs; it does
            // nothing here.
            return false;
        }
    });

    /**
     * Sends the user id and token from UserInfoManager to AppConfig.ATTENDANCE_URL. It does no UI
     * work itself and only posts a message code to the handler, so the handler decides every UI
     * change.
     */
    private void requestSign() {
        HttpAction.getInstance().signAttendance(AppConfig.ATTENDANCE_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(),
                 new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // If the body is null or cannot be parsed into a CommonModel, no message
                        // is posted, so signRequesting stays true and the panel stays open.
                        if (result != null) {
                            CommonModel commonModel = (CommonModel) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonModel>() {
                            }.getType());
                            if (commonModel == null) {
                                return;
                            }
                            // Message codes: 1 is success and carries the full body, 11 is "403"
                            // and carries the message, 22 is any other code (or no answer, in
                            // onFailure) and carries the message.
                            if (HttpFunction.isSuccess(commonModel.code)) {
                                //签到状态
                                if (handler != null) {
                                    // The whole body is posted, not the model, and the handler
                                    // re-parses it.
                                    handler.obtainMessage(1, result).sendToTarget();
                                }
                            } else if ("403".equals(commonModel.code)) {
                                if (handler != null) {
                                    // Only the exact string "403" is sent here; any other
                                    // non-success code goes to message 22.
                                    handler.obtainMessage(11, commonModel.message).sendToTarget();
                                }
                            } else {
                                if (handler != null) {
                                    handler.obtainMessage(22, commonModel.message).sendToTarget();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> header) {
                        super.onFailure(header);
                        if (handler != null) {
                            // A fixed connection-failure notice, asking the user to check the
                            // network, is posted as message 22. The handler shows it as a toast
                            // and clears signRequesting.
                            handler.obtainMessage(22, "无法连接服务器!请检查网络.").sendToTarget();
                        }
                    }
                });
    }

    /**
     * Scales signInfoLayout from full size down to zero around its centre over 100 ms. When that
     * ends it hides the layout and dismisses the dialog. Each call creates a new animation and
     * replaces the field, so onDestroyView can cancel only the most recent one.
     */
    private void playCloseAnimation() {
        closeAnimation = new ScaleAnimation(
                1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        closeAnimation.setDuration(100);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE keeps the layout from reappearing at full size after the scale
                // animation ends, since the animation does not keep its end state.
                signInfoLayout.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        signInfoLayout.startAnimation(closeAnimation);
    }

    /**
     * Must run after initView, since every field here is null until initView has found the views.
     * The day cells fall through to onClick's default branch, so tapping a day does nothing.
     */
    private void bindClickListeners() {
        dayLayout1.setOnClickListener(this);
        dayLayout2.setOnClickListener(this);
        dayLayout3.setOnClickListener(this);
        dayLayout4.setOnClickListener(this);
        dayLayout5.setOnClickListener(this);
        dayLayout6.setOnClickListener(this);
        dayLayout7.setOnClickListener(this);
        signButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Binds every view field from the inflated layout. It then fills texts, loads the flash
     * animations and applies the starting day state. The animations must be loaded before
     * showDayState, because with true it calls startAnimations on them.
     */
    private void initView(View view) {
        signInfoLayout = (LinearLayout) view.findViewById(R.id.ll_sign_info);
        signDayText = (TextView) view.findViewById(R.id.tv_sign_day_num);
        dayLayout1 = (FrameLayout) view.findViewById(R.id.ll_attendance1);
        dayLayout2 = (FrameLayout) view.findViewById(R.id.ll_attendance2);
        dayLayout3 = (FrameLayout) view.findViewById(R.id.ll_attendance3);
        dayLayout4 = (FrameLayout) view.findViewById(R.id.ll_attendance4);
        dayLayout5 = (FrameLayout) view.findViewById(R.id.ll_attendance5);
        dayLayout6 = (FrameLayout) view.findViewById(R.id.ll_attendance6);
        dayLayout7 = (FrameLayout) view.findViewById(R.id.ll_attendance7);
        dayText1 = (TextView) view.findViewById(R.id.tv_attendance_num1);
        dayText2 = (TextView) view.findViewById(R.id.tv_attendance_num2);
        dayText3 = (TextView) view.findViewById(R.id.tv_attendance_num3);
        dayText4 = (TextView) view.findViewById(R.id.tv_attendance_num4);
        dayText5 = (TextView) view.findViewById(R.id.tv_attendance_num5);
        dayText6 = (TextView) view.findViewById(R.id.tv_attendance_num6);
        dayText7 = (TextView) view.findViewById(R.id.tv_attendance_num7);
        dayAnimImage1 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim1);
        dayAnimImage2 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim2);
        dayAnimImage3 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim3);
        dayAnimImage4 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim4);
        dayAnimImage5 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim5);
        dayAnimImage6 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim6);
        dayAnimImageAlt1 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim1_2);
        dayAnimImageAlt2 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim2_2);
        dayAnimImageAlt3 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim3_2);
        dayAnimImageAlt4 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim4_2);
        dayAnimImageAlt5 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim5_2);
        dayAnimImageAlt6 = (ImageView) view.findViewById(R.id.iv_attendance_bg_anim6_2);
        signButton = (TextView) view.findViewById(R.id.btn_attendance);
        closeButton = (ImageView) view.findViewById(R.id.btn_close_attendance);
        dayBackground1 = (ImageView) view.findViewById(R.id.iv_attendance_bg1);
        dayBackground2 = (ImageView) view.findViewById(R.id.iv_attendance_bg2);
        dayBackground3 = (ImageView) view.findViewById(R.id.iv_attendance_bg3);
        dayBackground4 = (ImageView) view.findViewById(R.id.iv_attendance_bg4);
        dayBackground5 = (ImageView) view.findViewById(R.id.iv_attendance_bg5);
        dayBackground6 = (ImageView) view.findViewById(R.id.iv_attendance_bg6);
        dayBackground7 = (ImageView) view.findViewById(R.id.iv_attendance_bg7);
        // The day texts and the header are set only when a full week of texts is present. With a
        // shorter or null list, the layout's own text stays.
        if (rewardTexts != null && rewardTexts.size() >= 7) {
            dayText1.setText(rewardTexts.get(0));
            dayText2.setText(rewardTexts.get(1));
            dayText3.setText(rewardTexts.get(2));
            dayText4.setText(rewardTexts.get(3));
            dayText5.setText(rewardTexts.get(4));
            dayText6.setText(rewardTexts.get(5));
            dayText7.setText(rewardTexts.get(6));
            // The header shows the signed-day count. For example, currentDay 3 gives a line saying
            // three days have been signed.
            signDayText.setText(String.format("您已签到%s天", String.valueOf(currentDay)));
        }
        flashAnimation1 = AnimationUtils.loadAnimation(getContext(), R.anim.attendance_bg_anim1);
        flashAnimation2 = AnimationUtils.loadAnimation(getContext(), R.anim.attendance_bg_anim2);
        // One LinearInterpolator is shared by both flash animations, so each flash runs at a
        // steady rate.
        LinearInterpolator flashAnimationInter = new LinearInterpolator();
        flashAnimation1.setInterpolator(flashAnimationInter);
        flashAnimation2.setInterpolator(flashAnimationInter);
        // Passing true here stops the flash on the last signed day and starts it on the next one.
        // For example, with 2 days done cells 1 and 2 are coloured and pair 3 starts flashing.
        showDayState(currentDay, true);
    }


    @Override
    public void onClick(View v) {
        // Each click is wrapped between NBSActionInstrumentation enter and exit calls, so any new
        // case must still reach the exit call below rather than return early.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_sign_succ_comfirm:
                dismiss();
                break;
            case R.id.btn_attendance:
                // The flag blocks repeat requests while one is in flight. The "403" and error
                // branches of the handler clear it; on success the dialog closes.
                if (!signRequesting) {
                    requestSign();
                    // The flag is false inside this branch, so this always sets it to true.
                    signRequesting = !signRequesting;
                }
                break;
            case R.id.btn_close_attendance:
                // Closing here does not cancel an in-flight request. A late response posted after
                // onDestroyView is dropped if it arrives before the clear there; one arriving
                // after that clear is still queued.
                dismiss();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(DailyAttendanceNewFragmentDialog.class.getName());
        super.onCreate(savedInstanceState);
        // The dialog style has to be set in onCreate, before the dialog is created;
        // TranslucentNoTitle is the theme it uses.
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle);
        NBSFragmentSession.fragmentOnCreateEnd(DailyAttendanceNewFragmentDialog.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(DailyAttendanceNewFragmentDialog.class.getName(), "com.calrovel.live.fragment.DailyAttendanceNewFragmentDialog", container);
        // Inflated with attachToRoot false because DialogFragment places the returned view in its
        // own dialog window. initView has to run before bindClickListeners.
        View view = inflater.inflate(R.layout.dialog_new_daily_attendance_fragment, container, false);
        initView(view);
        bindClickListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(DailyAttendanceNewFragmentDialog.class.getName(), "com.calrovel.live.fragment.DailyAttendanceNewFragmentDialog");
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // A null token removes every pending message and callback on this handler, including
            // any queued sign-in outcome.
            handler.removeCallbacksAndMessages(null);
        }
        if (flashAnimation1 != null) {
            flashAnimation1.cancel();
            // Set to null after cancelling. If the view is rebuilt, initView reloads both flash
            // animations before using them.
            flashAnimation1 = null;
        }
        if (flashAnimation2 != null) {
            flashAnimation2.cancel();
            flashAnimation2 = null;
        }
        if (closeAnimation != null) {
            closeAnimation.cancel();
            closeAnimation = null;
        }

    }

    /**
     * Stops the flash on one day's overlay pair. Visibility is left alone; showDayState sets that
     * itself.
     */
    private void clearAnimations(ImageView imageView1, ImageView imageView2) {
        imageView1.clearAnimation();
        imageView2.clearAnimation();
    }

    /**
     * Renders day as the number of signed days. Cases 1 to 6 colour cells 1 to day with white text
     * and their background, and hide their overlay images. When clearAnimations is true, they also
     * stop the flash on that day and start the flash on the next. Case 0 only starts day 1's flash
     * when the flag is true. Case 7 colours all seven cells and leaves overlay visibility and
     * animations as they were. Values outside 0 to 7 change nothing. The handler passes false, so
     * only colours change after a sign-in.
     */
    private void showDayState(int day, boolean clearAnimations) {
        switch (day) {
            case 0:
                if (clearAnimations) {
                    startAnimations(dayAnimImage1, dayAnimImageAlt1);
                }
                break;
            case 1:
                dayLayout1.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText1.setTextColor(Color.parseColor("#ffffff"));
                dayBackground1.setVisibility(View.VISIBLE);
                dayAnimImage1.setVisibility(View.GONE);
                dayAnimImageAlt1.setVisibility(View.GONE);
                if (clearAnimations) {
                    clearAnimations(dayAnimImage1, dayAnimImageAlt1);
                    startAnimations(dayAnimImage2, dayAnimImageAlt2);
                }
                break;
            case 2:
                dayLayout1.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText1.setTextColor(Color.parseColor("#ffffff"));
                dayBackground1.setVisibility(View.VISIBLE);
                dayLayout2.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText2.setTextColor(Color.parseColor("#ffffff"));
                dayBackground2.setVisibility(View.VISIBLE);
                dayAnimImage1.setVisibility(View.GONE);
                dayAnimImageAlt1.setVisibility(View.GONE);
                dayAnimImage2.setVisibility(View.GONE);
                dayAnimImageAlt2.setVisibility(View.GONE);
                if (clearAnimations) {
                    clearAnimations(dayAnimImage2, dayAnimImageAlt2);
                    startAnimations(dayAnimImage3, dayAnimImageAlt3);
                }
                break;
            case 3:
                dayLayout1.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText1.setTextColor(Color.parseColor("#ffffff"));
                dayBackground1.setVisibility(View.VISIBLE);
                dayLayout2.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText2.setTextColor(Color.parseColor("#ffffff"));
                dayBackground2.setVisibility(View.VISIBLE);
                dayLayout3.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText3.setTextColor(Color.parseColor("#ffffff"));
                dayBackground3.setVisibility(View.VISIBLE);
                dayAnimImage1.setVisibility(View.GONE);
                dayAnimImageAlt1.setVisibility(View.GONE);
                dayAnimImage2.setVisibility(View.GONE);
                dayAnimImageAlt2.setVisibility(View.GONE);
                dayAnimImage3.setVisibility(View.GONE);
                dayAnimImageAlt3.setVisibility(View.GONE);
                if (clearAnimations) {
                    clearAnimations(dayAnimImage3, dayAnimImageAlt3);
                    startAnimations(dayAnimImage4, dayAnimImageAlt4);
                }
                break;
            case 4:
                dayLayout1.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText1.setTextColor(Color.parseColor("#ffffff"));
                dayBackground1.setVisibility(View.VISIBLE);
                dayLayout2.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText2.setTextColor(Color.parseColor("#ffffff"));
                dayBackground2.setVisibility(View.VISIBLE);
                dayLayout3.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText3.setTextColor(Color.parseColor("#ffffff"));
                dayBackground3.setVisibility(View.VISIBLE);
                dayLayout4.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText4.setTextColor(Color.parseColor("#ffffff"));
                dayBackground4.setVisibility(View.VISIBLE);
                dayAnimImage1.setVisibility(View.GONE);
                dayAnimImageAlt1.setVisibility(View.GONE);
                dayAnimImage2.setVisibility(View.GONE);
                dayAnimImageAlt2.setVisibility(View.GONE);
                dayAnimImage3.setVisibility(View.GONE);
                dayAnimImageAlt3.setVisibility(View.GONE);
                dayAnimImage4.setVisibility(View.GONE);
                dayAnimImageAlt4.setVisibility(View.GONE);
                if (clearAnimations) {
                    clearAnimations(dayAnimImage4, dayAnimImageAlt4);
                    startAnimations(dayAnimImage5, dayAnimImageAlt5);
                }
                break;
            case 5:
                dayLayout1.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText1.setTextColor(Color.parseColor("#ffffff"));
                dayBackground1.setVisibility(View.VISIBLE);
                dayLayout2.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText2.setTextColor(Color.parseColor("#ffffff"));
                dayBackground2.setVisibility(View.VISIBLE);
                dayLayout3.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText3.setTextColor(Color.parseColor("#ffffff"));
                dayBackground3.setVisibility(View.VISIBLE);
                dayLayout4.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText4.setTextColor(Color.parseColor("#ffffff"));
                dayBackground4.setVisibility(View.VISIBLE);
                dayLayout5.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText5.setTextColor(Color.parseColor("#ffffff"));
                dayBackground5.setVisibility(View.VISIBLE);
                dayAnimImage1.setVisibility(View.GONE);
                dayAnimImageAlt1.setVisibility(View.GONE);
                dayAnimImage2.setVisibility(View.GONE);
                dayAnimImageAlt2.setVisibility(View.GONE);
                dayAnimImage3.setVisibility(View.GONE);
                dayAnimImageAlt3.setVisibility(View.GONE);
                dayAnimImage4.setVisibility(View.GONE);
                dayAnimImageAlt4.setVisibility(View.GONE);
                dayAnimImage5.setVisibility(View.GONE);
                dayAnimImageAlt5.setVisibility(View.GONE);
                if (clearAnimations) {
                    clearAnimations(dayAnimImage5, dayAnimImageAlt5);
                    startAnimations(dayAnimImage6, dayAnimImageAlt6);
                }
                break;
            case 6:
                dayLayout1.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText1.setTextColor(Color.parseColor("#ffffff"));
                dayBackground1.setVisibility(View.VISIBLE);
                dayLayout2.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText2.setTextColor(Color.parseColor("#ffffff"));
                dayBackground2.setVisibility(View.VISIBLE);
                dayLayout3.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText3.setTextColor(Color.parseColor("#ffffff"));
                dayBackground3.setVisibility(View.VISIBLE);
                dayLayout4.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText4.setTextColor(Color.parseColor("#ffffff"));
                dayBackground4.setVisibility(View.VISIBLE);
                dayLayout5.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText5.setTextColor(Color.parseColor("#ffffff"));
                dayBackground5.setVisibility(View.VISIBLE);
                dayLayout6.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText6.setTextColor(Color.parseColor("#ffffff"));
                dayBackground6.setVisibility(View.VISIBLE);
                dayBackground5.setVisibility(View.VISIBLE);
                dayAnimImage1.setVisibility(View.GONE);
                dayAnimImageAlt1.setVisibility(View.GONE);
                dayAnimImage2.setVisibility(View.GONE);
                dayAnimImageAlt2.setVisibility(View.GONE);
                dayAnimImage3.setVisibility(View.GONE);
                dayAnimImageAlt3.setVisibility(View.GONE);
                dayAnimImage4.setVisibility(View.GONE);
                dayAnimImageAlt4.setVisibility(View.GONE);
                dayAnimImage5.setVisibility(View.GONE);
                dayAnimImageAlt5.setVisibility(View.GONE);
                dayAnimImage6.setVisibility(View.GONE);
                dayAnimImageAlt6.setVisibility(View.GONE);
                if (clearAnimations) {
                    // Day 6 has no following flash pair to start, so this case only clears.
                    clearAnimations(dayAnimImage6, dayAnimImageAlt6);
                }
                break;
            // A full week colours every cell, including cell 7, which has no overlay pair.
            case 7:
                dayLayout1.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText1.setTextColor(Color.parseColor("#ffffff"));
                dayBackground1.setVisibility(View.VISIBLE);
                dayLayout2.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText2.setTextColor(Color.parseColor("#ffffff"));
                dayBackground2.setVisibility(View.VISIBLE);
                dayLayout3.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText3.setTextColor(Color.parseColor("#ffffff"));
                dayBackground3.setVisibility(View.VISIBLE);
                dayLayout4.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText4.setTextColor(Color.parseColor("#ffffff"));
                dayBackground4.setVisibility(View.VISIBLE);
                dayLayout5.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText5.setTextColor(Color.parseColor("#ffffff"));
                dayBackground5.setVisibility(View.VISIBLE);
                dayLayout6.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText6.setTextColor(Color.parseColor("#ffffff"));
                dayBackground6.setVisibility(View.VISIBLE);
                dayLayout7.setBackgroundResource(R.drawable.attendance_shape_corner1);
                dayText7.setTextColor(Color.parseColor("#ffffff"));
                dayBackground7.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Both views share the field animations, so they must already be loaded by initView. Starting
     * them on a new pair is how the flash moves to the next day.
     */
    private void startAnimations(ImageView ImageView1, ImageView ImageView2) {
        ImageView1.startAnimation(flashAnimation1);
        ImageView2.startAnimation(flashAnimation2);
    }

    /**
     * Must be called before onCreateView, because initView reads both values there. The list
     * reference is stored as passed. It needs at least seven entries to fill the texts and at
     * least currentDay+1 entries for the success callback.
     */
    public void setSignData(int day, List<String> texts) {
        currentDay = day;
        rewardTexts = texts;
    }

    /**
     * May be left unset; the handler checks for null before calling it.
     */
    public void setListener(DailyAttendanceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        // The NBSFragmentSession pause report is made before the superclass call and passes
        // whether the fragment is still visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(DailyAttendanceNewFragmentDialog.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The resume is bracketed by begin and end reports around super.onResume, each passing the
        // class name.
        NBSFragmentSession.fragmentSessionResumeBegin(DailyAttendanceNewFragmentDialog.class.getName(), "com.calrovel.live.fragment.DailyAttendanceNewFragmentDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(DailyAttendanceNewFragmentDialog.class.getName(), "com.calrovel.live.fragment.DailyAttendanceNewFragmentDialog");
    }

    @Override
    public void onStart() {
        // The start is bracketed the same way as resume, around super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted(DailyAttendanceNewFragmentDialog.class.getName(), "com.calrovel.live.fragment.DailyAttendanceNewFragmentDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(DailyAttendanceNewFragmentDialog.class.getName(), "com.calrovel.live.fragment.DailyAttendanceNewFragmentDialog");
    }
}
