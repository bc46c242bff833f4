/*
 * Closes the fourth slide sequence: when the vertical leg that FourthSlideChainListener started
 * ends, it reads every value from the FourthSlideListener two levels up and passes them to the
 * owner's animateSlideLeftUp.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;

/**
 * Ends the fourth sequence. It never checks animationType and always calls animateSlideLeftUp.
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
        // verticalDuration and diagonalDuration are not passed here, unlike the hand-offs in the
        // first and third sequences; the argument order must match animateSlideLeftUp's
        // parameters.
        parent.parent.owner.animateSlideLeftUp(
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
