/*
 * Shows a vertical list of FoundModel items that is fetched once from the found-list endpoint,
 * plus a back button that finishes the host activity. onCreateView binds the views and calls
 * initView, which styles the status bar and creates foundList and the FoundAdapter that shares it.
 * loadFoundList then appends the server data to that same list and posts message 261 to
 * fragmentHandler, and doHandler answers 261 by notifying the adapter. onDestroyView clears and
 * drops the list, and the null check in the callback keeps a late response from touching it.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.FoundAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.FoundModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 发现页面
 **/
@NBSInstrumented
public class FoundFragment extends BaseFragment {

    ImageView backButton;
    TextView titleView;
    LinearLayout barLayout;
    XRecyclerView recyclerView;
    /**
     * Built on the same foundList instance, so appending to the list and then notifying is enough
     * to show new rows.
     */
    private FoundAdapter adapter;
    /**
     * Null before initView and again after onDestroyView; the response callback checks for null
     * before appending.
     */
    private List<FoundModel> foundList;
    public NBSTraceUnit traceUnit;

    /**
     * Called only from onCreateView, and refresh and load-more are both disabled, so the list is
     * filled by this single request. A failed parse or a non-success code leaves the list empty
     * without any message.
     */
    private void loadFoundList() {
        HttpAction.getInstance().getFoundList(AppConfig.FOUND_LIST_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CommonListResult<FoundModel> result = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonListResult<FoundModel>>() {
                }.getType());
                // The foundList check drops responses that arrive after onDestroyView has set the
                // list to null.
                if (null != result && HttpFunction.isSuccess(result.code) && null != foundList) {
                    foundList.addAll(result.data);
                    // The adapter is not notified here; the message routes the refresh through
                    // doHandler instead.
                    if (fragmentHandler != null) {
                        // 通知刷新列表
                        fragmentHandler.obtainMessage(261).sendToTarget();
                    }
                }
            }
        });
    }

    private void initView() {
        // On Lollipop and up, the content is laid out under the status bar and the bar is tinted
        // font_b; on KitKat the translucent-status flag is OR'd into the existing flags, so the
        // flags already set are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.font_b));
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            getActivity().getWindow().setAttributes(localLayoutParams);
        }
        // The list must exist before the adapter is built, because the adapter receives this
        // reference.
        foundList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // With both pull gestures off, the list shows exactly what the one request returned.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        // Routes the back tap to this fragment's onClick, which finishes the activity.
        backButton.setOnClickListener(this);
        adapter = new FoundAdapter(getContext(), R.layout.item_found, foundList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            // This id comes from com.alrato.live.R and must match the one used for findViewById on
            // backButton.
            case com.alrato.live.R.id.btn_back:
                // Finishes the host activity rather than popping the fragment.
                getActivity().finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(FoundFragment.class.getName(),
                "com.calrovel.live.fragment.FoundFragment", container);
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        backButton = view.findViewById(com.alrato.live.R.id.btn_back);
        titleView = view.findViewById(R.id.title);
        barLayout = view.findViewById(R.id.layout_bar);
        recyclerView = view.findViewById(R.id.recyclerview);
        // initView must run before loadFoundList so that foundList exists when the response
        // arrives; otherwise the null check would discard it.
        initView();
        loadFoundList();
        NBSFragmentSession.fragmentOnCreateViewEnd(FoundFragment.class.getName(),
                "com.calrovel.live.fragment.FoundFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later onCreateView builds a fresh list in initView, so the list does not carry over
        // between view lifetimes.
        if (null != foundList) {
            foundList.clear();
            foundList = null;
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FoundFragment.class.getName(),
                "com.calrovel.live.fragment.FoundFragment");
        super.onResume();
        // The adapter is null if onResume runs before onCreateView has built it; otherwise the
        // rows are redrawn on every resume.
        if(null!=adapter) {
            adapter.notifyDataSetChanged();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(FoundFragment.class.getName(),
                "com.calrovel.live.fragment.FoundFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(FoundFragment.class.getName());
        // Tracing starts before super.onCreate, as in the other fragments.
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(FoundFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FoundFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(FoundFragment.class.getName(), "com.calrovel.live.fragment.FoundFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FoundFragment.class.getName(), "com.calrovel.live.fragment.FoundFragment");
    }
}
