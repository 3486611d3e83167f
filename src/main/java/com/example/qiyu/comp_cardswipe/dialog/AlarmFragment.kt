/*
 * Shows a dialog with a text message and two buttons, and reports which button was tapped to a
 * listener the caller supplies. The caller sets the message and clickItem before the dialog
 * appears. Once the layout is inflated, init copies the message into the text view and wires both
 * buttons. Each button passes its code to the listener and then dismisses the dialog.
 */
package com.example.qiyu.comp_cardswipe.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.example.qiyu.comp_cardswipe.R
import kotlinx.android.synthetic.main.alarm_dialog.*

class AlarmFragment : DialogFragment(){
    lateinit var clickItem: ClickItem
    interface ClickItem {
        fun clickItem(type: Int)
    }

    private var alarmcontent : String = ""
    fun getAlarmcontent(): String{
        return alarmcontent;
    }
    fun setAlarmcontent(alarmcontent:String){
        this.alarmcontent  = alarmcontent
    }

    fun setAlarmContent(content: String) {
        alarmcontent = content
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 加载到对话框
        return inflater.inflate(R.layout.alarm_dialog, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }
    // Runs from onActivityCreated, after onCreateView, so the synthetic references can find the
    // inflated widgets. The message is copied only once, so a message set after this call is not
    // shown.
    fun init(){
        tv_alarmcontent.text = alarmcontent

        tv_timeout_cancel.setOnClickListener {
            clickItem?.clickItem(1)
            this@AlarmFragment.dismiss()
        }
        tv_timeout_sure.setOnClickListener {
            clickItem?.clickItem(2)
            this@AlarmFragment.dismiss()
        }
    }
    override fun onStart() {
        super.onStart()
    }

}
