/*
 * Shows a list of recently browsed entries. Each row shows a live marker when status is 1, shows
 * the host's avatar and name from the entry's live data, and reports a row tap to the listener.
 * updateData swaps in a new list and clearData empties the current one, and both refresh the view.
 * getItemCount treats a null list as empty.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.calrovel.live.R;
import com.calrovel.live.model.SearchBroweModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SearchBrowseAdapter extends CommonAdapter<SearchBroweModel> {

    /**
     * Optional; a tap with no listener set is ignored.
     */
    private searchBrowseListener browseListener;


    /**
     * The list is raw-typed, so its elements are taken to be SearchBroweModel when bound.
     */
    public SearchBrowseAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    /**
     * 清空最近浏览数据
     */
    public void clearData(){
        // A null list stays null; there is nothing to clear.
        if(this.mDatas == null){
            return;
        }
        // Clears the held list in place, so a list passed to updateData is emptied for its owner
        // too, since it is kept by reference.
        this.mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, which updateData(null) would store.
        return this.mDatas == null ? 0 : this.mDatas.size();
    }

    //外部监听器接口
    public interface searchBrowseListener{
        void onBrowseItemClick(SearchBroweModel model);

    }

    public void setBrowseListener(searchBrowseListener browseListener) {
        this.browseListener = browseListener;
    }

    /**
     * 更新最近浏览数据
     */
    public void updateData(List<SearchBroweModel> newData){
        // Stores the reference without copying, so changes the caller makes later show up on the
        // next refresh.
        this.mDatas = newData;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, final SearchBroweModel model, int position) {

        TextView tv_name = (TextView) holder.getView(R.id.tv_search_browse_name);
        TextView tv_live =  (TextView)holder.getView(R.id.tv_search_browse_live);
        ImageView iv_head = (ImageView) holder.getView(R.id.iv_search_browse_head);
        if(model.getStatus() == 1) {
            tv_live.setVisibility(View.VISIBLE);
        }else{
            tv_live.setVisibility(View.GONE);
        }
        // Without livedata or a host, the avatar and name are cleared, so a recycled row does not keep the
        // previous values.
        if(model.getLivedata() != null && model.getLivedata().getHost() != null){
            GlideHelper.loadHeadImage(iv_head,model.getLivedata().getHost().getAvatar());
            tv_name.setText(model.getLivedata().getHost().getUsername());
        }else{
            GlideHelper.loadHeadImage(iv_head, null);
            tv_name.setText("");
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(browseListener != null){
                    browseListener.onBrowseItemClick(model);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
