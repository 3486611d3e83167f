/*
 * Searches users and shows recently browsed rooms. onCreate binds three lists to their adapters
 * and calls loadHistory, which shows the kept uids and asks the server for those users' rooms in
 * one request, answered as MSG_BROWSE. The search button or a tap on a history item sends the
 * trimmed keyword, answered as MSG_RESULT. doHandler refills results or browsed in place and
 * refreshes their adapter. openRoom builds the swipe list from both lists before launching the
 * viewer.
 */
package com.calrovel.live.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calrovel.live.R;
import com.calrovel.live.adapter.SearchAdapter;
import com.calrovel.live.adapter.SearchBrowseAdapter;
import com.calrovel.live.adapter.SearchHistoryAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.galmeto.base.bean.live.LiveModel;
import com.calrovel.live.model.SearchBroweModel;
import com.calrovel.live.model.SearchModel;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SearchUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.model.base.CommonListResult;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Search for users by nickname or id. Before a search it shows the kept history (the hosts whose
 * rooms were entered, SearchUtils) and those hosts' rooms as recently browsed; a result or a
 * browsed room that is live opens in ViewerLiveActivity.
 */
public class SreachActivity extends BaseActivity {
    /**
     * Message codes that doHandler compares against msg.what.
     */
    private static final int MSG_RESULT = 1;
    private static final int MSG_BROWSE = 2;

    private EditText keywordInput;
    private View historyLayout;
    private final ArrayList<String> history = new ArrayList<>();
    /**
     * The adapters are built over these final lists, and doHandler clears and refills them in
     * place so each adapter keeps reading the same list.
     */
    private final List<SearchModel> results = new ArrayList<>();
    private final List<SearchBroweModel> browsed = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private SearchBrowseAdapter browseAdapter;
    private SearchAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sreach);
        keywordInput = findViewById(R.id.et_search);
        historyLayout = findViewById(R.id.ll_search_history);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_clear_history).setOnClickListener(this);

        historyAdapter = new SearchHistoryAdapter(this, R.layout.item_search_history, history);
        // A tap on a history entry fills the box with it and searches at once.
        historyAdapter.setHistoryClickListener(item -> {
            keywordInput.setText(item);
            search(item);
        });
        browseAdapter = new SearchBrowseAdapter(this, R.layout.item_search_browse, browsed);
        // Only status 1 counts as live; any other status passes null, and openRoom shows the
        // not-live toast.
        browseAdapter.setBrowseListener(model -> openRoom(model.getStatus() == 1 ? model.getLivedata() : null));
        // The adapter hands back a uid; every result with that uid gets openRoom with its avroom,
        // and a null avroom gives the toast.
        resultAdapter = new SearchAdapter(this, R.layout.item_search, results, uid -> {
            for (SearchModel model : results) {
                if (model.getUid().equals(uid)) {
                    openRoom(model.getAvroom());
                }
            }
        });
        bind(R.id.rv_search_history, historyAdapter);
        bind(R.id.rv_search_browse, browseAdapter);
        bind(R.id.rv_search_result, resultAdapter);
        loadHistory();
    }

    private void bind(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    private void loadHistory() {
        List<String> uids = SearchUtils.readHistory(this);
        // The adapter receives a copy, not the list SearchUtils returned.
        historyAdapter.updateData(new ArrayList<>(uids));
        // The history section shows even when the list is empty.
        historyLayout.setVisibility(View.VISIBLE);
        // With no kept uids nothing is requested, and browsed keeps whatever it held.
        if (uids.isEmpty()) {
            return;
        }
        // The uids go as one comma-joined string, e.g. ["12", "34"] becomes "12,34".
        HttpAction.getInstance().browseRooms(AppConfig.SEARCH_BROWSE_URL, TextUtils.join(",", uids),
                UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handler.obtainMessage(MSG_BROWSE, response).sendToTarget();
                    }
                });
    }

    private void search(String keyword) {
        // Only surrounding spaces are trimmed, so a blank box still sends a request with "".
        HttpAction.getInstance().searchUser(AppConfig.SEARCH_URL, keyword.trim(), UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handler.obtainMessage(MSG_RESULT, response).sendToTarget();
                    }
                });
    }

    /** Opens a live room with the other live results or browsed rooms as the list to swipe through. */
    private void openRoom(LiveModel live) {
        // Callers pass null for a host who is not live.
        if (live == null) {
            ToastUtils.show(this, getString(R.string.tips_host_not_live));
            return;
        }
        // Order: live search results first, then live browsed rooms; e.g. two results with rooms
        // and one live browsed room give three entries.
        ArrayList<LiveModel> rooms = new ArrayList<>();
        for (SearchModel model : results) {
            if (model.getAvroom() != null) {
                rooms.add(model.getAvroom());
            }
        }
        for (SearchBroweModel model : browsed) {
            if (model.getStatus() == 1) {
                rooms.add(model.getLivedata());
            }
        }
        // contains uses LiveModel.equals; a room not found there is put first.
        if (!rooms.contains(live)) {
            rooms.add(0, live);
        }
        ViewerLiveActivity.launch(this, null, live, rooms, null);
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == MSG_RESULT) {
            CommonListResult<SearchModel> result = JsonUtil.getInstance().fromJson((String) msg.obj,
                    new TypeToken<CommonListResult<SearchModel>>() {
                    }.getType());
            // A reply that does not parse is ignored silently.
            if (result == null) {
                return;
            }
            if (!HttpFunction.isSuccess(result.code)) {
                ToastUtils.show(this, result.message);
                return;
            }
            // A new search replaces the earlier results rather than adding to them.
            results.clear();
            results.addAll(result.data);
            resultAdapter.notifyDataSetChanged();
            // After a successful search, nothing in this class shows the history section again.
            historyLayout.setVisibility(View.GONE);
            // The empty view follows the new results: shown for zero hits, hidden otherwise.
            findViewById(R.id.tv_search_empty).setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (msg.what == MSG_BROWSE) {
            CommonListResult<SearchBroweModel> result = JsonUtil.getInstance().fromJson((String) msg.obj,
                    new TypeToken<CommonListResult<SearchBroweModel>>() {
                    }.getType());
            // A failed browse reply shows no toast and leaves browsed unchanged.
            if (result != null && HttpFunction.isSuccess(result.code)) {
                browsed.clear();
                browsed.addAll(result.data);
                // updateData receives the same list the adapter was built with.
                browseAdapter.updateData(browsed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                search(keywordInput.getText().toString());
                break;
            case R.id.btn_clear_history:
                // Clears the stored history and both list views; search results stay on screen.
                SearchUtils.clearSearchHistory(this);
                historyAdapter.clearData();
                browseAdapter.clearData();
                break;
        }
    }
}
