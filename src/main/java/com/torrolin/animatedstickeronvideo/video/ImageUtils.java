/*
 * Static helpers: one turns dp into pixels, the other wraps text in a span that forces a given
 * typeface.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Size conversion and styled text for the screens' dialogs.
 */
public class ImageUtils {

    /**
     * Converts density-independent pixels to whole pixels for the device's screen density.
     */
    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 15 dp at density 1.75 is 26.25, which gives 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The text with the typeface applied over its whole length, for dialog titles, messages and
     * buttons.
     */
    public static SpannableString getSpannableString(Context context, Typeface typeface, String text) {
        SpannableString spannableString = new SpannableString(text);
        // The span covers index 0 to the full length; EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either end outside the span.
        spannableString.setSpan(new TypefaceSpan(typeface), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        /**
         * The typeface is set both for measuring and for drawing, so text widths are measured with
         * the same font that is painted.
         */
        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
