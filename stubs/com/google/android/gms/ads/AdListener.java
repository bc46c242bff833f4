package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads). Its callback does nothing until
 * overridden; no ad is ever shown, so it is never called here.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
