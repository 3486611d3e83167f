package com.calrovel.live.activity.effects.view;

/**
 * One sticker of a category: its name, the local path of its downloaded material (empty until it
 * is downloaded) and its download state.
 */
public class StickerItem {
    public String name;
    public String path;
    public StickerState state;

    public StickerItem(String name, String path) {
        this.name = name;
        this.path = path;
        this.state = path == null || path.isEmpty() ? StickerState.NORMAL_STATE : StickerState.DONE_STATE;
    }
}
