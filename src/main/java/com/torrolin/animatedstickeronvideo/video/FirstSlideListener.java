/*
 * Starts the first slide sequence when the animation it listens to ends: it places the sticker
 * just off the bottom left and launches a linear diagonal TranslateAnimation on stickerView. That
 * leg's end goes to FirstSlideChainListener for a vertical drop, then to FirstSlideLoopListener,
 * which either replays restartAnimation or calls animateSlideRightUp on the owner. The fields are
 * fixed at construction and read back through the chain, and each leg overwrites the coordinate
 * fields shared on AddGIFVideo.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.torrolin.demo.view.StickerView;

class FirstSlideListener implements Animation.AnimationListener {

    /**
     * Holds the shared startX, startY, endX and endY and the stickerLayer whose current size sets
     * every distance; it also receives the final hand-off.
     */
    final AddGIFVideo owner;
    final float translateX;
    final float differenceX;
    final float differenceY;
    final float borderPaddingY;
    final float stickerWidthE;
    final float stickerHeightE;
    final View sticker;
    final StickerView stickerView;
    final long diagonalDuration;
    final float translateY;
    final float borderPaddingX;
    final long verticalDuration;
    final int animationType;
    /**
     * Replayed unchanged by FirstSlideLoopListener when animationType is 1; this class never
     * builds or changes it.
     */
    final TranslateAnimation restartAnimation;
    /**
     * startDelay and totalDuration are not read by this class and are only passed on to
     * animateSlideRightUp.
     */
    final long startDelay;
    final long totalDuration;

    FirstSlideListener(
            AddGIFVideo owner,
            float translateX,
            float differenceX,
            float differenceY,
            float borderPaddingY,
            float stickerWidthE,
            float stickerHeightE,
            View sticker,
            StickerView stickerView,
            long diagonalDuration,
            float translateY,
            float borderPaddingX,
            long verticalDuration,
            int animationType,
            TranslateAnimation restartAnimation,
            long startDelay,
            long totalDuration
    ) {
        this.owner = owner;
        this.translateX = translateX;
        this.differenceX = differenceX;
        this.differenceY = differenceY;
        this.borderPaddingY = borderPaddingY;
        this.stickerWidthE = stickerWidthE;
        this.stickerHeightE = stickerHeightE;
        this.sticker = sticker;
        this.stickerView = stickerView;
        this.diagonalDuration = diagonalDuration;
        this.translateY = translateY;
        this.borderPaddingX = borderPaddingX;
        this.verticalDuration = verticalDuration;
        this.animationType = animationType;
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
        // up. Example: a 1080x1920 layer, size differences of 200 and all other values 0 give
        // start (-100, 2020) and delta (1280, -2120).
        owner.startX = 0 - (translateX + differenceX / 2);
        owner.startY = owner.stickerLayer.getHeight() + differenceY / 2 - borderPaddingY;
        // The sticker finishes at (width + differenceX / 2 + stickerWidthE - translateX,
        // -(differenceY / 2 + borderPaddingY + stickerHeightE)); the example ends at (1180, -100),
        // just past the top right.
        owner.endX = owner.stickerLayer.getWidth() + stickerWidthE + differenceX;
        owner.endY = 0 - owner.stickerLayer.getHeight() - differenceY - stickerHeightE;

        sticker.setX(owner.startX);
        sticker.setY(owner.startY);

        Log.i("Positionx", owner.startX + " " + owner.startY + owner.endX + " " + owner.endY);

        stickerView.clearAnimation();
        // TranslateAnimation deltas are relative to the position just set, so from 0 means the leg
        // begins exactly at startX, startY.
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
        secondAnimation.setDuration(diagonalDuration);
        secondAnimation.setInterpolator(new LinearInterpolator());
        secondAnimation.setStartOffset(0);
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new FirstSlideChainListener(this));

        stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
