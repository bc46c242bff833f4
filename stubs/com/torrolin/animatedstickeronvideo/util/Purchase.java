package com.torrolin.animatedstickeronvideo.util;

/**
 * Stand-in for the Google Play in-app billing helper's Purchase: the sku bought and the developer
 * payload the purchase flow was launched with.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
