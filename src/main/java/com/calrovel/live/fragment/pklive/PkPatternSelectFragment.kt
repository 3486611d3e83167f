/*
 * Shows a bottom-anchored panel of four image buttons for starting a PK. The explain and record
 * buttons open their own dialogs. The model-select and match buttons open PKListFragment or
 * PkMatchingFragment with this fragment as their listener, so their results come back through the
 * callbacks here and are passed on to the PkPatternListener given by setListener. setListener has
 * to be called before any of those callbacks fire, because listener is lateinit and reading it
 * while unset throws.
 */
package com.calrovel.live.fragment.pklive

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrovel.live.R
import com.calrovel.live.utils.ScreenUtils
import kotlinx.android.synthetic.main.dialog_pk_pattern_select.*

/**
 * PK模式按钮面板
 */
class PkPatternSelectFragment : DialogFragment(), View.OnClickListener, PKListFragment.PKSelectListener, PkMatchingFragment.PkMatchListener {

    private lateinit var listener: PkPatternListener

    // Host-side callbacks: either a chosen opponent with id, name and PK type, or a cancellation
    // that carries the opponent id.
    interface PkPatternListener {
        fun onPatternSelected(pk_uid: String,pk_user_name: String,pk_type: String)
        fun onPatternCancelled(pk_uid: String)
    }

    // Passes on a request from the list dialog and also closes this panel, whereas onPkRequest
    // below passes it on without closing.
    override fun onPkRequested(uid: String,nickname: String,pkType: String) {
        listener.onPatternSelected(uid,nickname,pkType)
        dismiss()
    }

    override fun onMatchRefused(uid: String) {
        listener.onPatternCancelled(uid)
    }

    override fun onPkRequest(uid: String,nickname: String,pkType: String) {
        listener.onPatternSelected(uid,nickname,pkType)
    }

    companion object {
        fun newInstance(): PkPatternSelectFragment {
            return PkPatternSelectFragment()
        }
    }

    // Closes this panel only when the matching dialog passes true; false leaves it open.
    override fun onMatchFinished(dimss: Boolean) {
        if (dimss){
            dismiss()
        }
    }
    fun setListener(pkListener: PkPatternListener) {
        this.listener = pkListener
    }

    override fun onClick(v: View?) {

        if (v == ivPkExplain) {
            // Every child dialog is shown on this fragment's fragmentManager under the tag
            // "dialog", and the !! throws if the fragment is no longer attached.
            PkExplainFragment.newInstance().show(fragmentManager!!, "dialog")
        } else if (v == ivPkRecord) {
            PkRecordFragment.newInstance().show(fragmentManager!!, "dialog")
        } else if (v == ivPkModelSelect) {
            val fragment=PKListFragment.newInstance()
            fragment.setSelectListener(this)
            fragment.show(fragmentManager, "dialog")

        } else if (v == ivPkModelMatch) {
            val fragment=PkMatchingFragment.getInstance()
            fragment.setListener(this)
            fragment.show(fragmentManager!!, "dialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_pk_pattern_select, null)
        val dialog = Dialog(activity!!, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)

        val window = dialog.window
        val p = window!!.attributes

        window.setWindowAnimations(R.style.pkdialoganim)
        p.gravity = Gravity.BOTTOM
        // The sheet fills the width, is 240 dp tall and sits at the bottom with no dimming behind
        // it.
        p.dimAmount = 0f
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        p.height = ScreenUtils.dp2px(context, 240f)
        window.attributes = p
        isCancelable = true
        return dialog
    }



    // For a DialogFragment the view returned here becomes the dialog content, so the buttons wired
    // in onViewCreated come from this inflation.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pk_pattern_select, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        ivPkExplain.setOnClickListener(this)
        ivPkRecord.setOnClickListener(this)
        ivPkModelSelect.setOnClickListener(this)
        ivPkModelMatch.setOnClickListener(this)

    }
}
