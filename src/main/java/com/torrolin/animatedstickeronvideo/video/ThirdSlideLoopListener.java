package com.torrolin.animatedstickeronvideo.video;

import android.view.animation.Animation;

/**
 * Ends the third sequence. Depending on phase, it either replays the stored animation or hands off
 * to animateSlideRightDown.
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
        // Phase 1 replays the stored animation; other phases start the next slide sequence
        if (parent.parent.phase == 1) {

            // restartAnimation was built with fixed deltas. These owner fields only record the leg
            // and do not shape the replay.
            parent.parent.owner.startX = 0 - parent.parent.shiftX;
            parent.parent.owner.startY = parent.parent.owner.stickerLayer.getHeight() - parent.parent.shiftY;
            parent.parent.owner.endX = 0 - parent.parent.shiftX;
            parent.parent.owner.endY = 0 - parent.parent.owner.stickerLayer.getHeight() - parent.parent.gapY;

            parent.parent.sticker.setX(parent.parent.owner.startX);
            parent.parent.sticker.setY(parent.parent.owner.startY);

            parent.parent.stickerView.clearAnimation();
            parent.parent.stickerView.startAnimation(parent.parent.restartAnimation);

        } else {
            // Every phase other than 1 reaches this branch. The argument order differs from the
            // constructor's order, so keep it matched to the callee's parameters.
            parent.parent.owner.animateSlideRightDown(
                    parent.parent.startDelay,
                    parent.parent.totalDuration,
                    parent.parent.phase,
                    parent.parent.nextDuration,
                    parent.parent.duration,
                    parent.parent.offsetX,
                    parent.parent.offsetY,
                    parent.parent.gapX,
                    parent.parent.gapY,
                    parent.parent.shiftX,
                    parent.parent.shiftY,
                    parent.parent.itemWidth,
                    parent.parent.itemHeight);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
