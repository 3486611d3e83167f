/*
 * Feeds a vertical pager that repeats its list without end. It reports Int.MAX_VALUE items
 * whenever data is non-empty and maps every position back into the list with modulo, so covers and
 * view types cycle.
 */
package com.calrovel.live.room.viewpage

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrovel.live.R
import com.calrovel.live.utils.Gilde.GlideHelper
import com.galmeto.base.bean.live.LiveModel

class VerticalAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_vertical_page) {
    override fun convert(helper: BaseViewHolder?, item: LiveModel?) {
        helper?.setVisible(R.id.iv_cover, true)
        GlideHelper.loadImage(helper?.getView(R.id.iv_cover), item?.cover)
    }

    override fun getItemCount(): Int {
        // Empty data reports zero items, so the modulo in the lookups below is never asked to
        // divide by zero. For example, with 3 items, position 7 maps to index 1.
        return if (data.isEmpty()) 0 else Int.MAX_VALUE
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position % data.size)
    }

    override fun getItem(position: Int): LiveModel? {
        return data[position % data.size]
    }


}
