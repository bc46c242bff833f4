/*
 * Plain holder of one sticker's state. StickerView reads it when the sticker is placed. It writes
 * x, y, width, height, rotation and alpha back as the user drags, turns, resizes or fades the
 * sticker, which keeps this object in step with the view. The text styling fields have setters
 * only.
 */
package com.torrolin.demo.view;

/**
 * Placement and styling of one sticker. StickerView lays itself out from x, y, width, height and
 * rotation and loads the image named by imagePath; alpha runs 0 to 100. The text fields are held
 * as given.
 */
public class StickerInfo {

    /**
     * x and y are the view's left and top in its parent, in pixels; rotation is in degrees about
     * the view's centre.
     */
    private float x, y, rotation;
    /**
     * width and height are those of the whole view, 25 dp border padding included, not just the
     * image.
     */
    private int width, height, alpha, shadowRadius, strokeWidth, blurRadius, shadowDx, shadowAngle, textSize;
    /**
     * Of these strings only imagePath is read back; the text values are stored without checks.
     */
    private String imagePath, text, textColor, position, fontName;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowAngle(int shadowAngle) {
        this.shadowAngle = shadowAngle;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
