/*
 * Fills item_pk_apron_rank rows for a ranking list of PKApronModel entries: avatar, position
 * number, nickname, a "星光" amount, a VIP badge and a level icon. The rank is worked out from the
 * item's place in the adapter's data list. The level icon is found by building a drawable name
 * from the level value.
 */
package com.calrovel.live.adapter.pk

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrovel.live.R
import com.calrovel.live.model.pk.PKApronModel
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.ScreenUtils
import com.calrovel.live.utils.Utility
import java.util.ArrayList

class PkApronRankAdapter : BaseQuickAdapter<PKApronModel, BaseViewHolder>(R.layout.item_pk_apron_rank, ArrayList()) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: PKApronModel) {
        val headImg = helper.itemView.findViewById<ImageView>(R.id.iv_apron_head_img)
        GlideHelper.loadAvatar(headImg, item.avatar)


        val rankTv = helper.itemView.findViewById<TextView>(R.id.tv_pk_apron_rank)
        // Rank is the item's index in data plus one, so the third entry shows "3". It follows the
        // current order of the data list, not any field of the model.
        rankTv.text = (data.indexOf(item) + 1).toString()


        val nicknameTv = helper.itemView.findViewById<TextView>(R.id.nickname)
        nicknameTv.text = item.nickname


        val starTv = helper.itemView.findViewById<TextView>(R.id.tv_apron_shell)
        starTv.text = "星光" + Utility.formatNumber(item.shell)


        val vipLevel = helper.itemView.findViewById<ImageView>(R.id.iv_apron_vip_level)
        setVipLevelIcon(item.vip_level, vipLevel)


        // The drawable is looked up by name, so level "5" asks for drawable
        // "level_treasure_icon_5".
        helper.itemView.findViewById<ImageView>(R.id.icon_apron_lv)
                .setBackgroundResource(ScreenUtils.getResourceId(mContext, "drawable", "level_treasure_icon_" + item.level))

    }


    /**
     * VIP等级icon
     */
    private fun setVipLevelIcon(str: String, view: ImageView) {
        // Reset to VISIBLE because recycled rows may carry a hidden badge. Only "1" to "4" set an
        // icon, and any other value hides the view.
        view.visibility = View.VISIBLE
        when (str) {
            "1" -> {
                view.setBackgroundResource(R.drawable.icon_vip_general_small)
            }
            "2" -> {
                view.setBackgroundResource(R.drawable.icon_vip_gold_small)
            }
            "3" -> {
                view.setBackgroundResource(R.drawable.icon_vip_diamond_small)
            }
            "4" -> {
                view.setBackgroundResource(R.drawable.icon_vip_supremacy_small)
            }
            else -> {
                view.visibility = View.GONE
            }
        }
    }

}
