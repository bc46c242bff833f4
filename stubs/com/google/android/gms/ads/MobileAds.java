package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds (play-services-ads). There is no ad network in this
 * build, so there is nothing to initialize.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
