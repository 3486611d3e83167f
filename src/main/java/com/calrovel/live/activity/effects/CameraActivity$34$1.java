package com.calrovel.live.activity.effects;

import com.calrovel.live.utils.ToastUtils;

/**
 * Posted by CameraActivity$34 when a sticker is tapped with no network: tells the user.
 */
class CameraActivity$34$1 implements Runnable {
    final CameraActivity$34 this$1;

    CameraActivity$34$1(CameraActivity$34 listener) {
        this.this$1 = listener;
    }

    @Override
    public void run() {
        ToastUtils.showToast(this.this$1.this$0, "网络不可用，请检查网络后再试");
    }
}
