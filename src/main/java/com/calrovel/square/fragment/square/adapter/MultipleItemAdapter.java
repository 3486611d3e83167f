/*
 * Binds each pushed image of an anchor post into one of three registered layouts, chosen by the
 * item's view type, which BaseMultiItemQuickAdapter takes from the model. Every type does the same
 * two things on its own image view: it registers the view for child clicks, so a tap reaches the
 * adapter's OnItemChildClickListener, and it loads the model's pushImg through GlideHelper.
 */
package com.calrovel.square.fragment.square.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.qiyu.squaremodel.R;
import com.calrovel.square.fragment.square.bean.AnchorPushImgModel;
import com.calrovel.square.fragment.square.util.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class MultipleItemAdapter extends BaseMultiItemQuickAdapter<AnchorPushImgModel, BaseViewHolder> {
    public MultipleItemAdapter(List<AnchorPushImgModel> pushImgModels) {
        super(pushImgModels);
        //添加需要用到的类型
        addItemType(TYPE_ONE, R.layout.item_ones);
        addItemType(TYPE_TWO, R.layout.item_twos);
        addItemType(TYPE_THREE, R.layout.item_threse);

        new ArrayList<>();

    }

    /**
     * These values must match what AnchorPushImgModel reports as its item type; the constructor
     * maps each one to its layout.
     */
    public final static int TYPE_ONE = 0;
    public final static int TYPE_TWO = 1;
    public final static int TYPE_THREE = 2;

    @Override
    protected void convert(BaseViewHolder helper, AnchorPushImgModel item) {

        switch (helper.getItemViewType()) {
            case TYPE_ONE:
                helper.addOnClickListener(R.id.img_itemone);
                GlideHelper.loadImage((ImageView) helper.getView(R.id.img_itemone),item.getPushImg(),8);
                break;
            case TYPE_TWO:
                helper.addOnClickListener(R.id.img_itemtwo);
                GlideHelper.loadImage((ImageView) helper.getView(R.id.img_itemtwo),item.getPushImg(),8);
                break;
            case TYPE_THREE:
                helper.addOnClickListener(R.id.img_item_three);
                GlideHelper.loadImage((ImageView) helper.getView(R.id.img_item_three),item.getPushImg(),8);
                break;
            // A type with no case leaves the row as inflated, with no click listener and no image.
            default:
                break;
        }

    }
}
