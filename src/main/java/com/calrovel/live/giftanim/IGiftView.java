package com.calrovel.live.giftanim;

import com.galmeto.base.bean.live.GiftAnimationModel;

/**
 * A track that AnimationFactory hands gifts to. AnimationFactory calls it from a worker thread.
 */
public interface IGiftView {
    /** True while the track shows nothing. */
    boolean isIdle();

    /** True when the track may show this gift now: it is idle, or it shows the same combo. */
    boolean canPlay(GiftAnimationModel gift);

    void play(GiftAnimationModel gift);

    void clear();
}
