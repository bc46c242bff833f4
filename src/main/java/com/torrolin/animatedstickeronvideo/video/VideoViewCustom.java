/*
 * A VideoView whose measured size is whatever setDimensions last stored, ignoring the parent's
 * measure specs. Both values start at 0, so until it is called the view measures 0 by 0.
 * setDimensions does not request a layout, so a new size takes effect on the next measure pass.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class VideoViewCustom extends VideoView {


    private int height = 0;
    private int width = 0;


    public void setDimensions(int w, int h) {
        this.height = h;
        this.width = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("@@@@", "onMeasure");
        setMeasuredDimension(this.width, this.height);
    }

    public VideoViewCustom(Context context) {
        super(context);
    }

    public VideoViewCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
