/*
 * Shows the user's PK record in a 400 dp bottom sheet. onViewCreated first builds the list adapter
 * and the back button, then requests the record if a user is logged in. The raw response string is
 * posted to handler as message 261, which parses it into CommonParseModel<PkRecordModel>. On a
 * success code it fills the session count, win rate, earnings, progress circle and list; otherwise
 * it toasts the server message. onDestroyView drops any queued message and releases the circle.
 */
package com.calrovel.live.fragment.pklive

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.calrovel.live.R
import com.calrovel.live.adapter.pk.PkRecordAdapter
import com.calrovel.live.application.AppConfig
import com.calrovel.live.funaction.HttpAction
import com.calrovel.live.funaction.HttpFunction
import com.calrovel.live.http.HttpBusinessCallback
import com.calrovel.live.model.base.CommonParseModel
import com.calrovel.live.model.pk.PkRecordModel
import com.calrovel.live.utils.JsonUtil
import com.calrovel.live.utils.ScreenUtils
import com.calrovel.live.utils.ToastUtils
import com.calrovel.live.utils.Utility
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.dialog_pk_record_fragment.*

class PkRecordFragment : DialogFragment(), BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    // Created in initRecyclerView, which runs before loadPkRecords, so it is set before any
    // response can reach the handler.
    private lateinit var adapter: PkRecordAdapter
    // Assigned only when a response carries a success code.
    private lateinit var pkRecordModel: PkRecordModel

    companion object {
        fun newInstance(): PkRecordFragment {
            return PkRecordFragment()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        TODO("not implemented")
    }

    // Built without an explicit Looper, so it runs on the thread that constructs the fragment, and
    // posting through it moves the view updates off whatever thread onSuccess runs on.
    @SuppressLint("SetTextI18n")
    private val handler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            261 -> {
                val bus = JsonUtil.getInstance().fromJson<CommonParseModel<PkRecordModel>>(msg.obj.toString(), object : TypeToken<CommonParseModel<PkRecordModel>>() {}.type)
                // view is null once the view has been destroyed, so a late response is parsed but
                // not applied.
                if (bus != null && view != null) {
                    if (HttpFunction.isSuccess(bus.code)) {
                        pkRecordModel = bus.data
                        tvPkSession.text=pkRecordModel.myResult.pk_num.toString()
                        // A success_rate of 62 shows as "62%", and the circle gets the same value
                        // as its progress.
                        tvPkWinRate.text=pkRecordModel.myResult.success_rate.toString()+"%"
                        tvPkEarning.text=Utility.formatNumber(pkRecordModel.myResult.all_mypkshell)
                        circlePkWinRate.setProgress(pkRecordModel.myResult.success_rate)
                        adapter.setNewData(bus.data.myList)
                        adapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.showToast(activity, bus.message)
                    }
                }
            }
        }
        // Returning false lets Handler.handleMessage run as well, and this anonymous Handler does
        // not override it.
        false
    })

    override fun onClick(v: View?) {
    if (v == btnBack){
        dismiss()
    }
    }

    private fun loadPkRecords() {
        // No request is sent when there is no user info, so the views stay as inflated.
        if (UserInfoManager.getUserInfo() != null) {
            HttpAction.getInstance().getPkRecord(AppConfig.PK_RECORD_URL, UserInfoManager.getUserIdtoString(), UserInfoManager.getToken(), object : HttpBusinessCallback() {
                // Only success is handled here, and other outcomes are left to
                // HttpBusinessCallback.
                override fun onSuccess(response: String) {
                    super.onSuccess(response)
                     handler.obtainMessage(261, response).sendToTarget()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_pk_record_fragment, null)
        val dialog = Dialog(activity!!, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)

        val window = dialog.window
        val p = window!!.attributes

        window.setWindowAnimations(R.style.pkdialoganim)
        p.gravity = Gravity.BOTTOM
        p.dimAmount = 0f
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        p.height = ScreenUtils.dp2px(context, 400f)
        window.attributes = p
        isCancelable = true
        return dialog
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pk_record_fragment, container, false)
    }

    private fun initRecyclerView(){

        rvPkRecord.layoutManager = LinearLayoutManager(context)
        adapter = PkRecordAdapter();
        rvPkRecord.adapter = adapter
        adapter.onItemClickListener = this

        btnBack.setOnClickListener(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        loadPkRecords()
    }




    override fun onDestroyView() {
        super.onDestroyView()
        // A null token matches every pending message, so a response posted after the view is gone
        // is dropped.
        handler.removeCallbacksAndMessages(null)
        circlePkWinRate.release()
    }
}
