package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;

/**
 * Ends the second sequence. Unlike the first and third sequences, it never checks phase and always
 * calls animateSlideLeftDown.
 */
class SecondSlideLoopListener implements Animation.AnimationListener {

    final SecondSlideChainListener parent;

    SecondSlideLoopListener(SecondSlideChainListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The arguments follow the callee's order, not this chain's constructor order, so keep
        // them matched when editing.
        parent.parent.owner.animateSlideLeftDown(
                parent.parent.startDelay,
                parent.parent.totalDuration,
                parent.parent.phase,
                parent.parent.anchorX,
                parent.parent.offsetY,
                parent.parent.gapX,
                parent.parent.gapY,
                parent.parent.offsetX,
                parent.parent.shiftY,
                parent.parent.itemWidth,
                parent.parent.itemHeight);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
