/*
 * Shows a red-packet button, inflated from a layout, made of an image and a count label. Taps on
 * the packet layout go to an OnRedpacketClickListener if one is set. The setters show or hide the
 * whole button, show or hide the count label, or change the image background.
 */
package com.calrovel.live.room.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;

@NBSInstrumented
public class RoomRedpacketView extends RelativeLayout implements View.OnClickListener {
    protected Context context;
    protected ChatLineRecyclerView chatList;
    private LinearLayout packetLayout;
    ImageView packetImage;
    TextView packetNumText;
    private OnRedpacketClickListener clickListener;

    public RoomRedpacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View contentView = View.inflate(getContext(), R.layout.live_room_room_redpacket, null);
        addView(contentView);
        packetLayout = (LinearLayout) contentView.findViewById(R.id.ll_live_room_packet);
        packetImage = (ImageView) contentView.findViewById(R.id.iv_live_packet);
        packetNumText = (TextView) contentView.findViewById(R.id.tv_live_packet_num);
        packetLayout.setOnClickListener(this);
    }

    public void setClickListener(OnRedpacketClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the packet layout is registered for clicks, so the switch has one case. The
        // instrumentation calls bracket every click.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_live_room_packet:
                if (clickListener != null) {
                    clickListener.onRedpacketClick();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface OnRedpacketClickListener {
        void onRedpacketClick();
    }

    /**
     * Hides the label with GONE, so it takes no space while hidden.
     */
    public void setLivePacketHintVisibility(boolean visible) {
        if (visible) {
            packetNumText.setVisibility(VISIBLE);
        } else {
            packetNumText.setVisibility(GONE);
        }
    }

    /**
     * Sets the background of the packet icon, not its image source.
     */
    public void setLivePacketResource(@DrawableRes int resId) {
        if (packetImage != null) {
            packetImage.setBackgroundResource(resId);
        }
    }

    /**
     * Hides the whole button, image and label together, with GONE.
     */
    public void setLivePacketVisibility(boolean visible) {
        if (visible) {
            packetLayout.setVisibility(VISIBLE);
        } else {
            packetLayout.setVisibility(GONE);
        }
    }
}
