package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Vertical leg of the second sequence. It starts at x = -offsetX, shiftY above the bottom, and
 * rises by the layer height plus gapY.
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
        // shiftY 100 and gapY 0 give startY 1820 and a delta of -1920.
        parent.owner.startX = 0 - parent.offsetX;
        parent.owner.startY = parent.owner.stickerLayer.getHeight() - parent.shiftY;
        parent.owner.endX = 0 - parent.offsetX;
        parent.owner.endY = 0 - parent.owner.stickerLayer.getHeight() - parent.gapY;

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
        secondAnimation.setDuration(parent.nextDuration);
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
