package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;

/**
 * Ends the first sequence. Depending on animationType, it either replays the stored animation or
 * hands off to animateSlideRightUp.
 */
class FirstSlideLoopListener implements Animation.AnimationListener {

    final FirstSlideChainListener parent;

    FirstSlideLoopListener(FirstSlideChainListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Animation type 1 replays the stored animation; other types start the next slide sequence
        if (parent.parent.animationType == 1) {

            // restartAnimation keeps the deltas it was built with. The owner fields written here
            // only record the leg and do not change its motion.
            parent.parent.owner.startX = 0 - parent.parent.borderPaddingX;
            parent.parent.owner.startY = 0 - parent.parent.translateY;
            parent.parent.owner.endX = 0 - parent.parent.borderPaddingX;
            parent.parent.owner.endY = parent.parent.owner.stickerLayer.getHeight() + parent.parent.stickerHeightE;

            parent.parent.sticker.setX(parent.parent.owner.startX);
            parent.parent.sticker.setY(parent.parent.owner.startY);

            parent.parent.stickerView.clearAnimation();
            parent.parent.stickerView.startAnimation(parent.parent.restartAnimation);

        } else {
            // Every animationType other than 1, including 0 and negative values, ends up here. The
            // argument order differs from the constructor's order, so keep it matched to the
            // callee's parameters when editing.
            parent.parent.owner.animateSlideRightUp(
                    parent.parent.startDelay,
                    parent.parent.totalDuration,
                    parent.parent.animationType,
                    parent.parent.verticalDuration,
                    parent.parent.diagonalDuration,
                    parent.parent.translateX,
                    parent.parent.translateY,
                    parent.parent.stickerWidthE,
                    parent.parent.stickerHeightE,
                    parent.parent.borderPaddingX,
                    parent.parent.borderPaddingY,
                    parent.parent.differenceX,
                    parent.parent.differenceY);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
