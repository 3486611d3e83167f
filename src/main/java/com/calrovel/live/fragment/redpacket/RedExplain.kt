/*
 * Shows an explanation dialog that closes when the user taps either the close icon or the back
 * text. onCreate applies a translucent, untitled style before any view exists. onCreateView
 * inflates the layout and registers the fragment itself as the click listener for both views, so
 * every tap is routed through onClick.
 */
package com.calrovel.live.fragment.redpacket

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.calrovel.live.R

/**
 * @title 红包说明
 */
@NBSInstrumented
class RedExplain : DialogFragment(), View.OnClickListener {
    /**
     * Only the two wired ids dismiss the dialog; any other view, or a null view, is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                dismiss()
            }
            R.id.tv_back -> {
                dismiss()
            }
        }
    }


    companion object {
        //新建实例
        fun newInstance(): RedExplain {
            return RedExplain()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because DialogFragment reads it when it builds the dialog, which
        // happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentNoTitle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_red_packet_explain, container, false)
        val ivClose = view.findViewById<View>(R.id.iv_close)
        val tvBack = view.findViewById<View>(R.id.tv_back)
        ivClose.setOnClickListener(this)
        tvBack.setOnClickListener(this)
        return view
    }

}
