package com.calrovel.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.model.HonorModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Rows of medals (type "1") or entry effects (type "2"): picture, name and a button by status.
 * Status "1" is in use (the button takes it off), "2" is owned and not in use (the button puts
 * it on), anything else is not owned yet (no action).
 */
public class HonorListAdapter extends BaseQuickAdapter<HonorModel, BaseViewHolder> {

    /**
     * Told of a tap on the button of an owned item. The HonorFragment names of the arguments
     * stand for: the item's current status ("1" or "2", which the server toggles and HonorControl
     * reads as the new state), the item's id, and its picture.
     */
    public interface HonorUseListener {
        void onUse(String honorId, String targetUid, String conversationId);
    }

    private final String type;
    private HonorUseListener honorUseListener;

    public HonorListAdapter(List<HonorModel> data, String type) {
        super(R.layout.item_honor_list, data);
        this.type = type;
    }

    public void setHonorUseListener(HonorUseListener listener) {
        this.honorUseListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HonorModel item) {
        GlideHelper.loadImage((ImageView) helper.getView(R.id.iv_honor_img), item.getImg());
        helper.setText(R.id.tv_honor_name, item.getName());
        TextView useButton = (TextView) helper.getView(R.id.tv_honor_use);
        boolean medal = "1".equals(type);
        if ("1".equals(item.getStatus())) {
            useButton.setText(medal ? "取消佩戴" : "取消使用");
            useButton.setEnabled(true);
        } else if ("2".equals(item.getStatus())) {
            useButton.setText(medal ? "佩戴" : "使用");
            useButton.setEnabled(true);
        } else {
            useButton.setText("未获得");
            useButton.setEnabled(false);
        }
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (honorUseListener != null) {
                    honorUseListener.onUse(item.getStatus(), item.getId(), item.getImg());
                }
            }
        });
    }
}
