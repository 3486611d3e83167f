/*
 * Shows the current user's level screen: onCreateView binds the views and calls initView, which
 * requests the level data and wires the back button. The HTTP callback does not touch views; it
 * posts the raw response as message 261 to the inherited fragmentHandler. doHandler then parses
 * that message and fills the level, experience and remaining-experience texts and the circular
 * progress. The NBS calls in the lifecycle overrides wrap each super call in begin and end tracing
 * hooks, and onDestroyView releases the progress bar.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.CustomCircleProgressBar;
import com.galmeto.base.helper.UserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的等级
 */
@NBSInstrumented
public class MyLevelFragment extends BaseFragment {


    ImageView btnBack;

    /**
     * 等级文本
     */
    TextView levelText;

    /**
     * 当前经验文本
     */
    TextView experienceText;

    /**
     * 距离下一级还需要
     */
    TextView nextExperienceText;


    CustomCircleProgressBar progressBar;

    public NBSTraceUnit traceUnit;



    private void initView(View view) {

        // The request runs once per view creation, so the figures refresh only when the view is
        // rebuilt. The response is handed over as a message rather than applied here, and it is
        // dropped when fragmentHandler is null.
        HttpAction.getInstance().getUserLevel(AppConfig.USER_LEVEL_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onResponse(String str) {
                super.onResponse(str);
                Handler handler = fragmentHandler;
                if (handler != null) {
                    handler.obtainMessage(261, str).sendToTarget();
                }
            }
        });
        // Finishing the host activity closes the whole screen, not just this fragment.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }




    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // 261 is the code the callback in initView uses; other message codes get only the base
        // handling.
        if (msg.what == 261) {
            CommonParseModel model = JsonUtil.getInstance().fromJson(msg.obj.toString(), CommonParseModel.class);
            // A response that fails to parse or carries no data leaves the views untouched.
            if (model != null && model.data != null) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(model.data.toString());
                    // optString yields an empty string for a missing key. The texts then show a
                    // blank value, and the float parsing below throws NumberFormatException, which
                    // is caught after the texts are already set.
                    String exp = object.optString("exp");
                    String lev = object.optString("lev");
                    String nextExp = object.optString("nextexp");
                    levelText.setText(String.format("LV.%s",lev));
                    experienceText.setText(String.format("当前经验：%s",exp));
                    nextExperienceText.setText(String.format("距离下一级还需：%s",nextExp));

                    // Progress is the percentage of the current level span already earned: exp 30
                    // and nextexp 70 give 30 * 100 / (30 + 70) = 30. When both are 0 the float
                    // division gives NaN, and the int cast turns it into 0.
                    float y = Float.parseFloat(exp) * 100 / (Float.parseFloat(exp) + Float.parseFloat(nextExp));
                    progressBar.setProgress((int) y);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(MyLevelFragment.class.getName(), "com.calrovel.live.fragment.MyLevelFragment", container);
        View view = inflater.inflate(R.layout.fragment_my_level, container, false);

        btnBack = (ImageView) view.findViewById(com.alrato.live.R.id.btn_back);

        levelText = (TextView) view.findViewById(R.id.tv_anchor_level);

        experienceText = (TextView) view.findViewById(R.id.tv_anchor_experience);

        nextExperienceText = (TextView) view.findViewById(R.id.tv_anchor_next_experience);

        progressBar = (CustomCircleProgressBar) view.findViewById(R.id.circle_progress_bar);

        initView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(MyLevelFragment.class.getName(), "com.calrovel.live.fragment.MyLevelFragment");
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // progressBar is bound in onCreateView, so this relies on the view having been created.
        progressBar.release();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base creation work falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(MyLevelFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(MyLevelFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession fragmentSession = NBSFragmentSession.getInstance();
        fragmentSession.fragmentSessionPause(MyLevelFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(MyLevelFragment.class.getName(), "com.calrovel.live.fragment.MyLevelFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(MyLevelFragment.class.getName(), "com.calrovel.live.fragment.MyLevelFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(MyLevelFragment.class.getName(), "com.calrovel.live.fragment.MyLevelFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(MyLevelFragment.class.getName(), "com.calrovel.live.fragment.MyLevelFragment");
    }
}
