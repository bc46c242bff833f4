package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Vertical leg of the fourth sequence. It starts at x = -borderPaddingX, translateY above the top,
 * and drops by the layer height plus stickerHeightE.
 */
class FourthSlideChainListener implements Animation.AnimationListener {

    final FourthSlideListener parent;

    FourthSlideChainListener(FourthSlideListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // startX equals endX, matching the zero horizontal delta. Example: height 1920, translateY
        // 100 and stickerHeightE 0 give startY -100 and a delta of 1920.
        parent.owner.startX = 0 - parent.borderPaddingX;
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
        secondAnimation.setDuration(parent.verticalDuration);
        secondAnimation.setStartOffset(0);
        secondAnimation.setInterpolator(new LinearInterpolator());
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new FourthSlideLoopListener(this));

        parent.stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
