/*
 * Starts the fourth slide sequence when the animation it listens to ends: it places the sticker
 * past the bottom right of the layer and launches a linear diagonal TranslateAnimation toward the
 * top left. FourthSlideChainListener then runs the vertical leg and FourthSlideLoopListener calls
 * animateSlideLeftUp on the owner. Values are fixed at construction and read back through the
 * chain, and each leg writes the start and end coordinates shared on AddGIFVideo.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.torrolin.demo.view.StickerView;

/**
 * Fourth sequence: the diagonal leg starts off the bottom right and runs left and up, then a
 * vertical leg drops. It always continues to animateSlideLeftUp regardless of animationType.
 */
class FourthSlideListener implements Animation.AnimationListener {

    /**
     * Provides stickerLayer, whose current width and height set every distance, and the shared
     * coordinate fields that each leg overwrites.
     */
    final AddGIFVideo owner;
    final float differenceX;
    final float borderPaddingX;
    final float differenceY;
    final float borderPaddingY;
    final float stickerWidthE;
    final float stickerHeightE;
    final View sticker;
    final StickerView stickerView;
    /**
     * Used only for the diagonal leg; verticalDuration times the later drop.
     */
    final long diagonalDuration;
    final float translateY;
    final long verticalDuration;
    /**
     * startDelay, totalDuration, animationType and translateX are not read by this class and only
     * travel to animateSlideLeftUp.
     */
    final long startDelay;
    final long totalDuration;
    final int animationType;
    final float translateX;

    FourthSlideListener(
            AddGIFVideo owner,
            float differenceX,
            float borderPaddingX,
            float differenceY,
            float borderPaddingY,
            float stickerWidthE,
            float stickerHeightE,
            View sticker,
            StickerView stickerView,
            long diagonalDuration,
            float translateY,
            long verticalDuration,
            long startDelay,
            long totalDuration,
            int animationType,
            float translateX
    ) {
        this.owner = owner;
        this.differenceX = differenceX;
        this.borderPaddingX = borderPaddingX;
        this.differenceY = differenceY;
        this.borderPaddingY = borderPaddingY;
        this.stickerWidthE = stickerWidthE;
        this.stickerHeightE = stickerHeightE;
        this.sticker = sticker;
        this.stickerView = stickerView;
        this.diagonalDuration = diagonalDuration;
        this.translateY = translateY;
        this.verticalDuration = verticalDuration;
        this.startDelay = startDelay;
        this.totalDuration = totalDuration;
        this.animationType = animationType;
        this.translateX = translateX;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both deltas are negative, so the leg runs toward the top left. Example: a 1080x1920
        // layer, size differences of 200 and all other values 0 give start (1180, 2020) and delta
        // (-1280, -2120).
        owner.startX = owner.stickerLayer.getWidth() + differenceX / 2 - borderPaddingX;
        owner.startY = owner.stickerLayer.getHeight() + differenceY / 2 - borderPaddingY;
        // The delta spans the full width plus stickerWidthE and differenceX, so the sticker ends
        // at x = -(differenceX / 2 + stickerWidthE + borderPaddingX); the example ends at x =
        // -100.
        owner.endX = 0 - owner.stickerLayer.getWidth() - stickerWidthE - differenceX;
        owner.endY = 0 - owner.stickerLayer.getHeight() - stickerHeightE - differenceY;

        sticker.setX(owner.startX);
        sticker.setY(owner.startY);

        // Cancels whatever animation stickerView is running before the new leg replaces it.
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
        secondAnimation.setDuration(diagonalDuration);
        secondAnimation.setInterpolator(new LinearInterpolator());
        secondAnimation.setStartOffset(0);
        // Fill-after is off, so the translated end is not held; FourthSlideChainListener moves the
        // sticker again with setX and setY.
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new FourthSlideChainListener(this));

        stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
