/*
 * Binds each discover entry to its picture and title, and makes the whole row open its link. A tap
 * wraps the href and title in a WebTransportModel, puts it in a Bundle under "msgBanner" and
 * starts WebActivity with it. Entries with no href stay inert.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.model.FoundModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Entries of the discover page: a picture and a title; tapping an entry with a link opens it in
 * WebActivity.
 */
public class FoundAdapter extends CommonAdapter<FoundModel> {

    public FoundAdapter(Context context, int layoutId, List<FoundModel> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(ViewHolder holder, final FoundModel model, int position) {
        GlideHelper.loadImage((ImageView) holder.getView(R.id.iv_found_img), model.getImg(), 8);
        holder.setText(R.id.tv_found_title, model.getTitle());
        // The listener sits on the whole row view and captures the model bound now, so recycled
        // rows open their current entry.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a null and an empty href end the tap here.
                if (TextUtils.isEmpty(model.getHref())) {
                    return;
                }
                WebTransportModel webModel = new WebTransportModel();
                webModel.url = model.getHref();
                webModel.title = model.getTitle();
                Intent intent = new Intent(mContext, WebActivity.class);
                Bundle bundle = new Bundle();
                // Stored as a Serializable under "msgBanner"; the receiving side has to read that
                // same key.
                bundle.putSerializable("msgBanner", webModel);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
