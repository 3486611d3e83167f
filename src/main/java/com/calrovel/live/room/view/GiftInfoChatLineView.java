/*
 * Scrolling list of gift info lines, set up like the chat list: a ChatLineRecyclerView with a
 * bottom-stacked vertical layout and a GiftInfoMsgOtherAdapter over the messages list. addGiftInfo
 * filters each model, appends it and scrolls to it, and clearMessages empties the list in place.
 * setLiveModel passes room data to the adapter.
 */
package com.calrovel.live.room.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrovel.live.R;
import com.calrovel.live.adapter.GiftInfoMsgOtherAdapter;
import com.calrovel.live.model.GiftInfoMsgModel;
import com.galmeto.base.bean.live.LiveModel;

import java.util.ArrayList;

public class GiftInfoChatLineView extends RelativeLayout {

    protected ChatLineRecyclerView recyclerView;
    protected GiftInfoMsgOtherAdapter adapter;
    private ArrayList<GiftInfoMsgModel> messages = new ArrayList<>();
    protected Context context;
    protected LinearLayoutManager layoutManager;

    public GiftInfoChatLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = View.inflate(getContext(), R.layout.live_room_giftinfo_chatline, null);
        addView(view);

        recyclerView = (ChatLineRecyclerView) view.findViewById(R.id.giftInfoChatLine);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GiftInfoMsgOtherAdapter(context, R.layout.gift_info_msg, messages);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //增加消息
    public void addGiftInfo(GiftInfoMsgModel model) {

        boolean added = false;
        // The type is tested first, so the multiple is parsed only for type 2, and it must then be
        // an integer string. Example: type 2 with "0" is dropped, type 2 with "3" is added, and
        // type 1 is added without parsing.
        if (model.getType() != 2 || Integer.parseInt(model.getMultiple()) >= 1) {
            //中奖不足1倍不显示
            messages.add(model);
            added = true;
        }

        // The notify and scroll run only when the line was added.
        if (adapter != null && added) {
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            scrollToItem(adapter.getItemCount() - 1);
        }
    }

    //清空消息
    public void clearMessages() {

        if ((messages != null)) {
            messages.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    //移动
    private void scrollToItem(int lastIndex) {

        // Follows the same rule as the chat list. Targets outside the visible range are scrolled
        // to by position, and on-screen ones are moved by their top offset.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (lastIndex > lastVisiblePosition) {
            //如果需要定位的item在最后一个可见的item之下，先将它滚动到显示区域可快速获取其顶部距顶部的距离,再滚动
            recyclerView.scrollToPosition(lastIndex);
        } else if (lastIndex <= firstVisiblePosition) {

            recyclerView.scrollToPosition(lastIndex);
        } else {//item已经在显示区域中显示了，可以直接获取其顶部距顶部的距离
            int top = recyclerView.getChildAt(lastIndex - firstVisiblePosition).getTop();
            recyclerView.scrollBy(0, top);
        }
    }



    public void setLiveModel(LiveModel liveModel) {
        // Writes straight into the adapter's liveModel field. The adapter is set in the
        // constructor, so it is not null here.
        adapter.liveModel = liveModel;

    }
}
