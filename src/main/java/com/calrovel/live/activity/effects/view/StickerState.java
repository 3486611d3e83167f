package com.calrovel.live.activity.effects.view;

/**
 * Download state of one sticker: not downloaded, downloading, or ready to apply.
 */
public enum StickerState {
    NORMAL_STATE,
    LOADING_STATE,
    DONE_STATE
}
