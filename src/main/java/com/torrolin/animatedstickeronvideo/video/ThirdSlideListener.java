/*
 * Starts the third slide sequence when the animation it listens to ends: it places the sticker
 * past the top left of the layer and launches a linear diagonal TranslateAnimation on stickerView.
 * Its end goes to ThirdSlideChainListener for the rising leg, then to ThirdSlideLoopListener. The
 * constructor only stores values, which the chain reads back through parent references, and each
 * leg overwrites the coordinate fields shared on AddGIFVideo.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.torrolin.demo.view.StickerView;

/**
 * Third sequence: the diagonal leg starts off the top left and runs right and down, then a
 * vertical leg rises. Afterwards animationType 1 replays restartAnimation and any other
 * animationType calls animateSlideRightDown.
 */
class ThirdSlideListener implements Animation.AnimationListener {

    /**
     * Supplies stickerLayer, whose width and height are read when each leg starts, and the shared
     * startX, startY, endX and endY.
     */
    final AddGIFVideo owner;
    final float translateX;
    final float differenceX;
    final float translateY;
    final float differenceY;
    final float stickerWidthE;
    final float stickerHeightE;
    final View sticker;
    final StickerView stickerView;
    final long diagonalDuration;
    final float borderPaddingY;
    final long verticalDuration;
    final int animationType;
    final float borderPaddingX;
    /**
     * Replayed unchanged by ThirdSlideLoopListener when animationType is 1; nothing in this chain
     * builds it or sets a listener on it.
     */
    final TranslateAnimation restartAnimation;
    /**
     * startDelay and totalDuration are not read here and only reach animateSlideRightDown.
     */
    final long startDelay;
    final long totalDuration;

    ThirdSlideListener(
            AddGIFVideo owner,
            float translateX,
            float differenceX,
            float translateY,
            float differenceY,
            float stickerWidthE,
            float stickerHeightE,
            View sticker,
            StickerView stickerView,
            long diagonalDuration,
            float borderPaddingY,
            long verticalDuration,
            int animationType,
            float borderPaddingX,
            TranslateAnimation restartAnimation,
            long startDelay,
            long totalDuration
    ) {
        this.owner = owner;
        this.translateX = translateX;
        this.differenceX = differenceX;
        this.translateY = translateY;
        this.differenceY = differenceY;
        this.stickerWidthE = stickerWidthE;
        this.stickerHeightE = stickerHeightE;
        this.sticker = sticker;
        this.stickerView = stickerView;
        this.diagonalDuration = diagonalDuration;
        this.borderPaddingY = borderPaddingY;
        this.verticalDuration = verticalDuration;
        this.animationType = animationType;
        this.borderPaddingX = borderPaddingX;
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
        // bottom right. Example: a 1080x1920 layer, size differences of 200 and all other values 0
        // give start (-100, -100) and delta (1280, 2120).
        owner.startX = 0 - (translateX + differenceX / 2);
        // The start is half a difference outside each edge while the delta adds the full
        // difference, so the sticker ends at (width + differenceX / 2 + stickerWidthE -
        // translateX, height + differenceY / 2 + stickerHeightE - translateY); the example ends at
        // (1180, 2020).
        owner.startY = 0 - (translateY + differenceY / 2);
        owner.endX = owner.stickerLayer.getWidth() + stickerWidthE + differenceX;
        owner.endY = owner.stickerLayer.getHeight() + stickerHeightE + differenceY;

        sticker.setX(owner.startX);
        sticker.setY(owner.startY);

        // Cancels whatever animation stickerView is still running so it does not overlap the new
        // leg.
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
        secondAnimation.setStartOffset(0);
        secondAnimation.setInterpolator(new LinearInterpolator());
        // Fill-after is off, so the translated end is not held; ThirdSlideChainListener places the
        // sticker again with setX and setY.
        secondAnimation.setFillAfter(false);
        secondAnimation.setAnimationListener(new ThirdSlideChainListener(this));

        stickerView.startAnimation(secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
