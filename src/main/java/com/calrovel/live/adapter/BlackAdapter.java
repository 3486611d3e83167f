/*
 * Binds BlackListModel.ListBean rows: nickname, level badge, sex icon and avatar. A delete button
 * on each row passes that row's uid to the AdapterCallBack.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.alrato.live.R;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.BlackListModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.UserMemberLevel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BlackAdapter extends CommonAdapter<BlackListModel.ListBean> {
	private AdapterCallBack callBack;
	/**
	 * Shared across rows; getLevelBitmap turns each bean's level into its badge image.
	 */
	private UserMemberLevel memberLevel;

	public BlackAdapter(Context context, int layoutId, List<BlackListModel.ListBean> data, AdapterCallBack callBack) {
		super(context, layoutId, data);
		mContext = context;
		this.callBack = callBack;
		memberLevel = new UserMemberLevel(context);
	}

	@Override
	protected void convert(ViewHolder holder, final BlackListModel.ListBean bindapter, int position) {

		holder.setText(R.id.nickname, bindapter.getNickname());
		holder.setImageBitmap(com.calrovel.live.R.id.iconLv,memberLevel.getLevelBitmap(bindapter.getLevel()));
		// Sex "2" shows the female icon; any other value, including null, shows the male icon.
		if ("2".equals(bindapter.getSex())) {
			holder.setImageDrawable(com.calrovel.live.R.id.iconSex, ContextCompat.getDrawable(mContext, com.calrovel.live.R.drawable.female));
		} else {
			holder.setImageDrawable(com.calrovel.live.R.id.iconSex, ContextCompat.getDrawable(mContext, com.calrovel.live.R.drawable.male));
		}
		String avatar = bindapter.getAvatar();
		ImageView userIcon = (ImageView) holder.getView(com.calrovel.live.R.id.headImg);
		GlideHelper.loadAvatar(userIcon, avatar);
		// A null callBack makes the button inert. Otherwise the tap reports the uid bound in this
		// convert call.
		holder.setOnClickListener(com.calrovel.live.R.id.btnDelete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onItemCallback(bindapter.getUid());
				}
			}
		});
	}
}
