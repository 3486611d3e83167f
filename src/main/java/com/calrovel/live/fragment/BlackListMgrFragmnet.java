/*
 * Shows the signed-in user's blacklist in a pull-to-refresh, load-more list and lets each entry be
 * removed from the blacklist. Pages are fetched with a page index and a seconds-based seqCursor.
 * Each successful response replaces both with the server's inx and seq, so the next load-more
 * continues from there, and appends its entries to blackList, which the adapter renders. Refresh
 * clears the list and restarts the cursor. loadingMore decides whether the list's refresh or
 * load-more indicator is completed. Adapter item callbacks cancel the block on the server, then
 * drop that user from the list.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.BlackAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.BlackListModel;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BlackListMgrFragmnet extends BaseFragment implements XRecyclerView.LoadingListener, AdapterCallBack {

    private BlackAdapter adapter;
    private List<BlackListModel.ListBean> blackList;
    /**
     * True while the latest request came from onLoadMore. It selects which XRecyclerView
     * completion call ends the spinner, both in doHandler and on the failure path.
     */
    private boolean loadingMore = false;
    XRecyclerView recyclerView;
    private View rootView;
    /**
     * Together with seqCursor, this is the position sent to the server. Both are overwritten by
     * every successful response.
     */
    private int page = 1;
    /**
     * Unix time in whole seconds: milliseconds divided by 1000, truncated.
     */
    private long seqCursor = System.currentTimeMillis() / 1000;

    /**
     * blackList is handed to the adapter. The fragment later changes blackList and then calls
     * notifyDataSetChanged so the list redraws.
     */
    private void initRecyclerView() {
        blackList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // This fragment receives onRefresh and onLoadMore from the list.
        recyclerView.setLoadingListener(this);
        // Passing this registers onItemCallback for the per-item action.
        adapter = new BlackAdapter(getContext(), R.layout.item_black_manager, blackList, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // 261: black list page loaded
        if (msg.what == 261) {
            // Both branches redraw and stop the indicator that matches the request type.
            if (!loadingMore) {
                adapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(BlackListMgrFragmnet.class.getName(),
                "com.calrovel.live.fragment.BlackListMgrFragmnet", container);
        rootView = inflater.inflate(R.layout.fragment_black_list, container, false);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        initRecyclerView();
        // The first page is requested as soon as the view is built, with page 1 and the start-up
        // cursor.
        loadBlackList(page, seqCursor);
        NBSFragmentSession.fragmentOnCreateViewEnd(BlackListMgrFragmnet.class.getName(),
                "com.calrovel.live.fragment.BlackListMgrFragmnet");
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Nulling blackList makes onRefresh and both HTTP callbacks skip their work, because each
        // of them checks blackList against null.
        super.onDestroyView();
        if (blackList != null) {
            blackList = null;
        }
    }

    @Override
    public void onRefresh() {
        // Runs one second later on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (blackList == null) {
                    return;
                }
                loadingMore = false;
                blackList.clear();
                // Refresh sends page 0 with a new timestamp as the seqCursor, while the first
                // load sends page 1.
                page = 0;
                seqCursor = System.currentTimeMillis() / 1000;
                loadBlackList(page, seqCursor);
            }
        }, 1000);
    }

    /**
     * Sends a "cancel" operation for userId with the current user's id and token.
     */
    private void cancelBlack(final int userId) {
        HttpAction.getInstance().operateBlackUser(AppConfig.CANCEL_BLACK_URL, userId, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), "cancel",
                new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String result) {
                super.onSuccess(result);
                // The update is skipped if the fragment is no longer added or its view was
                // destroyed. Otherwise the work is posted to the main thread.
                if (isAdded() && blackList != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The response is parsed as CommonParseModel<String>, and only its
                            // code is checked.
                            CommonModel commonData = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<String>>() {
                            }.getType());
                            if (commonData != null && HttpFunction.isSuccess(commonData.code)) {

                                // Entries match when their uid string equals the decimal form of
                                // userId; for example, 42 matches "42".
                                for (int i = 0; i < blackList.size(); i++) {
                                    if (blackList.get(i).getUid().equals(String.valueOf(userId))) {
                                        blackList.remove(i);
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // Only success shows a toast; a failed cancel changes nothing on
                                // screen.
                                ToastUtils.show(getActivity(), getString(R.string.success));
                            }
                        }
                    });


                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadingMore is set inside the delayed runnable, just before the request is sent.
                loadingMore = true;
                // Continues from the page and seqCursor stored by the previous successful
                // response.
                loadBlackList(page, seqCursor);
            }
        }, 1000);
    }

    @Override
    public void onItemCallback(String uid) {
        // Integer.valueOf throws NumberFormatException for a uid that is not an integer.
        cancelBlack(Integer.valueOf(uid));
    }

    /**
     * The parameters shadow the fields; the callback writes the fields through
     * BlackListMgrFragmnet.this.
     */
    private void loadBlackList(int page, long seqCursor) {
        HttpAction.getInstance().fetchBlackList(AppConfig.MY_BLACK_LIST_URL, page, seqCursor, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String result) {
                super.onSuccess(result);
                if (isAdded() && blackList != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLogs.debug("response" + result);
                            // The body is parsed twice: first untyped to check the code, then with
                            // the BlackListModel type so that data can be cast.
                            CommonParseModel commonParseModel = JsonUtil.getInstance().fromJson(result, CommonParseModel.class);
                            if (commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)) {
                                CommonParseModel parseModel = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<BlackListModel>>() {
                                }.getType());
                                // The server's inx and seq become the next request's page and
                                // cursor. For example, after a response with inx 2, the next
                                // onLoadMore asks for page 2 with that seq.
                                BlackListMgrFragmnet.this.page = ((BlackListModel) parseModel.data).getInx();
                                BlackListMgrFragmnet.this.seqCursor = ((BlackListModel) parseModel.data).getSeq();
                                // Entries are appended, so pages accumulate; only onRefresh clears
                                // the list.
                                blackList.addAll(((BlackListModel) parseModel.data).getList());
                                // The redraw and indicator completion happen in doHandler's 261
                                // branch.
                                fragmentHandler.obtainMessage(261).sendToTarget();
                            } else {
                                // On a failed or unparsable response, the spinner is stopped here
                                // directly, without posting a message.
                                if (!loadingMore) {
                                    adapter.notifyDataSetChanged();
                                    recyclerView.refreshComplete();
                                } else {
                                    recyclerView.loadMoreComplete();
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                    });


                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in the other lifecycle methods, the NBS calls wrap the superclass call for the
        // NetworkBench agent's tracing.
        NBSTraceEngine.startTracingInFragment(BlackListMgrFragmnet.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(BlackListMgrFragmnet.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(BlackListMgrFragmnet.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(BlackListMgrFragmnet.class.getName(),
                "com.calrovel.live.fragment.BlackListMgrFragmnet");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(BlackListMgrFragmnet.class.getName(),
                "com.calrovel.live.fragment.BlackListMgrFragmnet");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(BlackListMgrFragmnet.class.getName(),
                "com.calrovel.live.fragment.BlackListMgrFragmnet");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(BlackListMgrFragmnet.class.getName(),
                "com.calrovel.live.fragment.BlackListMgrFragmnet");
    }

    public NBSTraceUnit _nbs_trace;
}
