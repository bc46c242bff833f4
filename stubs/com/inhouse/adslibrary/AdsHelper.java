package com.inhouse.adslibrary;

import android.content.Context;

/**
 * Stand-in for the in-house ads library's AdsHelper. There is no ad server in this build: the
 * loads fetch nothing, so no ad is ever ready and the shows show nothing.
 */
public class AdsHelper {

    public AdsHelper(Context context, String packageName, String devName) {
    }

    public void loadAds() {
    }

    public void refresh() {
    }

    public void load() {
    }

    public void loadInterstitial() {
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Context context, String packageName, String devName) {
    }

    public static boolean isInterstitialLoaded() {
        return false;
    }

    public static void showInterstitial(Context context, String packageName, String devName) {
    }

    public static boolean isMoreAppsLoaded() {
        return false;
    }
}
