package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Vertical leg of the second sequence. It starts at x = -borderPaddingX, borderPaddingY above the
 * bottom, and rises by the layer height plus stickerHeightE.
 */
class SecondSlideChainListener implements Animation.AnimationListener {

    final SecondSlideListener parent;

    SecondSlideChainListener(SecondSlideListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // startX equals endX, matching the zero horizontal delta below. Example: height 1920,
        // borderPaddingY 100 and stickerHeightE 0 give startY 1820 and a delta of -1920.
        parent.owner.startX = 0 - parent.borderPaddingX;
        parent.owner.startY = parent.owner.stickerLayer.getHeight() - parent.borderPaddingY;
        parent.owner.endX = 0 - parent.borderPaddingX;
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
        secondAnimation.setAnimationListener(new SecondSlideLoopListener(this));

        parent.stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
