package com.torrolin.animatedstickeronvideo.video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.torrolin.demo.view.StickerView;

/**
 * Fourth sequence: the diagonal leg starts off the bottom right and runs left and up, then a
 * vertical leg drops. It always continues to animateSlideLeftUp regardless of phase.
 */
class FourthSlideListener implements Animation.AnimationListener {

    final AddGIFVideo owner;
    final float itemWidth;
    final float offsetX;
    final float itemHeight;
    final float offsetY;
    final float gapX;
    final float gapY;
    final View sticker;
    final StickerView stickerView;
    final long duration;
    final float shiftY;
    final long nextDuration;
    final long startDelay;
    final long totalDuration;
    final int phase;
    final float anchorX;

    FourthSlideListener(
            AddGIFVideo owner,
            float itemWidth,
            float offsetX,
            float itemHeight,
            float offsetY,
            float gapX,
            float gapY,
            View sticker,
            StickerView stickerView,
            long duration,
            float shiftY,
            long nextDuration,
            long startDelay,
            long totalDuration,
            int phase,
            float anchorX
    ) {
        this.owner = owner;
        this.itemWidth = itemWidth;
        this.offsetX = offsetX;
        this.itemHeight = itemHeight;
        this.offsetY = offsetY;
        this.gapX = gapX;
        this.gapY = gapY;
        this.sticker = sticker;
        this.stickerView = stickerView;
        this.duration = duration;
        this.shiftY = shiftY;
        this.nextDuration = nextDuration;
        this.startDelay = startDelay;
        this.totalDuration = totalDuration;
        this.phase = phase;
        this.anchorX = anchorX;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both deltas are negative, so the leg runs toward the top left. Example: a 1080x1920
        // layer, a 200x200 item and all offsets and gaps 0 give start (1180, 2020) and delta
        // (-1280, -2120).
        owner.startX = owner.stickerLayer.getWidth() + itemWidth / 2 - offsetX;
        owner.startY = owner.stickerLayer.getHeight() + itemHeight / 2 - offsetY;
        owner.endX = 0 - owner.stickerLayer.getWidth() - gapX - itemWidth;
        owner.endY = 0 - owner.stickerLayer.getHeight() - gapY - itemHeight;

        // The sticker must be placed before startAnimation, because the deltas are relative to
        // this spot.
        sticker.setX(owner.startX);
        sticker.setY(owner.startY);

        stickerView.clearAnimation();
        TranslateAnimation secondAnimation =
                new TranslateAnimation(
                        Animation.ABSOLUTE,
                        0,
                        Animation.ABSOLUTE,
                        owner.endX,
                        Animation.ABSOLUTE,
                        0,
                        Animation.ABSOLUTE,
                        owner.endY
                );
        secondAnimation.setDuration(duration);
        secondAnimation.setInterpolator(new LinearInterpolator());
        secondAnimation.setStartOffset(0);
        // The view falls back to its setX/setY spot when the leg ends, and
        // FourthSlideChainListener then repositions it.
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new FourthSlideChainListener(this));

        stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
