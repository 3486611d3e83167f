/*
 * Binds MangerModel rows: nickname, a 添加时间 line built from join_time, and avatar. A delete button
 * on each row hands that row's uid to the AdapterCallBack.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BlackListAdapter extends CommonAdapter<MangerModel> {
	private AdapterCallBack callBack;
	private UserMemberLevel memberLevel;

	public BlackListAdapter(Context context, int layoutId, List<MangerModel> data, AdapterCallBack callBack) {
		super(context, layoutId, data);
		mContext = context;
		this.callBack = callBack;
		memberLevel = new UserMemberLevel(context);
	}

	@Override
	protected void convert(ViewHolder holder, final MangerModel bindapter, int position) {

		holder.setText(R.id.tvBlackNickname, bindapter.getNickname());
		// join_time is parsed with Long.parseLong before Utility.formatTime, so a null or
		// non-numeric value throws NumberFormatException and fails the bind.
		holder.setText(R.id.tvBlackSignature, "添加时间 " + Utility.formatTime(Long.parseLong(bindapter.getJoin_time())));

		String avatar = bindapter.getAvatar();
		ImageView userIcon = (ImageView) holder.getView(R.id.ivBlackAvatar);
		GlideHelper.loadAvatar(userIcon, avatar);
		// Taps are ignored while callBack is null, and the uid comes from the bean captured for
		// this row.
		holder.setOnClickListener(R.id.btnBlackDelete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onItemCallback(bindapter.getUid());
				}
			}
		});
	}

}
