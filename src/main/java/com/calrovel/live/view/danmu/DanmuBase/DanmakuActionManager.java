package com.calrovel.live.view.danmu.DanmuBase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.utils.Gilde.GlideHelper;

import java.util.LinkedList;

/**
 * Feeds a danmu lane: items wait in order and go out one at a time, each as soon as the lane is
 * free. This manager shows room danmu ("nickname: text" beside the sender's avatar); tapping one
 * asks for the sender's profile, or a noble's (viphonor) for the noble page. Its subclasses feed the other lanes with their own items.
 */
public class DanmakuActionManager {
    protected final DanmuOnClick onClick;
    private final LinkedList<Object> queue = new LinkedList<>();
    private DanmakuChannel channel;

    public DanmakuActionManager(DanmuOnClick onClick) {
        this.onClick = onClick;
    }

    public void attachView(DanmakuChannel channel) {
        this.channel = channel;
        next();
    }

    public void addDanmu(DanmakuEntity entity) {
        enqueue(entity);
    }

    void enqueue(Object item) {
        if (item == null) {
            return;
        }
        queue.add(item);
        next();
    }

    /** Sends the next waiting item when the lane is free. */
    void next() {
        if (channel == null || channel.isBusy() || queue.isEmpty()) {
            return;
        }
        channel.play(createItemView(channel.getContext(), queue.poll()));
    }

    void clearQueue() {
        queue.clear();
    }

    View createItemView(Context context, Object item) {
        final DanmakuEntity entity = (DanmakuEntity) item;
        View view = pill(context, entity.getHeadPic(), entity.getNickName() + ": " + entity.msg, Color.parseColor("#66000000"));
        if (onClick != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("viphonor".equals(entity.getDanmuType())) {
                        onClick.onNobleClick();
                    } else {
                        onClick.showPersonalDialog(entity.getUserId(), entity.getNickName());
                    }
                }
            });
        }
        return view;
    }

    /** A rounded strip of the given colour: the avatar (when there is one) and one line of white text. */
    static View pill(Context context, String avatar, CharSequence text, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (4 * density);
        layout.setPadding(padding, padding, (int) (12 * density), padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(16 * density);
        layout.setBackground(background);
        if (!TextUtils.isEmpty(avatar)) {
            ImageView avatarView = new ImageView(context);
            int size = (int) (24 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = padding;
            layout.addView(avatarView, params);
            GlideHelper.loadAvatar(avatarView, avatar);
        }
        TextView textView = new TextView(context);
        textView.setSingleLine();
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setText(text);
        layout.addView(textView);
        return layout;
    }
}
