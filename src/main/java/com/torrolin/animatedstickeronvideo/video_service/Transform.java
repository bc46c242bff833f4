package com.torrolin.animatedstickeronvideo.video_service;

/**
 * Mutable holder for the sticker's position and size in source-video pixels, its rotation, alpha
 * and transparency, and the size differences that the reverse resize adds. Setters do no checks,
 * and unset fields read as 0.
 */
public class Transform {
    private float posX;
    private float posY, height, rotation, alpha, transparency,
            width;
    private int diffX;
    private int diffY;


    public void setHeight(float height) {
        this.height = height;
    }

    public void setPosX(float posX){
        this.posX = posX;
    }

    public float getPosX(){
        return posX;

    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getPosY() {
        return posY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getTransparency(){
        return transparency;
    }

    public float getWidth() {
        return width;
    }

    public int getDiffX() {
        return diffX;
    }

    public int getDiffY() {
        return diffY;
    }

    public float getHeight() {
        return height;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setDiffX(int diffX) {
        this.diffX = diffX;
    }

    public void setDiffY(int diffY) {
        this.diffY = diffY;
    }
}
