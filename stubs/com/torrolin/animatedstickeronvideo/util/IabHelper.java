package com.torrolin.animatedstickeronvideo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Google Play in-app billing helper (IabHelper). No store is connected in this
 * build; it answers as a reachable store where nothing is paid: setup succeeds, the inventory holds
 * no purchase and no product details, and every purchase flow ends with a failed result. No key,
 * start or setting changes that; only a test's own call to succeedNextPurchaseForTest() does.
 * Results reach the listeners later on the main thread, as a store's answers would.
 */
public class IabHelper {
    static final int RESULT_OK = 0;
    static final int RESULT_NOT_PAID = 6;

    private static boolean nextPurchaseSucceedsForTest = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * No set-up state is kept, so setup may run again and queries need no setup first; the sample
     * helper throws IllegalStateException in both cases.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        finishPurchase(sku, listener, payload);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String payload) {
        finishPurchase(sku, listener, payload);
    }

    private void finishPurchase(final String sku, final OnIabPurchaseFinishedListener listener, final String payload) {
        final boolean succeeds = nextPurchaseSucceedsForTest;
        nextPurchaseSucceedsForTest = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (succeeds) {
                    listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), new Purchase(sku, payload));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(RESULT_NOT_PAID, "Purchase not completed, nothing is paid"), null);
                }
            }
        });
    }

    // No store screen is started, so no activity result belongs to this helper.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // Results not yet delivered are dropped, as a disposed helper answers no more.
    public void dispose() throws IabAsyncInProgressException {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * For tests only: the next purchase flow launched (on any helper) succeeds, with a Purchase
     * carrying the sku and payload it was launched with. It applies to that one flow only.
     */
    public static void succeedNextPurchaseForTest() {
        nextPurchaseSucceedsForTest = true;
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
