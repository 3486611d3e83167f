/*
 * Lists past search strings, one text per row, and passes the tapped string to an optional
 * listener. updateData replaces the list reference and clearData empties the current list in
 * place; both refresh the view, and getItemCount reports 0 for a null list.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.calrovel.live.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends CommonAdapter<String> {

    private historyClickListener historyListener;

    public SearchHistoryAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    /**
     * 清空搜索历史记录
     */
    public void clearData(){
        if(this.mDatas == null){
            return;
        }
        // Empties the held list itself, so a list given to updateData is also cleared for the
        // caller.
        this.mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.mDatas == null ? 0 : this.mDatas.size();
    }

    //外部监听器接口
    public interface historyClickListener{
        void onHistoryClick(String item);

    }

    public void setHistoryClickListener(historyClickListener historyListener) {
        this.historyListener = historyListener;
    }

    /**
     * 更新历史搜索记录数据
     */
    public void updateData(ArrayList<String> items){
        // Keeps the given list by reference. A null argument is allowed and counts as zero items.
        this.mDatas = items;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, final String item, int position) {

       TextView textView = (TextView)holder.getView(R.id.tv_search_history_item);
       textView.setText(item);

        // The listener is set on the text view rather than on the row, so only taps on the text
        // are reported. A new listener on each bind keeps recycled rows tied to the string they
        // now show.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(historyListener != null){
                    historyListener.onHistoryClick(item);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }



}
