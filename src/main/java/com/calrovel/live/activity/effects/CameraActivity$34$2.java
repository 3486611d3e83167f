package com.calrovel.live.activity.effects;

import com.calrovel.live.activity.effects.view.StickerItem;
import com.calrovel.live.activity.effects.view.StickerState;
import com.calrovel.live.utils.ToastUtils;
import com.sensetime.sensearsourcemanager.SenseArMaterial;
import com.sensetime.sensearsourcemanager.SenseArMaterialService;

/**
 * Download result of the sticker that CameraActivity$34 moved to LOADING_STATE. A success is
 * completed on the main thread by CameraActivity$34$2$1; a failure puts the item back to
 * NORMAL_STATE, so that a later tap downloads it again.
 */
class CameraActivity$34$2 implements SenseArMaterialService.MaterialDownloadListener {
    final CameraActivity$34 this$1;
    final StickerItem val$item;
    final int val$position;

    CameraActivity$34$2(CameraActivity$34 listener, StickerItem item, int position) {
        this.this$1 = listener;
        this.val$item = item;
        this.val$position = position;
    }

    @Override
    public void onSuccess(SenseArMaterial material) {
        this.this$1.this$0.runOnUiThread(new CameraActivity$34$2$1(this, material));
    }

    @Override
    public void onFailure(SenseArMaterial material, int code, final String message) {
        this.this$1.this$0.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                val$item.state = StickerState.NORMAL_STATE;
                CameraActivity activity = this$1.this$0;
                activity.updateStickerItemView(val$item, val$position, this$1.val$categoryKey);
                ToastUtils.showToast(activity, "贴纸下载失败");
            }
        });
    }
}
