package com.torrolin.animatedstickeronvideo.video;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.torrolin.demo.view.StickerView;

/**
 * Starts the diagonal leg once the leg it listens to has ended. The chain continues through
 * FirstSlideChainListener and FirstSlideLoopListener, which read these fields back through parent,
 * so every value must stay valid for the whole sequence.
 */
class FirstSlideListener implements Animation.AnimationListener {

    final AddGIFVideo owner;
    final float offsetX;
    final float itemWidth;
    final float itemHeight;
    final float offsetY;
    final float gapX;
    final float gapY;
    final View sticker;
    final StickerView stickerView;
    final long duration;
    final float shiftY;
    final float shiftX;
    final long nextDuration;
    final int phase;
    final TranslateAnimation restartAnimation;
    final long startDelay;
    final long totalDuration;

    FirstSlideListener(
            AddGIFVideo owner,
            float offsetX,
            float itemWidth,
            float itemHeight,
            float offsetY,
            float gapX,
            float gapY,
            View sticker,
            StickerView stickerView,
            long duration,
            float shiftY,
            float shiftX,
            long nextDuration,
            int phase,
            TranslateAnimation restartAnimation,
            long startDelay,
            long totalDuration
    ) {
        this.owner = owner;
        this.offsetX = offsetX;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.offsetY = offsetY;
        this.gapX = gapX;
        this.gapY = gapY;
        this.sticker = sticker;
        this.stickerView = stickerView;
        this.duration = duration;
        this.shiftY = shiftY;
        this.shiftX = shiftX;
        this.nextDuration = nextDuration;
        this.phase = phase;
        this.restartAnimation = restartAnimation;
        this.startDelay = startDelay;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The sticker starts just off the left edge and below the bottom, then travels right and
        // up. Example: a 1080x1920 layer, a 200x200 item and all offsets and gaps 0 give start
        // (-100, 2020) and delta (1280, -2120).
        owner.startX = 0 - (offsetX + itemWidth / 2);
        owner.startY = owner.stickerLayer.getHeight() + itemHeight / 2 - offsetY;
        owner.endX = owner.stickerLayer.getWidth() + gapX + itemWidth;
        owner.endY = 0 - owner.stickerLayer.getHeight() - itemHeight - gapY;

        // The TranslateAnimation deltas are measured from this spot, so the sticker must be placed
        // before the animation starts.
        sticker.setX(owner.startX);
        sticker.setY(owner.startY);

        Log.i("Positionx", owner.startX + " " + owner.startY + owner.endX + " " + owner.endY);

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
        // Without fill-after the view drops back to its setX/setY spot when the leg ends, and the
        // next listener then repositions it.
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new FirstSlideChainListener(this));

        stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
