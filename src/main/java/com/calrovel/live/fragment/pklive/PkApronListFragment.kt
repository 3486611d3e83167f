/*
 * Shows a ranking as a bottom sheet, loaded from the PK info request for the room id in the
 * arguments. onCreate reads roomId and type. onViewCreated sets the title from type, builds the
 * adapter and starts loadAprons. The reply is forwarded from the network callback to a Handler as
 * message 261 and fed into the adapter there. A tap on a row passes that row's uid to the listener
 * given by setItemListener, then closes the sheet.
 */
package com.calrovel.live.fragment.pklive

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.calrovel.live.R
import com.calrovel.live.adapter.pk.PkApronRankAdapter
import com.calrovel.live.application.AppConfig
import com.calrovel.live.funaction.HttpAction
import com.calrovel.live.funaction.HttpFunction
import com.calrovel.live.http.HttpBusinessCallback
import com.calrovel.live.model.base.CommonParseModel
import com.calrovel.live.model.pk.PKCurrentResultModel
import com.calrovel.live.utils.JsonUtil
import com.calrovel.live.utils.ToastUtils
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.dialog_pk_apron_list.*

/**
 * PK守护榜：一方主播的贡献排行。type "1" 为我方，"2" 为对方；点击一行把该用户的uid交给监听者。
 */
class PkApronListFragment : DialogFragment(), BaseQuickAdapter.OnItemClickListener {

    interface PkApronItemListener {
        fun onApronItemSelected(uid: String)
    }

    companion object {
        private const val ROOM_ID_KEY = "roomId"
        private const val TYPE_KEY = "type"

        /**
         * A null roomId is stored as is, and loadAprons then returns without a request, leaving
         * the list empty.
         */
        fun newInstance(roomId: String?, type: String): PkApronListFragment {
            val fragment = PkApronListFragment()
            val bundle = Bundle()
            bundle.putString(ROOM_ID_KEY, roomId)
            bundle.putString(TYPE_KEY, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Held in a field, not the arguments, so an instance recreated by the fragment manager has no
    // listener until it is set again.
    private var itemListener: PkApronItemListener? = null
    private lateinit var adapter: PkApronRankAdapter
    private var roomId: String? = null
    // Stays "1" when there are no arguments or no type, so the title then reads as the own side.
    private var type = "1"

    fun setItemListener(listener: PkApronItemListener) {
        this.itemListener = listener
    }

    // The PK info asked for this room has the room's own side as thisUidData, whose topUid is the
    // ranking shown.
    private val handler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == 261) {
            val model = JsonUtil.getInstance().fromJson<CommonParseModel<PKCurrentResultModel>>(msg.obj.toString(), object : TypeToken<CommonParseModel<PKCurrentResultModel>>() {}.type)
            if (model != null) {
                if (HttpFunction.isSuccess(model.code)) {
                    // Missing data, a missing side or a missing list gives an empty list, which
                    // clears any earlier rows.
                    adapter.setNewData(model.data?.thisUidData?.topUid ?: ArrayList())
                } else {
                    ToastUtils.showToast(activity, model.message)
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because setStyle takes effect only before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle)
        arguments?.let {
            roomId = it.getString(ROOM_ID_KEY)
            type = it.getString(TYPE_KEY) ?: "1"
        }
    }

    // Uses the shared 400dp bottom sheet that PkExplainFragment also uses.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = pkBottomSheet()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pk_apron_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only "2" gives the opposing side's title; every other value gives the own side's title.
        tvApronTitle.text = if (type == "2") "对方守护榜" else "我方守护榜"
        rvPkApron.layoutManager = LinearLayoutManager(context)
        adapter = PkApronRankAdapter()
        rvPkApron.adapter = adapter
        adapter.onItemClickListener = this
        // The adapter is created before the request, so the handler always finds it initialised.
        loadAprons()
    }

    private fun loadAprons() {
        // Without a room or a logged-in user no request is sent and the list stays empty.
        if (roomId == null || UserInfoManager.getUserInfo() == null) {
            return
        }
        HttpAction.getInstance().getPkInfo(AppConfig.PK_INFO_URL, UserInfoManager.getUserIdtoString(), roomId, 0, UserInfoManager.getToken(), object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)
                // Moves the reply off the network callback and onto the handler's looper.
                handler.obtainMessage(261, response).sendToTarget()
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes the adapter's current data. A row without a uid is ignored and the
        // sheet stays open.
        val uid = this.adapter.data[position].uid ?: return
        itemListener?.onApronItemSelected(uid)
        // The listener is told before the sheet closes.
        dismiss()
    }
}
