/*
 * Shows one row per sticker, with its name, a progress bar visible only while the sticker
 * downloads, and an orange background on the selected row. The adapter stores the caller's list
 * rather than a copy and never notifies itself, so callers that change items or the selection must
 * refresh the rows.
 */
package com.calrovel.live.activity.effects.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.activity.effects.view.StickerItem;
import com.calrovel.live.activity.effects.view.StickerState;

import java.util.List;

/**
 * The stickers of one category. Each item view carries its position as its tag, which the click
 * listener reads; the selected item is highlighted and a downloading one shows its progress.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private final List<StickerItem> items;
    private View.OnClickListener clickListener;
    /**
     * -1 highlights no row, since no bound position equals it.
     */
    private int selectedPosition = -1;

    public StickerAdapter(List<StickerItem> items) {
        this.items = items;
    }

    public void setClickStickerListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns null for a position outside the list.
     */
    public StickerItem getItem(int position) {
        // Guards lookups from a clicked row's tag: with five items, position 5 returns null
        // instead of throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void setSelectedPosition(int position) {
        // Only stores the value; the old and new rows change colour only when they are bound
        // again.
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        StickerItem item = items.get(position);
        // Reset on every bind because a recycled view may show another position; the tag is stale
        // after an insert until the row is rebound.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
        holder.name.setText(item.name);
        // GONE for both NORMAL_STATE and DONE_STATE.
        holder.loading.setVisibility(item.state == StickerState.LOADING_STATE ? View.VISIBLE : View.GONE);
        // Both branches set a colour so a recycled row never keeps an earlier highlight.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                position == selectedPosition ? R.color.color_ff9600 : R.color.black));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ProgressBar loading;

        StickerViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_sticker_name);
            loading = itemView.findViewById(R.id.pb_sticker_loading);
        }
    }
}
