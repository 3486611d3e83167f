/*
 * Binds red-packet list rows. For each item it sets the title, info line and button from the
 * item's red type, and writes a type tag back onto the model that marks which action the row
 * stands for. A positive remaining time turns the row into a countdown row and starts the row's
 * countdown view. When that countdown ends, the listener retags the item and records its id, so
 * later binds treat it as having no time left. The button is registered with the base adapter,
 * which sends its taps to the child-click listener.
 */
package com.calrovel.live.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrovel.live.R;
import com.calrovel.live.model.RedPacketModel;
import com.calrovel.live.view.CountdownView.CountdownTime;
import com.calrovel.live.view.CountdownView.CountdownView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RedPacketListAdapter extends BaseQuickAdapter<RedPacketModel, BaseViewHolder> {

    /**
     * Type tags that convert and the countdown-over listener write onto each model.
     */
    private static final String redPacketType = "red_packet";
    private static final String shareAnchorType = "share_anchor";
    private static final String sendGiftType = "send_gift";
    private static final String packetRecordType = "packet_record";
    private static final String countdownTimeEndType = "countdown_time_end";

    /**
     * Ids of items whose countdown has already ended; these are bound with no time left.
     */
    private final Set<Object> countdownOverIds = new HashSet<>();

    public RedPacketListAdapter(@Nullable List<RedPacketModel> data) {
        super(R.layout.item_red_packet_list, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketModel item) {
        // Registers the button so that its taps go to the adapter's child-click listener rather
        // than to the row.
        helper.addOnClickListener(R.id.btn_packet);
        // Both times come from the model, so the result is in their shared unit: end 1000 and now
        // 940 give 60. Any positive remainder takes precedence over the received flag.
        // An item whose countdown has already ended counts as having no time left.
        Long remainingTime = countdownOverIds.contains(item.getId()) ? 0L : item.getEnd_time() - item.getNow();
        // Red types 0, 1 and 2 are handled. Any other value sets no text or type here, though the
        // countdown below may still start.
        switch (item.getRed_type()) {
            case 0:
                //普通
                helper.setText(R.id.tv_Nickname, item.getNickname() + "\u7684\u666e\u901a\u7ea2\u5305");
                helper.getView(R.id.tv_packet_info).setVisibility(View.GONE);
                helper.setText(R.id.btn_packet, "\u62a2\u7ea2\u5305");
                helper.setBackgroundRes(R.id.btn_packet, R.drawable.btn_click_red_packet_list_bg);
                //倒计时时间>0
                if (remainingTime > 0) {
                    // The countdown tag wins over the received flag, and the button keeps the text
                    // set above.
                    item.setType(countdownTimeEndType);
                } else {
                    if (item.getReceived() == 0) {
                        //未领取
                        helper.setText(R.id.btn_packet, "\u62a2\u7ea2\u5305");
                        item.setType(redPacketType);
                    } else {
                        helper.setText(R.id.btn_packet, "\u5df2\u62a2\u8fc7");
                        item.setType(packetRecordType);
                    }
                }
                break;
            case 1:
                //分享领取红包
                helper.setText(R.id.tv_Nickname, item.getNickname() + "\u7684\u5206\u4eab\u7ea2\u5305");
                helper.setText(R.id.tv_packet_info, "\u5206\u4eab\u4e3b\u64ad\u5373\u53ef\u9886\u53d6");
                helper.setVisible(R.id.tv_packet_info, true);
                // The countdown and received checks apply only when can_recevice is 1. Any other
                // value shows the share prompt with the alternate background.
                if (item.getCan_recevice() == 1) {
                    //分享后领取
                    helper.setText(R.id.btn_packet, "\u62a2\u7ea2\u5305");
                    helper.setBackgroundRes(R.id.btn_packet, R.drawable.btn_click_red_packet_list_bg);
                    //倒计时时间>0
                    if (remainingTime > 0) {
                        item.setType(countdownTimeEndType);
                    } else {
                        //未领取
                        if (item.getReceived() == 0) {
                            helper.setText(R.id.btn_packet, "\u62a2\u7ea2\u5305");
                            item.setType(redPacketType);
                        } else {
                            helper.setText(R.id.btn_packet, "\u5df2\u62a2\u8fc7");
                            item.setType(packetRecordType);
                        }
                    }

                } else {
                    //未分享
                    helper.setText(R.id.btn_packet, "\u53bb\u5206\u4eab");
                    helper.setBackgroundRes(R.id.btn_packet, R.drawable.btn_click_red_packet_list_bg_un);
                    item.setType(shareAnchorType);
                }

                break;
            case 2:
                //送礼领取红包
                helper.setText(R.id.tv_Nickname, item.getNickname() + "\u7684\u9001\u793c\u7ea2\u5305");
                helper.setText(R.id.tv_packet_info, "\u7ed9\u4e3b\u64ad\u9001\u793c\u5373\u53ef\u9886\u53d6");
                helper.setVisible(R.id.tv_packet_info, true);
                // Same rule as red type 1, except that the gift prompt replaces the share prompt
                // when can_recevice is not 1.
                if (item.getCan_recevice() == 1) {
                    //送礼领取
                    helper.setText(R.id.btn_packet, "\u62a2\u7ea2\u5305");
                    helper.setBackgroundRes(R.id.btn_packet, R.drawable.btn_click_red_packet_list_bg);
                    //倒计时时间>0
                    if (remainingTime > 0) {
                        item.setType(countdownTimeEndType);
                    } else {
                        //未领取
                        if (item.getReceived() == 0) {
                            helper.setText(R.id.btn_packet, "\u62a2\u7ea2\u5305");
                            item.setType(redPacketType);
                        } else {
                            helper.setText(R.id.btn_packet, "\u5df2\u62a2\u8fc7");
                            item.setType(packetRecordType);
                        }
                    }
                } else {
                    //未送礼
                    helper.setText(R.id.btn_packet, "\u53bb\u9001\u793c");
                    helper.setBackgroundRes(R.id.btn_packet, R.drawable.btn_click_red_packet_list_bg_un);
                    item.setType(sendGiftType);
                }
                break;
        }
        // This check runs after the switch, so the countdown also starts for rows that ended as
        // share or gift prompts and for unknown red types.
        if (remainingTime > 0) {
            CountdownView countdownView = helper.getView(R.id.tv_countdown);
            // The view is given the item id and the adapter position; the position it reports back
            // when time runs out is what the listener uses to find the item.
            countdownView.startCountdown(remainingTime, item.getId(), helper.getAdapterPosition());
            countdownView.setTiemOverListener(new CountdownTime.OnTimeCountdownOverListener() {
                @Override
                public void onCountdownOver(int position) {
                    // The try block means an out-of-range position, for example after the list
                    // shrank, is printed instead of thrown.
                    try {
                        // The next convert sees a remaining time of 0 and picks the tag from the
                        // received flag, overwriting this one. No notify is issued, so the row's
                        // views change only on its next bind.
                        getData().get(position).setType(redPacketType);
                        countdownOverIds.add(getData().get(position).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
