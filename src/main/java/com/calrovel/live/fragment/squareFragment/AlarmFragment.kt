/*
 * Shows a centred prompt with a message and two buttons, reports which button was tapped through a
 * callback, and then closes. The caller must assign clickItem and the message before init runs.
 * init reads alarmcontent only once, so text set later is not shown.
 */
package com.calrovel.live.fragment.squareFragment

import android.view.View

import com.calrovel.live.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.alarm_dialog.*

/**
 * 提示对话框：显示提示内容，带取消(1)和确认(2)按钮
 */
class AlarmFragment : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    // If this is never assigned, tapping either button throws UninitializedPropertyAccessException
    // before the dialog can dismiss.
    lateinit var clickItem: ClickItem
    var alarmcontent: String = ""

    override fun getViewLayoutId(): Int {
        return R.layout.alarm_dialog
    }

    override fun init() {
        // Text is copied into the view only here, so the empty default shows when no content was
        // set first.
        tv_alarmcontent.setText(alarmcontent)
        tv_timeout_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickItem.clickItem(1)
                dismiss()
            }
        })
        tv_timeout_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickItem.clickItem(2)
                dismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setAlarmContent(content: String) {
        this.alarmcontent = content
    }

    interface ClickItem {
        fun clickItem(type: Int)
    }


}
