/*
 * One-method callback reporting success or failure; VideoEncodeService implements it.
 */
package com.torrolin.animatedstickeronvideo.video_service;

public interface ResultCallback {
    void onResult(boolean result);
}
