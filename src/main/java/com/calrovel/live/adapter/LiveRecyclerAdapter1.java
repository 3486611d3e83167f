/*
 * Binds LiveModel items into rows showing a square cover one third of the screen width, the
 * iv_scret_img marker, an optional family label and the host nickname. CommonAdapter calls convert
 * for each bound position; the adapter keeps no state beyond the context.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.ScreenUtils;
import com.galmeto.base.bean.live.LiveModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

    public class LiveRecyclerAdapter1 extends CommonAdapter<LiveModel> {
        private Context context;
        public LiveRecyclerAdapter1(Context context, int layoutId, List<LiveModel> datas) {
            super(context, layoutId, datas);
            this.context=context;
        }
        @Override
        protected void convert(ViewHolder holder, LiveModel liveModel ,final int position) {
            ViewGroup.LayoutParams coverParams=holder.getView(R.id.live_cover).getLayoutParams();
            // With getScreenWidth at 1080 the cover becomes 360 by 360.
            coverParams.height=ScreenUtils.getScreenWidth(context)/3;
            coverParams.width=ScreenUtils.getScreenWidth(context)/3;
            holder.getView(R.id.live_cover).setLayoutParams(coverParams);
            GlideHelper.loadCover((ImageView) holder.getView(R.id.live_cover),liveModel.getCover());

            // Only the exact string "1" shows iv_scret_img.
            if (liveModel.getRoom_password()!=null&&liveModel.getRoom_password().equals("1")){
                holder.getView(R.id.iv_scret_img).setVisibility(View.VISIBLE);
            }else {
                holder.getView(R.id.iv_scret_img).setVisibility(View.GONE);
            }
            String family =  liveModel.getFamily();
            // The label is hidden for null, empty or the literal "暂无公会"; any other family text is
            // shown.
            if (family!=null&&!family.equals("")&&!family.equals("暂无公会")){
                holder.setVisible(R.id.textView3, true);
                holder.setText(R.id.textView3, family);
            }else {
                holder.setVisible(R.id.textView3, false);
            }
            holder.setText(com.alrato.live.R.id.nickname,liveModel.getHost().getUsername());

        }
}
