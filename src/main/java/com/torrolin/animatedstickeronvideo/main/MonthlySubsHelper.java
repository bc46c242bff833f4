/*
 * Runs the subscription purchase flow for the monthly SKU. On an accepted purchase it records
 * "isAdsDisabled" as true in the default SharedPreferences and tells the BillingCallback. The
 * caller builds it with an Activity, calls setup to create prefs and helper, then
 * launchPurchaseFlow. It must also forward onActivityResult to handleActivityResult so the helper
 * can deliver the outcome to purchaseListener. That listener checks disposal, result and payload,
 * in that order, before granting anything.
 */
package com.torrolin.animatedstickeronvideo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrolin.animatedstickeronvideo.util.IabHelper;
import com.torrolin.animatedstickeronvideo.util.IabResult;
import com.torrolin.animatedstickeronvideo.util.Purchase;

public class MonthlySubsHelper {
    // Debug tag, for logging
    String tag = "Animated Sticker Video";

    // Request code for the purchase flow
    int requestCode = 10211;

    // The helper object
    IabHelper helper;
    /**
     * Passed to the IabHelper constructor in setup.
     */
    String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    String monthlySku = "com.torrolin.animatedstickeronvideo.premium_monthlysubs";
    /**
     * Set only by grantPremium; only the stored preference outlives this object.
     */
    Boolean isAdsDisabled=false;
    SharedPreferences prefs;
    Activity activity;
    BillingCallback listener;
    /**
     * Sent with the purchase flow and expected back by verifyPurchase.
     */
    String payload = "ANY_PAYLOAD_STRING";

    /**
     * Only stores references; setup must run before any other call.
     */
    public MonthlySubsHelper(Activity context, BillingCallback billingCallback) {
        activity = context;
        listener = billingCallback;
    }

    /**
     * Unlike the one-time and yearly helpers, writes only "isAdsDisabled" and leaves
     * "removeWatermark" as it was.
     */
    private void grantPremium() {
        isAdsDisabled = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAdsDisabled", isAdsDisabled);
        editor.commit();
    }

    /**
     * If helper.dispose throws, the exception reaches the caller and helper stays non-null.
     */
    public void dispose() throws IabHelper.IabAsyncInProgressException {
        Log.d(tag, "Destroying helper.");
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    /**
     * Starts on the UI thread. Any exception is caught and dropped, including the one raised when
     * setup has not run and helper is null, so neither purchaseListener nor the BillingCallback is
     * called.
     */
    public void launchPurchaseFlow() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    helper.launchSubscriptionPurchaseFlow(activity, monthlySku, requestCode, purchaseListener, payload);
                } catch (Exception e) {
                }
            }
        });
    }

    public void setup() {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        Log.d(tag, "Creating IAB helper.");
        helper = new IabHelper(activity, publicKey);
        helper.enableDebugLogging(false);
        Log.d(tag, "Starting setup.");
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override public void onIabSetupFinished(IabResult result) {
                Log.d(tag, "Setup finished.");
                if (!result.isSuccess()){
                    return;
                }

                if (helper == null) {
                    return;
                }

                Log.d(tag, "Setup successful. Querying inventory.");
            }
        });
    }

    void complain(String message) {
        Log.e(tag, "**** TrivialDrive Error: " + message);
        showAlert(message);
    }

    /**
     * Returns true when helper is null, so the caller treats the result as consumed. Otherwise it
     * returns whether the helper recognised the result, and the caller should process it only on
     * false.
     */
    public boolean handleActivityResult(int i, int i2, Intent intent) {
        Log.d(tag, "onActivityResult(" + i + "," + i2 + "," + intent);
        if (helper == null) return true;

        if (!helper.handleActivityResult(i, i2, intent)) {
            return false;
        } else {
            Log.d(tag, "onActivityResult handled by IABUtil.");
            return true;
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseListener= new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(tag, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (helper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                // The callback also fires on failure so the caller can refresh its state.
                listener.onBillingUpdate("MyBilling");
                return;
            }

            if (!verifyPurchase(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                // No BillingCallback on this path; only the alert appears.
                return;
            }

            Log.d(tag, "Purchase successful.");

            // A purchase of any other SKU passes the checks but grants nothing and triggers no
            // callback.
            if (purchase.getSku().equals(monthlySku)) {
                grantPremium();
                listener.onBillingUpdate("MyBilling");
            }
        }
    };

    // Accepts a purchase only when its developer payload matches the one sent with the purchase flow
    boolean verifyPurchase(Purchase purchase) {
        return purchase != null && payload.equals(purchase.getDeveloperPayload());
    }

    /**
     * Goes through runOnUiThread so it can be called from any thread.
     */
    void showAlert(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log.d(tag, "Showing alert dialog: " + message);
                bld.create().show();
            }
        });
    }
}
