/*
 * Shows a bottom-anchored dialog that lists PK opponents in two tabs, online (type 0) and follow
 * (type 1), with keyword search, pull-to-refresh, paged load-more and a PK request sent from an
 * item's child view. Both network callbacks forward the raw response string to `handler`, using
 * message what 261 for the list and 299 for the request. The handler parses the response and
 * updates the adapter or notifies the listener. `isLoadingMore`, `page` and `listKeyword` are
 * shared between the refresh, load-more and search paths and the handler. `setSelectListener` must
 * be called before a successful request response arrives.
 */
package com.calrovel.live.fragment.pklive

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.calrovel.live.R
import com.calrovel.live.adapter.pk.PKListAdapter
import com.calrovel.live.application.AppConfig
import com.calrovel.live.funaction.HttpAction
import com.calrovel.live.funaction.HttpFunction
import com.calrovel.live.http.HttpBusinessCallback
import com.calrovel.live.model.base.CommonListResult
import com.calrovel.live.model.pk.PKListModel
import com.calrovel.live.utils.JsonUtil
import com.calrovel.live.utils.ScreenUtils
import com.calrovel.live.utils.SharedPreferencesTool
import com.calrovel.live.utils.ToastUtils
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_pk_list.*

@NBSInstrumented
class PKListFragment : DialogFragment(), BaseQuickAdapter.OnItemClickListener, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    // Sent as a string with every list request; `init` seeds it from the "type" argument and the
    // tab clicks overwrite it with 0 or 1.
    var type = 0
    private lateinit var adapter: PKListAdapter
    // Lateinit, so a successful 299 response throws if `setSelectListener` was never called.
    private lateinit var listener: PKSelectListener
    // Read by the 261 handler to choose between appending and replacing the data; only
    // `onLoadMore` sets it true, while refresh, search and tab switches reset it.
    var isLoadingMore = false
    lateinit var traceUnit: NBSTraceUnit
    // Updated on every text change, but it is only sent when the search button is pressed.
    var searchKeyword = ""
    // Keyword of the most recent request, reused by load-more so that later pages stay on the same
    // search.
    private var listKeyword = ""
    var selectedNickname = ""
    // Captured in `onItemChildClick` and read later by the 299 handler, so a second click before
    // the first response arrives overwrites the target.
    var selectedUid = ""
    // Next page number taken from the server's `npi`; `onLoadMore` treats -1 as the end of the
    // list.
    var page = 1

    companion object {
        fun newInstance(): PKListFragment {
            return PKListFragment()
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PKListFragment::class.java.getName(), "com.calrovel.live.fragment.pklive.PKListFragment");
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(PKListFragment::class.java.getName(), "com.calrovel.live.fragment.pklive.PKListFragment");
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PKListFragment::class.java.getName(), isVisible);
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PKListFragment::class.java.getName(), "com.calrovel.live.fragment.pklive.PKListFragment");
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(PKListFragment::class.java.getName(), "com.calrovel.live.fragment.pklive.PKListFragment");
    }

    private fun setupListeners() {
        btnPKSearch.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        ll_pk_online.setOnClickListener(this)
        ll_pk_follow.setOnClickListener(this)

        et_pk_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Only this callback does work; each keystroke replaces the whole keyword.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchKeyword = s.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    // The callback returns false, so the Handler's own handleMessage also runs; the base Handler
    // does nothing there.
    private val handler =
        Handler(Handler.Callback { msg: Message ->
            when (msg.what) {
                // Response of the PK list request
                261 -> {
                    // Parses into a typed list result; if parsing yields null, the message is
                    // ignored without feedback.
                    val result = JsonUtil.getInstance().fromJson(
                        msg.obj.toString(),
                        object : TypeToken<CommonListResult<PKListModel>>() {}.type
                    ) as CommonListResult<PKListModel>?
                    if (result != null) {
                        if (HttpFunction.isSuccess(result.code)) {
                            if (isLoadingMore) {
                                // Load-more appends the new page, while every other path replaces
                                // the list, so stale search or tab results are dropped.
                                adapter.addData(result.data)
                            } else {
                                adapter.setNewData(result.data)
                            }
                            // For example, npi 3 makes the next load-more request page 3, while
                            // npi -1 makes the next load-more show the end toast instead of
                            // requesting.
                            page = result.npi
                            adapter.notifyDataSetChanged()
                        } else {
                            ToastUtils.show(activity, result.message)
                        }
                    }
                }

                // Response of the PK invitation request
                299 -> {
                    val `object` = NBSJSONObjectInstrumentation.init(msg.obj.toString())
                    val code = `object`.optString("code")
                    val msgString = `object`.optString("message")
                    if (HttpFunction.isSuccess(code)) {
                        // Reads a stored JSON string from preferences using "pkrequest" and the
                        // current user id; a blank value is treated as an empty list below.
                        val json =
                            SharedPreferencesTool.getString(
                                activity,
                                "pkrequest",
                                UserInfoManager.getUserIdtoString()
                            )
                        val pkrequest: List<String> =
                            if (!TextUtils.isEmpty(json)) JsonUtil.getInstance().fromJsonList(json) else emptyList()
                        // If the selected uid is not in the stored list, the listener receives it
                        // with option "optional"; otherwise a toast says the host does not accept
                        // the request. The dialog is dismissed in both cases.
                        if (!pkrequest.contains(selectedUid)) {
                            listener.onPkRequested(selectedUid, selectedNickname, "optional")
                            dismiss()
                        } else {
                            ToastUtils.show(activity, "当前主播不接受你的PK请求")
                            dismiss()
                        }
                    } else {
                        // When the server code is a failure, its message is shown and the dialog
                        // stays open.
                        ToastUtils.show(activity, msgString)
                    }
                }
            }
            false
        })



    private fun setupList() {
        val layoutManager = LinearLayoutManager(context)
        pk_recyclerview.layoutManager = layoutManager
        adapter = PKListAdapter()
        pk_recyclerview.adapter = adapter
        adapter.onItemClickListener = this
        adapter.onItemChildClickListener = this
        srLayoutPk.setEnableLoadMore(true)
        srLayoutPk.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always reloads page 1 with an empty keyword, which discards any active
                // search, and it re-enables load-more after an end-of-list disable.
                requestList("", 1)
                isLoadingMore = false
                srLayoutPk.setEnableLoadMore(true)
                // The spinner is closed right away rather than when the response arrives.
                refreshLayout.finishRefresh()
            }
        })
        srLayoutPk.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // At the end of the list, `page` is reset to 1 and load-more is disabled until the
                // next pull-to-refresh re-enables it; tab switches and searches do not re-enable
                // it.
                if (page == -1) {
                    page = 1
                    isLoadingMore = false
                    ToastUtils.show(context, "沒有更多了。。。")
                    srLayoutPk.setEnableLoadMore(false)
                    refreshLayout.finishLoadMore()
                } else {
                    isLoadingMore = true
                    requestList(listKeyword, page)
                    srLayoutPk.setEnableLoadMore(true)
                    // Keeps the load-more indicator visible for up to 2000 ms while the request
                    // runs.
                    refreshLayout.finishLoadMore(2000)
                }
            }
        })
    }

    fun setSelectListener(pkListener: PKSelectListener) {
        this.listener = pkListener
    }

    // `getInt` returns 0 when "type" is absent, so the online tab is the default.
    fun init() {
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
        }
    }

    // The adapter is created in `setupList` before the first request, so the handler always finds
    // it initialized.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupListeners()
        setupList()
        requestList("", 1)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (v == btnBack) {
            dismiss()
        } else if (v == btnPKSearch) {
            // A search always restarts at page 1 in replace mode; `requestList` stores the keyword
            // for later load-more calls.
            isLoadingMore = false
            requestList(searchKeyword, 1)
        } else if (v == ll_pk_online) {
            // The selected tab is drawn in the lighter color with its indicator visible, the other
            // tab is dimmed, and the list reloads from page 1 with no keyword.
            tv_pk_online.setTextColor(Color.parseColor("#C0C2C4"))
            pk_online_view.visibility = View.VISIBLE
            tv_pk_follow.setTextColor(Color.parseColor("#6D6D6D"))
            pk_follow_view.visibility = View.GONE
            type = 0
            isLoadingMore = false
            requestList("", 1)
        } else if (v == ll_pk_follow) {
            tv_pk_online.setTextColor(Color.parseColor("#6D6D6D"))
            pk_online_view.visibility = View.GONE
            tv_pk_follow.setTextColor(Color.parseColor("#C0C2C4"))
            pk_follow_view.visibility = View.VISIBLE
            type = 1
            isLoadingMore = false
            requestList("", 1)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(PKListFragment::class.java.getName());
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created so that the theme is applied.
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle) // 设置样式
        init()
        NBSFragmentSession.fragmentOnCreateEnd(PKListFragment::class.java.getName());
    }

    private fun requestList(keyword: String, pageNum: Int) {
        // Stored before the request is sent so that the next load-more reuses this keyword.
        listKeyword = keyword
        HttpAction.getInstance().requestPkList(
            AppConfig.PK_LIST_URL,
            UserInfoManager.getUserIdtoString(),
            type.toString(),
            pageNum.toString(),
            keyword,
            UserInfoManager.getToken(),
            object : HttpBusinessCallback() {
                override fun onSuccess(response: String) {
                    super.onSuccess(response)
                    // Only onSuccess is overridden, and it hands the raw string to the handler
                    // under what 261.
                    handler.obtainMessage(261, response).sendToTarget()
                }
            })
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = activity!!.layoutInflater.inflate(R.layout.fragment_pk_list, null) // 使用布局文件作为对话框的内容
        val dialog = Dialog(activity!!, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view) // 设置对话框的布局为我们自定义的布局

        val window = dialog.window!!
        val lp = window.attributes
        window.setWindowAnimations(R.style.pkdialoganim) // 设置窗口动画（弹出和退出）
        // Anchors the window to the bottom, full width, 400 dp tall after conversion to pixels,
        // with no dimming behind it.
        lp.gravity = Gravity.BOTTOM
        lp.dimAmount = 0.0f // 设置背景暗度（0.0表示完全透明的遮罩）
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 设置宽度
        lp.height = ScreenUtils.dp2px(getContext(), 400f)
        window.attributes = lp

        isCancelable = true

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(PKListFragment::class.java.getName(), "com.calrovel.live.fragment.pklive.PKListFragment", container);
        val inflate = inflater.inflate(R.layout.fragment_pk_list, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(PKListFragment::class.java.getName(), "com.calrovel.live.fragment.pklive.PKListFragment");
        return inflate
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // The nickname and uid are read from the adapter at the clicked position and kept for the
        // 299 handler, which runs after the response.
        selectedNickname = this.adapter.data[position].nickname
        selectedUid = this.adapter.data[position].uid
        HttpAction.getInstance().requestPk(
            AppConfig.PK_REQUEST_URL,
            UserInfoManager.getUserIdtoString(),
            this.adapter.data[position].uid,
            "0",
            UserInfoManager.getToken(),
            object : HttpBusinessCallback() {
                override fun onSuccess(response: String) {
                    super.onSuccess(response)
                    handler.obtainMessage(299, response).sendToTarget()
                }
            }
        )
    }

    // Row clicks do nothing; only child-view clicks send a PK request.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    // Implemented by the host; `onPkRequested` is called only from the 299 handler, with the
    // selected uid, the nickname and "optional".
    interface PKSelectListener {
        fun onPkRequested(uid: String, nickname: String, option: String)
    }
}
