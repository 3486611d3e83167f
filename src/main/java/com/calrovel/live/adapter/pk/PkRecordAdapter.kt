/*
 * Shows one PK history row per MyListBean: a win or lose badge, the opponent's avatar and
 * nickname, and this user's earned amount after the prefix "星光:".
 */
package com.calrovel.live.adapter.pk

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrovel.live.R
import com.calrovel.live.model.pk.PkRecordModel
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.Utility
import java.util.ArrayList

/**
 * PK记录
 */
class PkRecordAdapter : BaseQuickAdapter<PkRecordModel.MyListBean, BaseViewHolder>(R.layout.item_pk_record, ArrayList()) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: PkRecordModel.MyListBean) {
        val pkResultIv = helper.itemView.findViewById<ImageView>(R.id.pkResult)
        // Only the exact string "1" counts as a win. Any other value, null included, shows the
        // lose badge.
        if ("1" == item.pkResult) {
            pkResultIv.setBackgroundResource(R.drawable.pk_record_win)
        } else {
            pkResultIv.setBackgroundResource(R.drawable.pk_record_lose)
        }

        GlideHelper.loadAvatar(helper.itemView.findViewById(R.id.pkImg), item.pkUidAvatar)

        helper.itemView.findViewById<TextView>(R.id.tvPkName).text = item.pkUidNickname

        helper.itemView.findViewById<TextView>(R.id.tvPkEarnings).text = "星光:" + Utility.formatNumber(item.myPkShell)
    }


}
