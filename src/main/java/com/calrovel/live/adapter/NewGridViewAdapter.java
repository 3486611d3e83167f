package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.galmeto.base.bean.live.GiftModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * One page (pageIndex) of the gift panel's grid: image, name and price of each gift. The gift
 * selected on this page is marked, and each time it is bound it is reported to the listener as
 * the gift to send, one at a time.
 */
public class NewGridViewAdapter extends CommonAdapter<GiftModel> {
    private final int pageIndex;
    private final int pageSize;
    private final OnClickItemListener listener;
    private String selectedGiftId;

    public interface OnClickItemListener {
        void onGiftClick(String count, GiftModel giftData);

        void onMultiClick(String cid, int click);
    }

    public NewGridViewAdapter(Context context, int layoutId, List<GiftModel> datas, int pageIndex, int pageSize, OnClickItemListener listener) {
        super(context, layoutId, datas);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    /**
     * Marks the gift giftId at selectPosition (counted over all pages) when selected is true and
     * page is this adapter's page; otherwise this page shows no mark.
     */
    public void setSelection(int page, int selectPosition, boolean selected, String giftId) {
        int inPage = selectPosition - pageIndex * pageSize;
        if (selected && page == pageIndex && inPage >= 0 && inPage < mDatas.size()
                && mDatas.get(inPage).getId().equals(giftId)) {
            selectedGiftId = giftId;
        } else {
            selectedGiftId = null;
        }
    }

    public void clearSelection() {
        selectedGiftId = null;
    }

    @Override
    protected void convert(ViewHolder holder, GiftModel gift, int position) {
        GlideHelper.loadImage((ImageView) holder.getView(R.id.iv_gift_img), gift.getImg());
        holder.setText(R.id.tv_grid_gift_name, gift.getName());
        holder.setText(R.id.tv_gift_price, gift.getPrice() + "金币");
        boolean selected = gift.getId().equals(selectedGiftId);
        holder.getConvertView().setBackgroundResource(selected ? R.drawable.shape_gift_selected : 0);
        if (selected && listener != null) {
            listener.onGiftClick("1", gift);
            listener.onMultiClick(gift.getCid(), "1".equals(gift.getMulti_click()) ? 1 : 0);
        }
    }
}
