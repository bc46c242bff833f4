package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;

/**
 * Ends the fourth sequence. It never checks phase and always calls animateSlideLeftUp.
 */
class FourthSlideLoopListener implements Animation.AnimationListener {

    final FourthSlideChainListener parent;

    FourthSlideLoopListener(FourthSlideChainListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The arguments follow the callee's order, not the constructor's order, so keep them
        // matched when editing.
        parent.parent.owner.animateSlideLeftUp(
                parent.parent.startDelay,
                parent.parent.totalDuration,
                parent.parent.phase,
                parent.parent.anchorX,
                parent.parent.shiftY,
                parent.parent.gapX,
                parent.parent.gapY,
                parent.parent.offsetX,
                parent.parent.offsetY,
                parent.parent.itemWidth,
                parent.parent.itemHeight);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
