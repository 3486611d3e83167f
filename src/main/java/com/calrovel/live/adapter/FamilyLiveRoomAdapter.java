/*
 * Binds guild live rooms and marks one as selected. Until setSelected is called with itemClicked
 * true, the marked row is the room whose host uid equals hostUid. After that, it is the row at
 * selectedPosition. The star label is shared by every row and hidden while starLevel is null.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.galmeto.base.bean.live.LiveModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The live rooms of the host's guild: avatar, nickname, viewers and the guild's star level. The
 * room being watched is marked: at first the one of hostUid, after a tap the row tapped.
 */
public class FamilyLiveRoomAdapter extends CommonAdapter<LiveModel> {
    private final String hostUid;
    private boolean itemClicked;
    /**
     * -1 matches no row, so with itemClicked true and no setSelected call, nothing is marked.
     */
    private int selectedPosition = -1;
    private String starLevel;

    public FamilyLiveRoomAdapter(Context context, int layoutId, List<LiveModel> datas, String hostUid, boolean itemClicked) {
        super(context, layoutId, datas);
        this.hostUid = hostUid;
        this.itemClicked = itemClicked;
    }

    /**
     * Redraws every row so the old mark is cleared and the new one shown; for example,
     * setSelected(2, true) marks only row 2.
     */
    public void setSelected(int position, boolean itemClicked) {
        this.selectedPosition = position;
        this.itemClicked = itemClicked;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; only rows bound afterwards pick up the new level.
     */
    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    @Override
    protected void convert(ViewHolder holder, LiveModel live, int position) {
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.iv_family_avatar), live.getHost().getAvatar());
        holder.setText(R.id.tv_family_host_name, live.getHost().getUsername());
        holder.setText(R.id.tv_family_viewers, live.getAdmireCount() + "人在看");
        // Visibility is set on every bind so recycled rows hide the label again once starLevel is
        // null.
        holder.setVisible(R.id.tv_family_star, starLevel != null);
        if (starLevel != null) {
            holder.setText(R.id.tv_family_star, starLevel + "星");
        }
        // The uid comparison requires each room's host and its uid to be non-null.
        boolean selected = itemClicked ? position == selectedPosition : live.getHost().getUid().equals(hostUid);
        holder.getConvertView().setSelected(selected);
        holder.setVisible(R.id.iv_family_selected, selected);
    }
}
