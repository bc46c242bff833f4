/*
 * Runs the vertical leg of the first slide sequence. When the diagonal leg that FirstSlideListener
 * started ends, it places the sticker above the layer, starts a linear downward TranslateAnimation
 * on stickerView and attaches FirstSlideLoopListener to decide what follows. Every value it reads
 * comes from the wrapped FirstSlideListener, and it overwrites the start and end coordinates
 * shared on that listener's owner.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

class FirstSlideChainListener implements Animation.AnimationListener {

    /**
     * FirstSlideLoopListener reaches the same FirstSlideListener values through this field, as
     * parent.parent.
     */
    final FirstSlideListener parent;

    FirstSlideChainListener(FirstSlideListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The sticker starts near the right edge, translateY above the top, and drops by the layer
        // height plus stickerHeightE. endX is stored, but this leg has no horizontal motion.
        // Example: height 1920 and stickerHeightE 0 give a delta of 1920.
        parent.owner.startX = parent.owner.stickerLayer.getWidth() - parent.translateX;
        parent.owner.startY = 0 - parent.translateY;
        parent.owner.endX = 0 - parent.borderPaddingX;
        parent.owner.endY = parent.owner.stickerLayer.getHeight() + parent.stickerHeightE;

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
        // This leg is timed by verticalDuration, while the diagonal leg before it used
        // diagonalDuration.
        secondAnimation.setDuration(parent.verticalDuration);
        secondAnimation.setStartOffset(0);
        secondAnimation.setInterpolator(new LinearInterpolator());
        // Fill-after is off, so the end transform is not held; each following step places the
        // sticker again with setX and setY.
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new FirstSlideLoopListener(this));

        parent.stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
