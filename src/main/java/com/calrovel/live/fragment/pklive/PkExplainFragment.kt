/*
 * Shows the PK rules as a bottom sheet whose back button dismisses it. The file also holds
 * pkBottomSheet, the window set-up that this fragment and PkApronListFragment both return from
 * onCreateDialog.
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
import kotlinx.android.synthetic.main.dialog_pk_explain.*

/**
 * PK说明：PK玩法的规则说明
 */
class PkExplainFragment : DialogFragment() {

    companion object {
        fun newInstance(): PkExplainFragment {
            return PkExplainFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = pkBottomSheet()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pk_explain, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The back button only dismisses the sheet.
        btnBack.setOnClickListener { dismiss() }
    }
}

/** The bottom sheet of the PK panels, 400dp tall, as PkPatternSelectFragment shows itself. */
internal fun DialogFragment.pkBottomSheet(): Dialog {
    // activity!! throws when the fragment is not attached; onCreateDialog normally runs while
    // attached.
    val dialog = Dialog(activity!!, R.style.ActionSheetDialogStyle)
    val window = dialog.window
    val p = window!!.attributes

    window.setWindowAnimations(R.style.pkdialoganim)
    p.gravity = Gravity.BOTTOM
    // No dimming, so the screen behind stays fully visible.
    p.dimAmount = 0f
    p.width = ViewGroup.LayoutParams.MATCH_PARENT
    // 400dp converted to pixels by ScreenUtils.dp2px, so the sheet has the same physical height on
    // every density.
    p.height = ScreenUtils.dp2px(context, 400f)
    // The edited attributes are assigned back to the window so that gravity, width and height
    // apply.
    window.attributes = p
    // The sheet can be dismissed with the back key.
    isCancelable = true
    return dialog
}
