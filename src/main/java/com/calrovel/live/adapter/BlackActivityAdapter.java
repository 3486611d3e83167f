/*
 * Binds blacklist rows from BlankListBean: nickname, level badge bitmap, sex icon and avatar. A
 * delete button on each row reports that row's uid to the AdapterCallBack.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.alrato.live.R;
import com.example.qiyu.comp_cardswipe.bean.BlankListBean;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.UserMemberLevel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Blacklist row for BlankListBean items. The nickname id comes from com.alrato.live.R and the other
 * ids from com.calrovel.live.R, so the layout must define both.
 */
public class BlackActivityAdapter extends CommonAdapter<BlankListBean> {
	/**
	 * Receives the uid of the row whose delete button is tapped. It may be null, in which case
	 * taps do nothing.
	 */
	private AdapterCallBack callBack;
	/**
	 * Built once per adapter from the constructor's context and reused to make the level bitmap
	 * for every row.
	 */
	private UserMemberLevel memberLevel;

	public BlackActivityAdapter(Context context, int layoutId, List<BlankListBean> data, AdapterCallBack callBack) {
		super(context, layoutId, data);
		mContext = context;
		this.callBack = callBack;
		memberLevel = new UserMemberLevel(context);
	}

	@Override
	protected void convert(ViewHolder holder, final BlankListBean bindapter, int position) {

		holder.setText(R.id.nickname, bindapter.getNickname());
		holder.setImageBitmap(com.calrovel.live.R.id.iconLv, memberLevel.getLevelBitmap(bindapter.getLevel()));
		// Every row gets the female drawable; the bean's sex is not read here.
		holder.setImageDrawable(com.calrovel.live.R.id.iconSex, ContextCompat.getDrawable(mContext, com.calrovel.live.R.drawable.female));
		String avatar = bindapter.getAvatar();
		ImageView userIcon = (ImageView) holder.getView(com.calrovel.live.R.id.headImg);
		GlideHelper.loadAvatar(userIcon, avatar);
		// The listener captures this row's bean, so a tap reports the uid bound in this convert
		// call.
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
