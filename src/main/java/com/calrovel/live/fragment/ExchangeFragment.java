/*
 * Screen where the user trades shells for coins: it shows the current shell balance, loads a list
 * of exchange options and sends an exchange request when a row is tapped. Each of the two network
 * calls posts its raw JSON body to fragmentHandler with a what-code, 261 for the list and 265 for
 * an exchange result. doHandler parses that body and updates the list, the balance label and the
 * cached user info. onCreateView must bind the views before setupViews runs, since setupViews
 * writes the balance label and starts the list request.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.Shell2coinListAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.Shell2CoinsModel;
import com.calrovel.live.model.Shell2coinListModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 贝壳兑换金币
 */
@NBSInstrumented
public class ExchangeFragment extends BaseFragment implements Shell2coinListAdapter.CallBack {

    ImageView backButton;
    TextView titleView;
    TextView shellView;
    RelativeLayout barLayout;
    ListView listView;
    private Shell2coinListAdapter adapter;
    /**
     * Backing list for the adapter; it is replaced by the parsed server list on each successful
     * 261 message and cleared and nulled in onDestroyView.
     */
    private List<Shell2coinListModel> shellModels;
    public NBSTraceUnit nbsTraceUnit;

    private void setupViews() {
        // The balance text is the shell value cached in UserInfoManager, formatted through the
        // shell_Pearl string resource; message 265 rewrites it after an exchange.
        shellView.setText(String.format(getString(R.string.shell_Pearl), UserInfoManager.INSTANCE.getUserInfo().getShell()));
        backButton.setOnClickListener(this);
        loadShellList();
    }

    private void loadShellList() {
        // The success body is forwarded only when it is non-null and the handler exists; otherwise
        // the response is dropped and the list stays empty.
        HttpAction.getInstance().requestShell2CoinList(AppConfig.SHELL2COIN_LIST,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback(){
                    @Override
                    public void onSuccess(String vaule) {
                        super.onSuccess(vaule);
                        if(vaule != null){
                            if (fragmentHandler != null) {
                                fragmentHandler.obtainMessage(261, vaule).sendToTarget();
                            }
                        }
                    }
                });
    }
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Both cases parse msg.obj with a TypeToken carrying the full generic type, because Gson
        // cannot learn the element type of the data field from the raw class alone.
        switch (msg.what) {
            case 261:
                CommonListResult listModel = (CommonListResult) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<Shell2coinListModel>>() {
                }.getType());
                if (listModel != null) {
                    // On success a new adapter is built around the parsed list with this fragment
                    // as its callback, so row taps reach onExchangeClick; on an error code the
                    // server message is shown as a toast, and a null parse result does nothing.
                    if (HttpFunction.isSuccess(listModel.code)) {
                        shellModels = listModel.data;
                        adapter = new Shell2coinListAdapter(getContext(), R.layout.item_shell2coins, shellModels, this);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getContext(), listModel.message);
                    }
                }
                break;
            case 265:
                CommonParseModel commonParseModel = (CommonParseModel) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<Shell2CoinsModel>>() {
                }.getType());
                if (commonParseModel != null) {
                    if (HttpFunction.isSuccess(commonParseModel.code)) {
                        // A successful exchange returns the new cash, shell and coin totals: cash
                        // goes into the static App.cash, the shell label is rewritten, and coin
                        // and shell are written back to the cached user info so later reads from
                        // UserInfoManager see them.
                        App.cash = String.valueOf(((Shell2CoinsModel) commonParseModel.data).getCash());
                        shellView.setText(String.format(getString(R.string.shell_Pearl), ((Shell2CoinsModel) commonParseModel.data).getShell()));
                        ToastUtils.showToast(getContext(), getString(R.string.tips_seccessful_exchange));
                        UserInfoManager.INSTANCE.getUserInfo().setCoin(((Shell2CoinsModel) commonParseModel.data).getCoin());
                        UserInfoManager.INSTANCE.getUserInfo().setShell(((Shell2CoinsModel) commonParseModel.data).getShell());
                    } else {
                        ToastUtils.showToast(getContext(), commonParseModel.message);
                    }
                }
                break;
        }

    }

    @Override
    public void onExchangeClick(String id) {
        exchangeShell(id);
    }

    /**
     * 单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            // Only the back button is handled, and it closes the hosting activity rather than
            // popping the fragment.
            case com.alrato.live.R.id.btn_back:
                getActivity().finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(ExchangeFragment.class.getName(),
                "com.calrovel.live.fragment.ExchangeFragment", container);
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_exchange, container, false);
        backButton = (ImageView) mView.findViewById(com.alrato.live.R.id.btn_back);
        titleView = (TextView) mView.findViewById(R.id.title);
        shellView = (TextView) mView.findViewById(R.id.strShell);
        barLayout = (RelativeLayout) mView.findViewById(R.id.layout_bar);
        listView = (ListView) mView.findViewById(R.id.listView);
        // Starts empty so the field is non-null before the first 261 message replaces it.
        shellModels = new ArrayList<>();
        setupViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(ExchangeFragment.class.getName(),
                "com.calrovel.live.fragment.ExchangeFragment");
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the list when the view goes away; a later 261 message assigns a fresh list
        // instead of reusing this one.
        if(shellModels != null){
            shellModels.clear();
            shellModels = null;
        }
    }

    /**
     * 贝壳兑换金币
     */
    public void exchangeShell(String shellNum) {
        // Sends the chosen option with the user's id and token; the reply comes back as message
        // 265, where the balances are updated or the server message is shown.
        HttpAction.getInstance().exchangeShell2Coins(AppConfig.SHELL2COINS,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),
                shellNum,
                new HttpBusinessCallback(){
                    @Override
                    public void onSuccess(String vaule) {
                        super.onSuccess(vaule);
                        if(vaule != null){
                            if (fragmentHandler != null) {
                                fragmentHandler.obtainMessage(265, vaule).sendToTarget();
                            }
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instrumentation calls sit before and after each lifecycle super call, so the
        // recorded span covers the framework work between them.
        NBSTraceEngine.startTracingInFragment(ExchangeFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(ExchangeFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(ExchangeFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(ExchangeFragment.class.getName(),
                "com.calrovel.live.fragment.ExchangeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ExchangeFragment.class.getName(),
                "com.calrovel.live.fragment.ExchangeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(ExchangeFragment.class.getName(), "com.calrovel.live.fragment.ExchangeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(ExchangeFragment.class.getName(), "com.calrovel.live.fragment.ExchangeFragment");
    }
}
