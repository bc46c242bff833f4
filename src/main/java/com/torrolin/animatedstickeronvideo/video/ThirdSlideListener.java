package com.torrolin.animatedstickeronvideo.video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.torrolin.demo.view.StickerView;

/**
 * Third sequence: the diagonal leg starts off the top left and runs right and down, then a
 * vertical leg rises. Afterwards phase 1 replays restartAnimation and any other phase calls
 * animateSlideRightDown.
 */
class ThirdSlideListener implements Animation.AnimationListener {

    final AddGIFVideo owner;
    final float offsetX;
    final float itemWidth;
    final float offsetY;
    final float itemHeight;
    final float gapX;
    final float gapY;
    final View sticker;
    final StickerView stickerView;
    final long duration;
    final float shiftY;
    final long nextDuration;
    final int phase;
    final float shiftX;
    final TranslateAnimation restartAnimation;
    final long startDelay;
    final long totalDuration;

    ThirdSlideListener(
            AddGIFVideo owner,
            float offsetX,
            float itemWidth,
            float offsetY,
            float itemHeight,
            float gapX,
            float gapY,
            View sticker,
            StickerView stickerView,
            long duration,
            float shiftY,
            long nextDuration,
            int phase,
            float shiftX,
            TranslateAnimation restartAnimation,
            long startDelay,
            long totalDuration
    ) {
        this.owner = owner;
        this.offsetX = offsetX;
        this.itemWidth = itemWidth;
        this.offsetY = offsetY;
        this.itemHeight = itemHeight;
        this.gapX = gapX;
        this.gapY = gapY;
        this.sticker = sticker;
        this.stickerView = stickerView;
        this.duration = duration;
        this.shiftY = shiftY;
        this.nextDuration = nextDuration;
        this.phase = phase;
        this.shiftX = shiftX;
        this.restartAnimation = restartAnimation;
        this.startDelay = startDelay;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both the start and the delta are positive on each axis, so the leg runs toward the
        // bottom right. Example: a 1080x1920 layer, a 200x200 item and all offsets and gaps 0 give
        // start (-100, -100) and delta (1280, 2120).
        owner.startX = 0 - (offsetX + itemWidth / 2);
        owner.startY = 0 - (offsetY + itemHeight / 2);
        owner.endX = owner.stickerLayer.getWidth() + gapX + itemWidth;
        owner.endY = owner.stickerLayer.getHeight() + gapY + itemHeight;

        // The sticker must be placed first, because the animation's deltas are measured from this
        // position.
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
        secondAnimation.setStartOffset(0);
        secondAnimation.setInterpolator(new LinearInterpolator());
        // The view returns to its setX/setY spot at the end, and ThirdSlideChainListener then
        // places it.
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new ThirdSlideChainListener(this));

        stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
