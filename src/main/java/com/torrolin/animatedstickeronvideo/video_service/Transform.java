package com.torrolin.animatedstickeronvideo.video_service;

/**
 * Mutable holder for rotation, scale, size, offsets, opacity, frame count and duration. Setters do
 * no checks, and unset fields read as 0.
 */
public class Transform {
    private float rotation;
    private float scale, width, height, offsetX, offsetY,
            opacity;
    private int frameCount;
    /**
     * The duration is in milliseconds, as the accessor names state.
     */
    private int durationMs;


    public void setWidth(float width) {
        this.width = width;
    }

    public void setRotation(float rotation){
        this.rotation = rotation;
    }

    public float getRotation(){
        return rotation;

    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public float getHeight() {
        return height;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getOffsetY(){
        return offsetY;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }
}
