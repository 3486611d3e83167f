package com.calrovel.live.activity.effects;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.calrovel.live.activity.effects.adapter.StickerAdapter;
import com.calrovel.live.activity.effects.utils.LogUtils;
import com.calrovel.live.activity.effects.utils.NetworkUtils;
import com.calrovel.live.activity.effects.view.StickerItem;
import com.calrovel.live.activity.effects.view.StickerState;
import com.sensetime.sensearsourcemanager.SenseArMaterial;
import com.sensetime.sensearsourcemanager.SenseArMaterialService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Click listener for one sticker category. A tap on a loading item only logs, a tap on the
 * selected item clears it, and any other tap selects the item and then loads or applies it.
 */
@NBSInstrumented
class CameraActivity$34 implements View.OnClickListener {
    final CameraActivity this$0;
    final String val$categoryKey;
    final int val$categoryPosition;
    final List val$materials;

    CameraActivity$34(CameraActivity activity, String categoryKey, int categoryPosition, List materials) {
        this.this$0 = activity;
        this.val$categoryKey = categoryKey;
        this.val$categoryPosition = categoryPosition;
        this.val$materials = materials;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Offline only posts CameraActivity$34$1. There is no return, so the click carries on.
        if (!NetworkUtils.isNetworkAvailable(this.this$0.getApplicationContext())) {
            this.this$0.runOnUiThread(new CameraActivity$34$1(this));
        }
        this.this$0.stickerHintView.setVisibility(View.GONE);
        // The view tag must hold the item position as a decimal int, or parseInt throws
        // NumberFormatException.
        final int tag = Integer.parseInt(view.getTag().toString());
        StickerItem item = ((StickerAdapter) this.this$0.stickerAdapters.get(this.val$categoryKey)).getItem(tag);
        if (item != null && item.state == StickerState.LOADING_STATE) {
            LogUtils.log("CameraActivity", String.format(Locale.getDefault(), "正在下载，请稍后点击!", new Object[0]), new Object[0]);
        } else if (this.this$0.selectedCategoryPosition == this.val$categoryPosition && this.this$0.selectedStickerPosition == tag) {
            // Clicking the selected sticker again removes it
            this.this$0.selectedMaterialId = "";
            ((StickerAdapter) this.this$0.stickerAdapters.get(this.val$categoryKey)).setSelectedPosition(-1);
            this.this$0.selectedCategoryPosition = -1;
            this.this$0.selectedStickerPosition = -1;
            this.this$0.stickerLayout.findViewById(R.id.iv_close_sticker).setBackground(this.this$0.getResources().getDrawable(R.drawable.close_sticker_selected));
            this.this$0.cameraDisplay.enableSticker(false);
            this.this$0.cameraDisplay.clearSticker();
            ((StickerAdapter) this.this$0.stickerAdapters.get(this.val$categoryKey)).notifyDataSetChanged();

        }else {
            // tag indexes the adapter, val$materials and stickerItems alike, so all three must
            // keep the same order.
            SenseArMaterial material = (SenseArMaterial) this.val$materials.get(tag);
            // This is set before loading ends, so when several taps overlap, only the last one is
            // applied by CameraActivity$34$2$1.
            this.this$0.selectedMaterialId = material.a;
            if (item.state == StickerState.NORMAL_STATE) {
                // Marking the item LOADING before the request starts makes a second tap during
                // loading hit the log-only branch.
                item.state = StickerState.LOADING_STATE;
                this.this$0.updateStickerItemView(item, tag, this.val$categoryKey);
                SenseArMaterialService.d().a(this.this$0, material, new CameraActivity$34$2(this, item, tag));
            } else if (item.state == StickerState.DONE_STATE) {
                this.this$0.prepareStickerChange();
                this.this$0.prepareStickerViews();
                this.this$0.selectedCategoryPosition = this.val$categoryPosition;
                this.this$0.selectedStickerPosition = tag;
                this.this$0.stickerLayout.findViewById(R.id.iv_close_sticker).setBackground(this.this$0.getResources().getDrawable(R.drawable.close_sticker));
                ((StickerAdapter) this.this$0.stickerAdapters.get(this.val$categoryKey)).setSelectedPosition(tag);
                this.this$0.cameraDisplay.enableSticker(true);
                this.this$0.cameraDisplay.changeSticker(((StickerItem) ((ArrayList) this.this$0.stickerItems.get(this.val$categoryKey)).get(tag)).path);
            }
        }
        // This pairs with onClickEventEnter. Any early return added above must also call it.
        NBSActionInstrumentation.onClickEventExit();
    }
}
