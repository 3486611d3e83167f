/*
 * Lists restricted users or room managers for one room in a paged XRecyclerView whose header holds
 * a search box, and lets the user act on entries. The int argument stored in type selects the
 * mode. Types 1 and 2 go through requestManagerList, which also sends fragmentData, and type 3
 * goes through requestOperation. Each request posts its raw JSON to fragmentHandler with what 261
 * and the request's operation code in arg1. doHandler treats codes 1 and 2 as actions and
 * re-requests the list when one succeeds; unless the action failed, it then parses the body as a
 * list page that replaces or extends dataList. Search, item callbacks, refresh and load-more all
 * share this instance's pageIndex and isLoadMore.
 */
package com.calrovel.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.ManagerAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单、禁言、房管列表
 */
@NBSInstrumented
public class ManagerFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener, AdapterCallBack {

    private View rootView;
    XRecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView tipsView;

    /**
     * This value comes from the arguments and is passed unchanged to getRestrictedUserList only.
     */
    private String fragmentData;
    /**
     * This page counter belongs to this instance of the fragment. onCreateView and
     * onRefresh reset it to 1.
     */
    private int pageIndex = 1;
    private int type; //1：黑名单   2：禁言   3：房管

    /**
     * newInstance writes this Bundle key for type, and onCreate reads it with 0 as the default.
     */
    private static final String ARG_POSITION = "position";

    private ManagerAdapter adapter;
    private List<MangerModel> dataList;
    /**
     * onLoadMore sets this flag. onRefresh clears it, and so does doHandler after it appends a
     * page, so the flag only affects the next list response.
     */
    private boolean isLoadMore = false;  //用于判断是否为添加更多
    /**
     * The TextWatcher writes this and onClick reads it. It is null until the text first changes,
     * and empty once the box is cleared.
     */
    private volatile String searchKeyword;
    public NBSTraceUnit traceUnit;

    private void initViews() {
        dataList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The header holds the search box, so its views are found and set up before the header is
        // added to the list.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.top_headview_manager, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        initSearchViews(view);
        recyclerView.addHeaderView(view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        // The fragment is passed as the AdapterCallBack, so row actions come back through
        // onItemCallback.
        adapter = new ManagerAdapter(getContext(), R.layout.item_nowords_manager, dataList, this);
        recyclerView.setAdapter(adapter);
        // Row taps do nothing, and a long press returns false so it is not consumed.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }


    //隐藏键盘
    private void hideKeyboard() {

        // This uses the search box's window token and the activity, so it only works while the
        // view exists and the fragment is attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == 261) {

            // arg1 carries the request's code. 1 comes from the search button in mode 3, 2 from
            // onItemCallback, 3 from plain page loads, and 4 from a list search in modes 1 and 2.
            String jsonData = msg.obj.toString();
            int flag = msg.arg1;
            // For an action, the body is first read as a CommonModel. On success the current page
            // is requested again with code 3, and on failure the message is shown and handling
            // stops. A null parse falls through to the list parsing below.
            if (flag == 1 || flag == 2) {
                Type commonModel = new TypeToken<CommonModel>() {
                }.getType();
                CommonModel model = (CommonModel) JsonUtil.getInstance().fromJson(jsonData, commonModel);
                if (model != null) {
                    if (HttpFunction.isSuccess(model.code)) {
                        if (type == 1 || type == 2) {
                            requestManagerList(pageIndex, type, 3, "");
                        }
                        if (type == 3) {
                            requestOperation(pageIndex, 3, "");
                        }
                    } else {
                        ToastUtils.showToast(getContext(), model.message);
                        return;
                    }
                }
            }


            // Every body that reaches this point is parsed as a list of MangerModel. If dataList
            // is null, because onDestroyView ran, the update is skipped.
            Type listType = new TypeToken<CommonListResult<MangerModel>>() {
            }.getType();
            CommonListResult result = (CommonListResult) JsonUtil.getInstance().fromJson(jsonData, listType);
            if (result != null && dataList != null) {
                if (HttpFunction.isSuccess(result.code)) {
                    // Clearing the box fires the TextWatcher, which sets searchKeyword to empty
                    // and hides the clear button.
                    if (searchEdit != null) {
                        searchEdit.setText("");
                    }
                    // Without load-more, the page replaces the rows. With load-more, the rows are
                    // appended and the flag is cleared; for example, page 2 after onLoadMore is
                    // added below page 1's rows.
                    if (!isLoadMore) {
                        dataList.clear();
                        dataList.addAll(result.data);
                        adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    } else {
                        dataList.addAll(result.data);
                        isLoadMore = false;
                        recyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }


    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        int id = view.getId();
        // In modes 1 and 2 the keyword goes out as a list search with code 4. In mode 3 it goes to
        // requestOperation with code 1. Both use the current pageIndex, and the keyword may still
        // be null if nothing was typed.
        if (id == R.id.btnSearch) {
            if (type == 1 || type == 2) {
                requestManagerList(pageIndex, type, 4, searchKeyword);
            }
            if (type == 3) {
                requestOperation(pageIndex, 1, searchKeyword);
            }

        } else if (id == R.id.btnClear) {
            // Emptying the text also hides this button, through the TextWatcher.
            searchEdit.setText("");
        } else if (id == R.id.edit) {
            //输入框CursorVisible
            searchEdit.setCursorVisible(true);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(ManagerFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0. That matches no mode, so no request is sent and the
        // header keeps its layout texts.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(ARG_POSITION, 0);
            fragmentData = bundle.getString("fragmentData", "");
        }
        NBSFragmentSession.fragmentOnCreateEnd(ManagerFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(ManagerFragment.class.getName(),
                "com.calrovel.live.fragment.ManagerFragment", container);
        rootView = inflater.inflate(R.layout.fragment_list_manager, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        initViews();
        // The page counter is reset here before the first request of each new
        // view.
        pageIndex = 1;
        // Modes 1 and 2 pass the mode as the operation with code 3. Mode 3 loads managers with
        // code 3.
        if (type == 1 || type == 2) {
            requestManagerList(pageIndex, type, 3, "");
        }
        if (type == 3) {
            requestOperation(pageIndex, 3, "");
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(ManagerFragment.class.getName(),
                "com.calrovel.live.fragment.ManagerFragment");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dataList != null) {
            // With this null, a delayed refresh and doHandler skip their work once the view is
            // gone.
            dataList = null;
        }
    }

    @Override
    public void onRefresh() {
        // After one second, unless the view was destroyed, the rows are cleared and page 1 is
        // requested again. The indicator stops at once and again when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dataList == null) {
                    return;
                }
                isLoadMore = false;
                dataList.clear();
                pageIndex = 1;
                if (type == 1 || type == 2) {
                    requestManagerList(pageIndex, type, 3, "");
                }
                if (type == 3) {
                    requestOperation(pageIndex, 3, "");
                }

                recyclerView.refreshComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }


    /**
     * position becomes type and fragmentData is kept for the restricted-user requests. Both
     * survive recreation because they are stored as arguments.
     */
    public static ManagerFragment newInstance(int position, String fragmentData) {
        ManagerFragment f = new ManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        bundle.putString("fragmentData", fragmentData);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onItemCallback(String uid) {
        // The adapter calls this with a row's uid. Code 2 sends the action for that uid, then the
        // current page is requested with code 3 at once. A successful action response later
        // triggers one more code 3 request from doHandler.
        if (type == 1 || type == 2) {
            requestManagerList(pageIndex, type, 2, uid);
            requestManagerList(pageIndex, type, 3, "");
        }
        if (type == 3) {
            requestOperation(pageIndex, 2, uid);
            requestOperation(pageIndex, 3, "");
        }
    }


    //初始化搜索框
    private void initSearchViews(View view) {
        // These views are looked up in the header view itself, because it is not yet part of
        // rootView's hierarchy.
        searchEdit = view.findViewById(R.id.edit);
        clearButton = view.findViewById(R.id.btnClear);
        Button btnSearch = view.findViewById(R.id.btnSearch);
        tipsView = view.findViewById(R.id.strTips);
        // Modes 1 and 2 only change the hint. Mode 3 also changes the tips text and the button
        // label; any other type leaves the layout texts.
        if (type == 1) {
            searchEdit.setHint(R.string.manager_input_relieve_blacklist);

        } else if (type == 2) {
            searchEdit.setHint(R.string.manager_input_relieve_nospeek);
        } else if (type == 3) {
            tipsView.setText(R.string.manager_input_tips);
            searchEdit.setHint(R.string.manager_input_addId);
            btnSearch.setText(R.string.manager_btn_add_manager);

        }
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                NBSActionInstrumentation.onClickEventExit();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change shows the clear button, and afterTextChanged hides it again if the
                // text ends up empty.
                clearButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    searchKeyword = s.toString();
                    clearButton.setVisibility(View.VISIBLE);

                } else {
                    searchKeyword = "";
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // Taps on these three views go to this fragment's onClick, which tells them apart by view
        // id.
        btnSearch.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter advances before the request, for example from 1 to 2, and the flag
                // marks the next list response for appending.
                pageIndex = pageIndex + 1;
                isLoadMore = true;
                if (type == 1 || type == 2) {
                    requestManagerList(pageIndex, type, 3, "");
                }
                if (type == 3) {
                    requestOperation(pageIndex, 3, "");
                }
                recyclerView.loadMoreComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    //黑名单、禁言列表调用
    public void requestManagerList(int pageIndex, int operation, int type, String searchKeyword) {

        // operation receives the fragment's mode and type receives the code. Because the parameter
        // type hides the field, the callback sends the code as arg1, not the mode.
        HttpAction.getInstance().getRestrictedUserList(AppConfig.URL_RESTRICTED_USER_LIST, pageIndex, fragmentData, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken()
                , operation, type, searchKeyword,new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String jsonData) {
                        super.onSuccess(jsonData);
                        if (fragmentHandler != null) {
                            fragmentHandler.obtainMessage(261, type, 0, jsonData).sendToTarget();
                        }
                    }
                });
    }

    //房管列表的请求与操作
    public void requestOperation(int pageIndex, int type, String uid) {
        // The parameter type hides the field, so the callback posts 1, 2 or 3 as sent.
        // fragmentData is not part of this request.
        HttpAction.getInstance().operateManager(AppConfig.URL_MANAGER_OPERATE, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), type, uid, pageIndex, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                if (fragmentHandler != null) {
                    fragmentHandler.obtainMessage(261, type, 0, jsonData).sendToTarget();
                }
            }
        });

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(ManagerFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(ManagerFragment.class.getName(),
                "com.calrovel.live.fragment.ManagerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ManagerFragment.class.getName(),
                "com.calrovel.live.fragment.ManagerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(ManagerFragment.class.getName(), "com.calrovel.live.fragment.ManagerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(ManagerFragment.class.getName(), "com.calrovel.live.fragment.ManagerFragment");
    }

}
