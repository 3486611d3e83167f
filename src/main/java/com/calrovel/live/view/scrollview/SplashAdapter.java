/*
 * A RecyclerView adapter that presents an effectively endless run of identical splash rows. Each
 * holder inflates item_splash and finds its background image, binding leaves the row as inflated,
 * and the item count is Integer.MAX_VALUE.
 */
package com.calrovel.live.view.scrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.ScreenUtils;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.ViewHolder> {
    private int screenWidth;
    public SplashAdapter(Context mContext) {
        screenWidth = ScreenUtils.getScreenWidth(mContext);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bgImage;

        public ViewHolder(View view) {
            super(view);
            bgImage = (ImageView) view.findViewById(R.id.item_bg);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splash, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


    }

    //虚拟成无限条数据
    @Override
    public int getItemCount() {
        // With the largest int as the count, scrolling never reaches the last position in
        // practice. Positions carry no data, since binding ignores them.
        return Integer.MAX_VALUE;
    }
}
