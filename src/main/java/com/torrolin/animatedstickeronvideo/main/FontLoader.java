/*
 * Loads the OpenSans asset lazily into static fields, so later callers share one Typeface per
 * role; release clears both, and the next get reloads them.
 */
package com.torrolin.animatedstickeronvideo.main;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's asset font once and keeps it for headers and body text until release.
 */
public class FontLoader {

    private static final String FONT_PATH = "OpenSans-Semibold.ttf";
    /**
     * Both roles load the same asset but are cached separately, so each is created on its own
     * first request.
     */
    private static Typeface headerTypeface, bodyTypeface;

    public static Typeface getHeaderTypeface(Context context) {
        if (headerTypeface == null)
            headerTypeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        return headerTypeface;
    }

    public static Typeface getBodyTypeface(Context context) {
        if (bodyTypeface == null)
            bodyTypeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        return bodyTypeface;
    }

    /**
     * Lets the kept typefaces go; the next get loads them again.
     */
    public static void release() {
        headerTypeface = null;
        bodyTypeface = null;
    }
}
