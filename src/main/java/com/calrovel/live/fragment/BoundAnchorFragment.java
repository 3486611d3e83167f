/*
 * Shows a paged, pull-to-refresh list of bound anchors and lets the user remove one after a
 * confirmation dialog. Network callbacks do not change the list or adapter themselves: list
 * responses and removal outcomes become handler messages (1 for a page of JSON, 2 for removal
 * success, 3 for removal failure) that doHandler applies to the shared list bas and its adapter.
 * The loadingMore flag, set by onRefresh or onLoadMore before a request, decides whether the next
 * page replaces or extends the list. nextPage carries the page index returned by the server into
 * the next load-more.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.BoundAnchorAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.BoundAnchorModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CommDialog;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BoundAnchorFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Page to request on the next load-more; reset to 1 on refresh, overwritten by the response's
     * npi field, and a value of -1 makes onLoadMore skip the request.
     */
    private int nextPage = 1;
    /**
     * Read in doHandler when a page arrives to choose between replacing the list (false, for the
     * first load and refresh) and appending to it (true).
     */
    private boolean loadingMore = false;

    XRecyclerView recyclerView;
    ImageView emptyImage;

    /**
     * Backing list handed to the adapter; doHandler mutates it in place, so the adapter sees
     * changes after notifyDataSetChanged.
     */
    private List<BoundAnchorModel> bas;
    private BoundAnchorAdapter adapter;
    /**
     * Index into bas saved when the user confirms a removal, read later when message 2 arrives to
     * know which row to drop.
     */
    private int removePosition;
    private CommDialog dialog;

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(BoundAnchorFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(BoundAnchorFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(BoundAnchorFragment.class.getName(), "com.calrovel.live.fragment.BoundAnchorFragment", container);
        View view = inflater.inflate(R.layout.fragment_bound_anchor, container, false);
        recyclerView = (XRecyclerView) view.findViewById(R.id.rv_bound_anchor);
        emptyImage = (ImageView) view.findViewById(R.id.iv_bound_anchor_bg);
        // initList must run before loadAnchors because the response handling uses the bas, adapter
        // and recyclerView set up there.
        initList();
        // First load runs with loadingMore still false, so its response replaces the empty list.
        loadAnchors(1);
        NBSFragmentSession.fragmentOnCreateViewEnd(BoundAnchorFragment.class.getName(), "com.calrovel.live.fragment.BoundAnchorFragment");
        return view;
    }

    private void initList() {
        bas = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new BoundAnchorAdapter(getContext(), R.layout.gift_deduct_item, bas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                dialog = new CommDialog();
                dialog.showDialog(getActivity(), "提示",
                        "是否将该主播移除公会", false,
                        R.color.color_ff7800, "确认", "取消", new CommDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                // The click position is one higher than the index in bas, so a tap
                                // reported at position 3 targets bas element 2; the index is
                                // stored so the success message removes that same row.
                                removePosition = position-1;
                                removeAnchor(bas.get(position-1).getUid());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Requests one page of bound anchors for the logged-in user; a non-null body is forwarded as
     * message 1 for parsing in doHandler, and a failure ends the refresh animation and shows a
     * toast on the handler's thread.
     */
    private void loadAnchors(int page) {

        HttpAction.getInstance().getBoundAnchorList(AppConfig.BOUND_ANCHOR_LIST_URL, UserInfoManager.INSTANCE.getUserIdtoString(),
                page, "", 1, UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (result != null) {
                            fragmentHandler.obtainMessage(1, result).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> failResult) {
                        super.onFailure(failResult);
                        // Posting to the handler moves the view and toast calls off the callback's
                        // thread; recyclerView is checked for null before use.
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView != null) {
                                    recyclerView.refreshComplete();
                                }
                                ToastUtils.showToast(getContext(), "加载失败，请稍后再试");
                            }
                        });
                    }
                });
    }

    /**
     * Asks the server to unbind the anchor with the given uid; a JSON code of "200" posts message
     * 2, any other code or a transport failure posts message 3, and a body that fails to parse
     * posts nothing.
     */
    private void removeAnchor(String uid) {
        HttpAction.getInstance().removeBoundAnchor(AppConfig.REMOVE_BOUND_ANCHOR_URL, UserInfoManager.INSTANCE.getUserIdtoString(),
                uid, UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (result != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = NBSJSONObjectInstrumentation.init(result);
                                String code = jsonObject.optString("code");
                                // optString yields an empty string rather than null when code is
                                // absent, so this comparison cannot throw on a missing field.
                                if (code.equals("200")) {
                                    fragmentHandler.obtainMessage(2).sendToTarget();
                                } else {
                                    fragmentHandler.obtainMessage(3).sendToTarget();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> failResult) {
                        super.onFailure(failResult);
                        fragmentHandler.obtainMessage(3).sendToTarget();
                    }

                });
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);

        switch (msg.what) {
            case 1:
                try {
                    // The raw response string in msg.obj is parsed into a CommonListResult whose
                    // code, npi and data fields drive the update; a null result or non-success
                    // code leaves the list untouched.
                    CommonListResult<BoundAnchorModel> result = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                            new TypeToken<CommonListResult<BoundAnchorModel>>() {
                            }.getType());
                    if (result != null) {
                        if (HttpFunction.isSuccess(result.code)) {
                            // A refresh or first load clears old rows before adding the new page;
                            // a load-more keeps them and appends.
                            if (!loadingMore) {
                                bas.clear();
                                adapter.notifyDataSetChanged();
                                recyclerView.refreshComplete();
                            } else {
                                recyclerView.loadMoreComplete();
                                adapter.notifyDataSetChanged();
                            }
                            // Stored so the next load-more asks for the page the server named, for
                            // example 2 after page 1.
                            nextPage = result.npi;
                            // A null data field adds no rows, so the empty state below is shown.
                            if (result.data != null) {
                                bas.addAll(result.data);
                            }
                            // Checked after the page is added so the empty image reflects the
                            // final size, for example a refresh that returns zero rows shows it
                            // and a toast.
                            if (bas.size() == 0) {
                                Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                                emptyImage.setVisibility(View.VISIBLE);
                            } else {
                                emptyImage.setVisibility(View.GONE);
                            }

                        }
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                break;
            case 2:
                ToastUtils.showToast(getContext(),"移除成功");
                // Drops the row whose index was saved when the user confirmed, then shows or hides
                // the empty image by the new size, so removing the last row shows it.
                bas.remove(removePosition);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if(bas.size()==0){
                    ToastUtils.showToast(getContext(),"暂无数据");
                    emptyImage.setVisibility(View.VISIBLE);
                }else{
                    emptyImage.setVisibility(View.GONE);
                }
                break;
            case 3:
                // Failure leaves bas unchanged, so the row stays in the list.
                ToastUtils.showToast(getContext(),"移除失败，请稍后再试");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        if (bas != null) {
            bas.clear();
            bas = null;
        }
        if(fragmentHandler != null){
            fragmentHandler.removeMessages(261);
        }
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() { //1秒后刷新列表
            @Override
            public void run() {

                // Both fields are set before loadAnchors because doHandler reads loadingMore when
                // the reply arrives, so a refresh replaces the list and restarts paging at page 1.
                loadingMore = false;
                nextPage = 1;
                loadAnchors(nextPage);

            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Marks the coming response as an append, and requests the stored page unless the
                // server last returned -1 as the next page index.
                loadingMore = true;
                if(nextPage != -1){
                    loadAnchors(nextPage);
                }
                recyclerView.loadMoreComplete();
            }
        }, 1000);
    }
}
