package com.calrovel.live.activity.effects;

import com.calrovel.live.R;
import com.calrovel.live.activity.effects.adapter.StickerAdapter;
import com.calrovel.live.activity.effects.view.StickerItem;
import com.calrovel.live.activity.effects.view.StickerState;
import com.sensetime.sensearsourcemanager.SenseArMaterial;

/**
 * Completes a sticker item that onClick moved to LOADING_STATE, and applies it only if it is still
 * the current choice.
 */
class CameraActivity$34$2$1 implements Runnable {
    final CameraActivity$34$2 this$2;
    final SenseArMaterial val$material;

    CameraActivity$34$2$1(CameraActivity$34$2 callback, SenseArMaterial material) {
        this.this$2 = callback;
        this.val$material = material;
    }

    @Override
    public void run() {
        // The item becomes DONE even when it is not applied, so a later tap on it takes the DONE
        // branch and is applied without loading again.
        StickerItem item = this.this$2.val$item;
        item.path = this.val$material.p;
        item.state = StickerState.DONE_STATE;
        // Apply the sticker only if it is still the one the user picked last
        if (this.this$2.this$1.this$0.selectedMaterialId.equals(this.val$material.a)) {
            // onClick sets selectedMaterialId from material.a on every tap and clears it to "" on
            // deselect. So a sticker the user deselected or replaced during loading is only marked
            // DONE, never applied.
            this.this$2.this$1.this$0.prepareStickerChange();
            this.this$2.this$1.this$0.prepareStickerViews();
            this.this$2.this$1.this$0.selectedCategoryPosition = this.this$2.this$1.val$categoryPosition;
            this.this$2.this$1.this$0.selectedStickerPosition = this.this$2.val$position;
            this.this$2.this$1.this$0.stickerLayout.findViewById(R.id.iv_close_sticker).setBackground(this.this$2.this$1.this$0.getResources().getDrawable(R.drawable.close_sticker));
            ((StickerAdapter) this.this$2.this$1.this$0.stickerAdapters.get(this.this$2.this$1.val$categoryKey)).setSelectedPosition(this.this$2.val$position);
            this.this$2.this$1.this$0.cameraDisplay.enableSticker(true);
            this.this$2.this$1.this$0.cameraDisplay.changeSticker(this.this$2.val$item.path);
        }
        CameraActivity$34$2 callback = this.this$2;
        // This always runs, applied or not, so the item's view leaves its loading look.
        callback.this$1.this$0.updateStickerItemView(callback.val$item, callback.val$position, callback.this$1.val$categoryKey);
    }
}
