/*
 * Loads FontLoader's header and body typefaces ahead of use, so later requests come from its
 * cache.
 */
package com.torrolin.animatedstickeronvideo.textstyling;

import android.content.Context;

import com.torrolin.animatedstickeronvideo.main.FontLoader;

/**
 * Prepares the typefaces that the sticker's text styling uses.
 */
public class TextStylingHelper {

    public static void init(Context context) {
        FontLoader.getHeaderTypeface(context);
        FontLoader.getBodyTypeface(context);
    }
}
