/*
 * Binds each PKListModel to a recycled item_pk_list row: nickname and uid as text, an anchor-star
 * badge, a member-level bitmap and an avatar loaded through GlideHelper. setAnchorStarLevel maps
 * the star string to a drawable and also decides whether the badge shows. Taps on the request-PK
 * button are registered as child clicks, so the owner of the adapter reacts to them through its
 * item-child click listener, not here.
 */
package com.calrovel.live.adapter.pk

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrovel.live.R
import com.calrovel.live.model.pk.PKListModel
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.UserMemberLevel
import java.util.ArrayList

class PKListAdapter : BaseQuickAdapter<PKListModel, BaseViewHolder>(R.layout.item_pk_list, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: PKListModel) {
        helper.setText(com.alrato.live.R.id.nickname, item.nickname)
        helper.setText(R.id.tv_user_id, item.uid)

        // setAnchorStarLevel is only called for a non-empty star. An empty star hides the star
        // view.
        if (!TextUtils.isEmpty(item.star)) {
            setAnchorStarLevel(helper.itemView.findViewById<ImageView>(R.id.iv_anchor_star), item.star)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.iv_anchor_star).visibility = View.GONE
        }

        helper.setImageBitmap(R.id.icon_lv, UserMemberLevel(mContext).getLevelBitmap(item.level))


        val guardianship_level = helper.getView<View>(R.id.iv_head_img) as ImageView
        GlideHelper.loadAvatar(guardianship_level, item.avatar)

        // Registering this id on every bind makes BaseQuickAdapter forward taps on the button to
        // its item-child click listener together with the row position.
        helper.addOnClickListener(R.id.tv_request_pk)
    }

    /**
     * Visibility is reset to VISIBLE first because rows are recycled and an earlier item may have
     * left the badge hidden. Only the exact strings "1" to "6" pick a drawable, so "0", "7" or "3
     * " all fall to else and hide the badge.
     */
    private fun setAnchorStarLevel(view: View, str: String) {
        view.visibility = View.VISIBLE
        when (str) {
            "1" -> {
                view.setBackgroundResource(R.drawable.anchor_level_1)
            }
            "2" -> {
                view.setBackgroundResource(R.drawable.anchor_level_2)
            }
            "3" -> {
                view.setBackgroundResource(R.drawable.anchor_level_3)
            }
            "4" -> {
                view.setBackgroundResource(R.drawable.anchor_level_4)
            }
            "5" -> {
                view.setBackgroundResource(R.drawable.anchor_level_5)
            }
            "6" -> {
                view.setBackgroundResource(R.drawable.anchor_level_6)
            }
            else -> {
                view.visibility = View.GONE
            }
        }
    }

}
