/*
 * RecyclerView adapter that binds each ActiveTabModel row. It shows the cover image and time span,
 * and picks a status badge by comparing the current time in seconds with the model's start and end
 * times.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.model.ActiveTabModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ActiveAdapter extends CommonAdapter<ActiveTabModel> {
	public ActiveAdapter(Context context, int layoutId, List<ActiveTabModel> data) {
		super(context, layoutId, data);
	}

	@Override
	protected void convert(ViewHolder holder, final ActiveTabModel model, int position) {
		ImageView activeCover = holder.getView(R.id.activeCover);
		GlideHelper.loadImage(activeCover, model.getImg(), 30);
		holder.setText(R.id.activeTime, model.getTimespan());
		// Converted to seconds before comparing with start_time and end_time, which are parsed
		// from strings; a non-numeric value throws NumberFormatException. For example, with start
		// 900 and end 1100: now 1000 gives active_ing, now 1200 gives active_end, and now 800
		// gives active_star.
		long currentTime = System.currentTimeMillis() / 1000;
		if (currentTime > Long.valueOf(model.getEnd_time())) {
			holder.setImageDrawable(R.id.activeType, ContextCompat.getDrawable(mContext, R.drawable.active_end));
		} else if (currentTime < Long.valueOf(model.getEnd_time()) && currentTime > Long.valueOf(model.getStart_time())) {
			holder.setImageDrawable(R.id.activeType, ContextCompat.getDrawable(mContext, R.drawable.active_ing));
		} else if (currentTime < Long.valueOf(model.getStart_time())) {
			holder.setImageDrawable(R.id.activeType, ContextCompat.getDrawable(mContext, R.drawable.active_star));
		}
	}

}
