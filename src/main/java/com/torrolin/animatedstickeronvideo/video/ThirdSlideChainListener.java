/*
 * Runs the vertical leg of the third slide sequence. When the diagonal leg that ThirdSlideListener
 * started ends, it places the sticker, starts a linear upward TranslateAnimation on stickerView
 * and attaches ThirdSlideLoopListener to decide what follows.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Vertical leg of the third sequence. It starts near the right edge, borderPaddingY above the
 * bottom, and rises by the layer height plus stickerHeightE.
 */
class ThirdSlideChainListener implements Animation.AnimationListener {

    /**
     * ThirdSlideLoopListener reads the same values through this field, as parent.parent.
     */
    final ThirdSlideListener parent;

    ThirdSlideChainListener(ThirdSlideListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Example: width 1080, height 1920, translateX 100, borderPaddingY 100 and stickerHeightE
        // 0 give start (980, 1820) and a delta of -1920. owner.endX is not written here, so it
        // keeps the value from the diagonal leg.
        parent.owner.startX = parent.owner.stickerLayer.getWidth() - parent.translateX;
        parent.owner.startY = parent.owner.stickerLayer.getHeight() - parent.borderPaddingY;
        parent.owner.endY = 0 - parent.owner.stickerLayer.getHeight() - parent.stickerHeightE;

        parent.sticker.setX(parent.owner.startX);
        parent.sticker.setY(parent.owner.startY);

        parent.stickerView.clearAnimation();
        TranslateAnimation secondAnimation =
                new TranslateAnimation(
                        Animation.ABSOLUTE,
                        0,
                        Animation.ABSOLUTE,
                        0,
                        Animation.ABSOLUTE,
                        0,
                        Animation.ABSOLUTE,
                        parent.owner.endY
                );
        secondAnimation.setDuration(parent.verticalDuration);
        secondAnimation.setStartOffset(0);
        secondAnimation.setInterpolator(new LinearInterpolator());
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new ThirdSlideLoopListener(this));

        parent.stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
