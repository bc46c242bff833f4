package com.torrolin.animatedstickeronvideo.video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.torrolin.demo.view.StickerView;

/**
 * Counterpart of FirstSlideListener: its leg enters from the top right and runs left and down. It
 * carries anchorX and no restart animation, and the sequence always continues to
 * animateSlideLeftDown whatever phase is.
 */
class SecondSlideListener implements Animation.AnimationListener {

    final AddGIFVideo owner;
    final float itemWidth;
    final float offsetX;
    final float offsetY;
    final float itemHeight;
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

    SecondSlideListener(
            AddGIFVideo owner,
            float itemWidth,
            float offsetX,
            float offsetY,
            float itemHeight,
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
        this.offsetY = offsetY;
        this.itemHeight = itemHeight;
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
        // Example: a 1080x1920 layer, a 200x200 item and all offsets and gaps 0 give start (1180,
        // -100) and delta (-1280, 2120).
        owner.startX = owner.stickerLayer.getWidth() + itemWidth / 2 - offsetX;
        owner.startY = 0 - (offsetY + itemHeight / 2);
        owner.endX = 0 - owner.stickerLayer.getWidth() - gapX - itemWidth;
        owner.endY = owner.stickerLayer.getHeight() + gapY + itemHeight;

        // The deltas are relative to this spot, so the sticker is placed before startAnimation.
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
        // The view returns to its setX/setY spot when the leg ends, and SecondSlideChainListener
        // then moves it.
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new SecondSlideChainListener(this));

        stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
