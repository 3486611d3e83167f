/*
 * Shows the signed-in user's anchor level screen. onCreateView styles the status bar, binds the
 * views and then starts the level request. The response is posted to the fragment's handler as
 * message 261, and doHandler parses it into the level, the current charm points, the points still
 * needed and a circular progress percentage. Each lifecycle override brackets its super call with
 * NBSFragmentSession begin and end calls. onDestroyView lets the base class clear queued messages
 * before it releases the progress bar.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.calrovel.live.model.AnchorLevelModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CustomCircleProgressBar;
import com.galmeto.base.helper.UserInfoManager;

import java.util.Map;

/**
 * Description 主播等级
 */

@NBSInstrumented
public class AnchorLevelFragment extends BaseFragment{

    /**
     * These views are bound in onCreateView and stay null until then, so the request that fills
     * them is only started after binding.
     */
    ImageView backButton;
    TextView levelText;
    TextView experienceText;
    TextView nextExperienceText;
    CustomCircleProgressBar progressBar;

    private void loadAnchorLevel(){
        // Sends the stored user id and token. No failure method is overridden here, so only a
        // successful response updates the views.
        HttpAction.getInstance().getAnchorLevel(AppConfig.ANCHOR_LEVEL_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The raw JSON travels as the message object under code 261, the same code
                // doHandler tests for.
                fragmentHandler.obtainMessage(261,result).sendToTarget();
            }

            @Override
            public void onRequestParams(Map<String, ?> poParamsMap) {
                super.onRequestParams(poParamsMap);
            }
        });
    }

    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
        if(message.what == 261){
            // The anonymous TypeToken subclass captures the full generic type
            // CommonParseModel<AnchorLevelModel>, which a plain class literal cannot express.
            CommonParseModel<AnchorLevelModel> commonParseModel = JsonUtil.getInstance().fromJson(message.obj.toString(),new TypeToken<CommonParseModel<AnchorLevelModel>>(){}.getType());
            // Views change only when parsing yielded a model and its code passes
            // HttpFunction.isSuccess; otherwise the message is ignored.
            if(commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)){
                levelText.setText(String.format("LV.%s",commonParseModel.data.getLevel()));
                experienceText.setText(String.format("当前魅力：%s",commonParseModel.data.getMy_points()));
                nextExperienceText.setText(String.format("距离下一级还需：%s",commonParseModel.data.getNext_need_points()));
                try {
                    // Progress is the percentage of points already earned out of the points
                    // spanning the level. For example, 300 current and 700 still needed gives
                    // 300*100/(300+700) = 30.0. Non-numeric or null strings throw and fall through
                    // to the toast. If both values are 0, the float division gives NaN without
                    // throwing.
                    float next = Float.parseFloat(commonParseModel.data.getMy_points()) * 100 / (Float.parseFloat(commonParseModel.data.getMy_points()) + Float.parseFloat(commonParseModel.data.getNext_need_points()));
                    // The cast truncates toward zero, so 33.9 becomes 33 and NaN becomes 0.
                    int progress = (int) next;
                    progressBar.setProgress(progress);
                }catch (Exception e){
                    // The three texts were already set before the parse failed, so only the
                    // progress bar keeps its previous value.
                    ToastUtils.showToast(getContext(),"服务器错误，请稍后再试");
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AnchorLevelFragment.class.getName(), "com.calrovel.live.fragment.AnchorLevelFragment", container);
        // On Lollipop and above, the layout extends under a status bar tinted app_bg. On KitKat,
        // the status bar is made translucent instead. Older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.app_bg));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getActivity().getWindow().setAttributes(layoutParams);
        }
        View view = inflater.inflate(R.layout.fragment_anchor_level,container,false);
        // btn_back is read from the com.alrato.live R class, unlike the other ids.
        backButton = (ImageView)view.findViewById(com.alrato.live.R.id.btn_back);
        levelText = (TextView)view.findViewById(R.id.tv_anchor_level);
        experienceText = (TextView)view.findViewById(R.id.tv_anchor_experience);
        nextExperienceText = (TextView)view.findViewById(R.id.tv_anchor_next_experience);
        progressBar = (CustomCircleProgressBar)view.findViewById(R.id.circle_progress_bar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // getActivity returns null once the fragment is detached, so finish is only called
                // while it is attached.
                if(getActivity() != null){
                    getActivity().finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Started after every view is bound, since the response handler writes into them.
        loadAnchorLevel();
        NBSFragmentSession.fragmentOnCreateViewEnd(AnchorLevelFragment.class.getName(), "com.calrovel.live.fragment.AnchorLevelFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, which has already removed the handler's queued messages, so a 261
        // still queued at that point cannot reach the released bar.
        progressBar.release();
    }
    public NBSTraceUnit _nbs_trace;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(AnchorLevelFragment.class.getName());

         super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AnchorLevelFragment.class.getName());
    }


    @Override
    public void onPause() {
        // Reports whether the fragment is visible at pause time; super then also notifies the
        // analytics agent in BaseFragment.
        NBSFragmentSession.getInstance().fragmentSessionPause(AnchorLevelFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AnchorLevelFragment.class.getName(), "com.calrovel.live.fragment.AnchorLevelFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(AnchorLevelFragment.class.getName(), "com.calrovel.live.fragment.AnchorLevelFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AnchorLevelFragment.class.getName(), "com.calrovel.live.fragment.AnchorLevelFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AnchorLevelFragment.class.getName(), "com.calrovel.live.fragment.AnchorLevelFragment");
    }

}
