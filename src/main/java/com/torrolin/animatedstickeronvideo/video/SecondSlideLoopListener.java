/*
 * Closes the second slide sequence: when the vertical leg from SecondSlideChainListener ends, it
 * forwards the values stored on the SecondSlideListener two levels up to the owner's
 * animateSlideLeftDown.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;

/**
 * Ends the second sequence. Unlike the first and third sequences, it never checks animationType
 * and always calls animateSlideLeftDown.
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
        // verticalDuration and diagonalDuration are not among the arguments; the order given must
        // match animateSlideLeftDown's parameter list, since most arguments are floats and a swap
        // would still compile.
        parent.parent.owner.animateSlideLeftDown(
                parent.parent.startDelay,
                parent.parent.totalDuration,
                parent.parent.animationType,
                parent.parent.translateX,
                parent.parent.translateY,
                parent.parent.stickerWidthE,
                parent.parent.stickerHeightE,
                parent.parent.borderPaddingX,
                parent.parent.borderPaddingY,
                parent.parent.differenceX,
                parent.parent.differenceY);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
