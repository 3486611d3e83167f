/*
 * Builds each chat row as one spannable string: the nickname in a fixed colour, a separator chosen
 * by userAction, then the message, with the VIP icon set beside it. The adapter keeps only the
 * callback and one UserMemberLevel; every other value is read from the bound line. Tapping the
 * text passes the line's userId to the callback as a string.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.utils.UserMemberLevel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Room chat lines: the sender's VIP icon, the nickname in colour, then the text. Entering and
 * leaving lines (261, 262) read "nickname text"; a system line (10) shows its text alone. Tapping
 * a line hands the sender's user id to the callback.
 */
public class ChatMsgAdapter extends CommonAdapter<ChatLineModel> {
    private static final int NAME_COLOR = 0xFFFFD36B;
    private final AdapterCallBack callBack;
    /**
     * One UserMemberLevel, built from the adapter's context, is reused for every row.
     */
    private final UserMemberLevel memberLevel;

    public ChatMsgAdapter(Context context, int layoutId, List<ChatLineModel> datas, AdapterCallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
        memberLevel = new UserMemberLevel(context);
    }

    @Override
    protected void convert(ViewHolder holder, final ChatLineModel line, int position) {
        ImageView vipView = holder.getView(R.id.iv_chat_vip);
        // Set on every bind because row views are recycled across lines.
        memberLevel.setVipIcon(vipView, line.vipLevel);

        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null message becomes empty, so a line without text still shows the nickname.
        String message = line.normal_Msg == null ? "" : line.normal_Msg;
        // A missing nickname is handled like a system line: the message alone, with no coloured
        // span.
        if (line.userAction == 10 || line.nickName == null) {
            text.append(message);
        } else {
            text.append(line.nickName);
            // EXCLUSIVE_EXCLUSIVE keeps the separator and message appended after the name from
            // taking on the name's colour.
            text.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, line.nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For example, nickname "Ann" with message "hi": action 261 gives "Ann hi", and any
            // other action gives "Ann：hi" with a full-width colon.
            text.append(line.userAction == 261 || line.userAction == 262 ? " " : "：");
            text.append(message);
        }
        TextView contentView = holder.getView(R.id.tv_chat_content);
        contentView.setText(text);
        // The listener is replaced on each bind and captures the current line, so a recycled view
        // reports the user it now shows.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemCallback(String.valueOf(line.userId));
                }
            }
        });
    }
}
