/*
 * Callback the host activity implements to open a video with a chosen sticker.
 */
package com.torrolin.animatedstickeronvideo.video;

public interface VideoOpenListener {
    void openVideo(String videoPath, String stickerPath, boolean watchedAd);
}
