package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;

/**
 * Ends the third sequence. Depending on animationType, it either replays the stored animation or
 * hands off to animateSlideRightDown.
 */
class ThirdSlideLoopListener implements Animation.AnimationListener {

    final ThirdSlideChainListener parent;

    ThirdSlideLoopListener(ThirdSlideChainListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Animation type 1 replays the stored animation; other types start the next slide sequence
        if (parent.parent.animationType == 1) {

            // restartAnimation was built with fixed deltas. These owner fields only record the leg
            // and do not shape the replay.
            parent.parent.owner.startX = 0 - parent.parent.borderPaddingX;
            parent.parent.owner.startY = parent.parent.owner.stickerLayer.getHeight() - parent.parent.borderPaddingY;
            parent.parent.owner.endX = 0 - parent.parent.borderPaddingX;
            parent.parent.owner.endY = 0 - parent.parent.owner.stickerLayer.getHeight() - parent.parent.stickerHeightE;

            parent.parent.sticker.setX(parent.parent.owner.startX);
            parent.parent.sticker.setY(parent.parent.owner.startY);

            parent.parent.stickerView.clearAnimation();
            parent.parent.stickerView.startAnimation(parent.parent.restartAnimation);

        } else {
            // Every animationType other than 1 reaches this branch. The argument order differs from
            // the constructor's order, so keep it matched to the callee's parameters.
            parent.parent.owner.animateSlideRightDown(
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
