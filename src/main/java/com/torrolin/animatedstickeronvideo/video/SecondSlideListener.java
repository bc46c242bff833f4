/*
 * Starts the second slide sequence when the animation it listens to ends: it places the sticker
 * past the top right of the layer and runs a linear diagonal TranslateAnimation toward the bottom
 * left. SecondSlideChainListener then runs a rising vertical leg and SecondSlideLoopListener calls
 * animateSlideLeftDown. The constructor only stores values; the chain reads them back through
 * parent references and overwrites the coordinate fields shared on AddGIFVideo.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.torrolin.demo.view.StickerView;

/**
 * Counterpart of FirstSlideListener: its leg enters from the top right and runs left and down. It
 * carries translateX and no restart animation, and the sequence always continues to
 * animateSlideLeftDown whatever animationType is.
 */
class SecondSlideListener implements Animation.AnimationListener {

    /**
     * Source of stickerLayer, whose width and height are read at the moment each leg starts, and
     * of the shared startX, startY, endX and endY.
     */
    final AddGIFVideo owner;
    final float differenceX;
    final float borderPaddingX;
    final float translateY;
    final float differenceY;
    final float stickerWidthE;
    final float stickerHeightE;
    final View sticker;
    final StickerView stickerView;
    final long diagonalDuration;
    final float borderPaddingY;
    final long verticalDuration;
    /**
     * startDelay, totalDuration, animationType and translateX are not read by this class and are
     * only forwarded to animateSlideLeftDown.
     */
    final long startDelay;
    final long totalDuration;
    final int animationType;
    final float translateX;

    SecondSlideListener(
            AddGIFVideo owner,
            float differenceX,
            float borderPaddingX,
            float translateY,
            float differenceY,
            float stickerWidthE,
            float stickerHeightE,
            View sticker,
            StickerView stickerView,
            long diagonalDuration,
            float borderPaddingY,
            long verticalDuration,
            long startDelay,
            long totalDuration,
            int animationType,
            float translateX
    ) {
        this.owner = owner;
        this.differenceX = differenceX;
        this.borderPaddingX = borderPaddingX;
        this.translateY = translateY;
        this.differenceY = differenceY;
        this.stickerWidthE = stickerWidthE;
        this.stickerHeightE = stickerHeightE;
        this.sticker = sticker;
        this.stickerView = stickerView;
        this.diagonalDuration = diagonalDuration;
        this.borderPaddingY = borderPaddingY;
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
        // Example: a 1080x1920 layer, size differences of 200 and all other values 0 give start
        // (1180, -100) and delta (-1280, 2120).
        owner.startX = owner.stickerLayer.getWidth() + differenceX / 2 - borderPaddingX;
        // The start sits translateY plus half of differenceY above the top while the delta adds
        // the full differenceY, so the sticker finishes at y = height + differenceY / 2 +
        // stickerHeightE - translateY; the example finishes at y = 2020.
        owner.startY = 0 - (translateY + differenceY / 2);
        owner.endX = 0 - owner.stickerLayer.getWidth() - stickerWidthE - differenceX;
        owner.endY = owner.stickerLayer.getHeight() + stickerHeightE + differenceY;

        sticker.setX(owner.startX);
        sticker.setY(owner.startY);

        // Stops any running animation on stickerView so it cannot overlap the diagonal leg.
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
        // Fill-after is off, so the end offset is not kept; SecondSlideChainListener repositions
        // the sticker itself.
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new SecondSlideChainListener(this));

        stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
