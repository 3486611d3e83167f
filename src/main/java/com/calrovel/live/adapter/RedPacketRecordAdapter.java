/*
 * Binds one row per packet-record entry: nickname, the formatted amount with a fixed suffix,
 * avatar, and two badges. One badge follows the entry's big flag. The other shows only when the
 * entry's uid equals the signed-in user's id string.
 */
package com.calrovel.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrovel.live.R;
import com.calrovel.live.model.RedPacketRecordModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;

public class RedPacketRecordAdapter extends BaseQuickAdapter<RedPacketRecordModel.ListBean, BaseViewHolder> {

    public RedPacketRecordAdapter() {
        super(R.layout.item_packet_record_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketRecordModel.ListBean item) {
        helper.setText(R.id.tv_Nickname, item.getNickname());
        helper.setText(R.id.tv_packet_coins, Utility.formatAmount(item.getAmount()) + "\u661f\u5e01");
        // Both branches set visibility explicitly, so a recycled row does not keep the badge of
        // the entry it showed before.
        if (item.isIs_big()) {
            helper.setVisible(R.id.iv_best_luck,true);
        } else {
            helper.setVisible(R.id.iv_best_luck,false);
        }
        // The user's id string is the receiver of equals, so an entry with a null uid just hides
        // the badge.
        if (UserInfoManager.INSTANCE.getUserIdtoString().equals(item.getUid())) {
            helper.setVisible(R.id.iv_mine,true);
        } else {
            helper.setVisible(R.id.iv_mine,false);
        }
        GlideHelper.loadAvatar((ImageView) helper.getView(R.id.iv_cover), item.getAvatar());
    }

}
