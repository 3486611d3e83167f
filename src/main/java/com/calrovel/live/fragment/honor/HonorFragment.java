/*
 * Shows the logged-in user's honor list and applies a chosen honor. newInstance puts fragmentData
 * into the arguments; onCreate reads it back, and it is sent with both requests and given to the
 * adapter. onCreateView builds the RecyclerView and adapter, then loads the list. Network
 * callbacks post raw responses to fragmentHandler as message 261 (list) or 299 (use result), and
 * doHandler parses them: 261 replaces the adapter data, and 299 shows the server message and
 * reloads the list. Tapping use in the adapter sends the use request and tells the optional
 * HonorLiestener at once, without waiting for the result.
 */
package com.calrovel.live.fragment.honor;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.HonorListAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.HonorModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 荣誉碎片
 */
@NBSInstrumented
public class HonorFragment extends BaseFragment{

    ///item点击回调
    interface HonorLiestener{
        /**
         * Receives the chosen honor id, this fragment's fragmentData and the conversation id
         * supplied by the adapter.
         */
        void onHonorSelected(String honorId,String fragmentData,String conversationId);
    }

    /**
     * Optional; set through setHonorListener and null-checked before each call.
     */
    private HonorLiestener listener;
    ///布局
    private RecyclerView recyclerView;
    /**
     * Null until initRecyclerView runs, which is why the 261 handler checks it before use.
     */
    private HonorListAdapter honorAdapter;

    ///参数
    private List<HonorModel> honors;
    /**
     * Null when the fragment is created without newInstance or without that argument.
     */
    private String fragmentData;///碎片参数

    public NBSTraceUnit traceUnit;

    /**
     * Passing the value through the arguments Bundle lets Android restore it when the fragment is
     * recreated.
     */
    public static HonorFragment newInstance(String fragmentData){
        HonorFragment honorFragment = new HonorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentData",fragmentData);
        honorFragment.setArguments(bundle);
        return honorFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(HonorFragment.class.getName());
		super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            fragmentData = bundle.getString("fragmentData");
        }
        NBSFragmentSession.fragmentOnCreateEnd(HonorFragment.class.getName());
	}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(HonorFragment.class.getName(), "com.calrovel.live.fragment.honor.HonorFragment", container);
        View view = inflater.inflate(R.layout.fragment_honor_layout, container, false);
        recyclerView = view.findViewById(R.id.rvHonorList);
        // The adapter must exist before loadHonors, or a list response that arrives is dropped by
        // the null check in doHandler.
        initRecyclerView();
        loadHonors();
        NBSFragmentSession.fragmentOnCreateViewEnd(HonorFragment.class.getName(), "com.calrovel.live.fragment.honor.HonorFragment");
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what){
            case 261:{
                // msg.obj holds the raw response string posted by loadHonors.
                CommonListResult<HonorModel> response = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<HonorModel>>() {
                }.getType());
                if(response == null)
                    return;
                if (HttpFunction.isSuccessCode(response.code)) {
                    if(honorAdapter != null){
                        // The parsed data replaces the adapter's content, and then the whole list
                        // is redrawn.
                        honorAdapter.setNewData(response.data);
                        honorAdapter.notifyDataSetChanged();
                    }
                }else{
                    ToastUtils.show(getContext(),response.message);
                }
                break;}
            case 299:{
                // Result of useHonor, read as plain JSON.
                JSONObject jsonObj = null;
                String message = null;
                String code = null;
                try {
                    jsonObj = NBSJSONObjectInstrumentation.init(msg.obj.toString());
                    code = jsonObj.optString("code");
                    message = jsonObj.optString("message");
                    // Both branches show the server message, so success and failure look the same
                    // to the user; only the reload that follows refreshes the list.
                    if (code.equals("200")) {
                        ToastUtils.show(getContext(),message);
                    }else{
                        ToastUtils.show(getContext(),message);
                    }
                    loadHonors();
                } catch (JSONException e) {
                    // Malformed JSON only prints the stack trace, and the list is not reloaded.
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(HonorFragment.class.getName(), "com.calrovel.live.fragment.honor.HonorFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(HonorFragment.class.getName(), "com.calrovel.live.fragment.honor.HonorFragment");
    }

    /**
     * 设置回调
     */
    public void setHonorListener(HonorLiestener listener){
        this.listener = listener;
    }

    ///*********************接口请求*******************************

    /**
     * 加载头衔列表
     */
    private void loadHonors(){
        // When not logged in, no request is made and the list stays as it was.
        if(UserInfoManager.INSTANCE.hasLogin()){
            HttpAction.getInstance().getHonorList(AppConfig.HONOR_LIST, UserInfoManager.INSTANCE.getUserIdtoString(), fragmentData, UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // The raw result goes to the handler so that parsing and UI updates happen in
                    // doHandler; if there is no handler, it is discarded.
                    if(fragmentHandler != null){
                        fragmentHandler.obtainMessage(261,result).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * 使用头衔
     */
    private void useHonor(String honorId,String targetUid){
        // Sends the current user id, target uid, fragmentData, honor id and token; nothing is sent
        // when the user is not logged in.
        if(UserInfoManager.INSTANCE.hasLogin()){
            HttpAction.getInstance().useHonor(AppConfig.USE_HONOR,UserInfoManager.INSTANCE.getUserIdtoString(), targetUid, fragmentData,honorId
                    , UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if(fragmentHandler != null){
                                fragmentHandler.obtainMessage(299,result).sendToTarget();
                            }
                        }

                        @Override
                        public void onParams(Map<String, ?> params) {
                            super.onParams(params);
                        }
                    });
        }
    }

    /**
     * 初始化控件
     */
    private void initRecyclerView(){
        // An empty starting list for the adapter; the first 261 response fills it through
        // setNewData.
        honors = new ArrayList<>();///数据缓存
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayout);///布局管理

        honorAdapter = new HonorListAdapter(honors , fragmentData);///数据适配器
        recyclerView.setAdapter(honorAdapter);
        honorAdapter.setHonorUseListener(new HonorListAdapter.HonorUseListener() {///列表点击事件
            @Override
            public void onUse(String honorId, String targetUid, String conversationId) {
                // The request is only started here; its outcome reaches the user later through
                // message 299.
                useHonor(honorId,targetUid);

                if(listener!=null){
                    listener.onHonorSelected(honorId,fragmentData,conversationId);
                }
            }
        });
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(HonorFragment.class.getName(), "com.calrovel.live.fragment.honor.HonorFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(HonorFragment.class.getName(), "com.calrovel.live.fragment.honor.HonorFragment");
    }

    @Override
    public void onPause() {
        // Reports whether the fragment is visible as it pauses, before the base pause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(HonorFragment.class.getName(), isVisible());
        super.onPause();
    }
}
