/*
 * Reads the billing inventory for one in-app item and two subscriptions. It caches their prices
 * and texts in the default SharedPreferences and stores whether any of the three is owned under
 * "isAdsDisabled". setup must run first: it creates prefs and helper, and its asynchronous setup
 * callback starts the inventory query whose result reaches inventoryListener. The listener writes
 * the one-time item's details itself, hands the two subscriptions to savePriceDetails, then
 * decides the flag through isPurchased. dispose nulls helper, and each callback returns early when
 * it finds helper null.
 */
package com.torrolin.animatedstickeronvideo.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrolin.animatedstickeronvideo.util.IabHelper;
import com.torrolin.animatedstickeronvideo.util.Inventory;
import com.torrolin.animatedstickeronvideo.util.Purchase;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
    /**
     * Passed to the IabHelper constructor in setup.
     */
    String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Queried as the only in-app item, while the two SKUs below are queried as subscriptions.
     */
    String oneTimeSku = "com.torrolin.animatedstickeronvideo.premium_onetime";
    String monthlySku = "com.torrolin.animatedstickeronvideo.premium_monthlysubs";
    String yearlySku = "com.torrolin.animatedstickeronvideo.premium_yearlysubs";
    /**
     * Compared against each owned purchase's developer payload in isPurchased.
     */
    private String payload = "ANY_PAYLOAD_STRING";
    /**
     * Assigned in setup; inventoryListener and savePriceDetails dereference it, so they only work
     * after setup.
     */
    SharedPreferences prefs;
    /**
     * Null before setup and after dispose; both callbacks test it to detect disposal.
     */
    IabHelper helper;

    public void setup(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        helper = new IabHelper(context, publicKey);
        helper.enableDebugLogging(false);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override public void onIabSetupFinished(com.torrolin.animatedstickeronvideo.util.IabResult result) {

                // When setup fails nothing is queried, so the stored prices and the isAdsDisabled
                // flag keep their earlier values.
                if (!result.isSuccess()){
                    return;
                }
                // dispose may have run while setup was still pending.
                if (helper == null) {
                    return;
                }

                try {
                    String[] in = {oneTimeSku};
                    String[] su = {monthlySku, yearlySku};
                    // The in-app list and the subscription list are passed separately; the answer
                    // arrives in inventoryListener.
                    helper.queryInventoryAsync(true, Arrays.asList(in), Arrays.asList(su), inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Thrown when another asynchronous helper operation is running; the query is
                    // then skipped with no retry.
                    e.printStackTrace();
                }
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(com.torrolin.animatedstickeronvideo.util.IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (helper == null) {
                return;
            }

            // A failed query leaves the isAdsDisabled flag as it was rather than clearing it.
            if (result.isFailure()){
                return;
            }

            Log.e("result", "" + result.toString());
            Log.e("inventory", "" + inventory.toString());
            Log.e("inventory detail", "" + inventory.hasDetails(oneTimeSku));
            // The one-time item is stored under unprefixed keys such as "price" and "title" and
            // gets no intro price, unlike the subscriptions.
            if (inventory.hasDetails(oneTimeSku)) {
                Log.e("inventory type", "" + inventory.getSkuDetails(oneTimeSku).getType());
                Log.e("inventory price", "" + inventory.getSkuDetails(oneTimeSku).getPrice());
                Log.e("inventory CurrencyCode", "" + inventory.getSkuDetails(oneTimeSku).getPriceCurrencyCode());
                Log.e("inventory Micros", "" + inventory.getSkuDetails(oneTimeSku).getPriceAmountMicros());
                Log.e("inventory title", "" + inventory.getSkuDetails(oneTimeSku).getTitle());
                Log.e("inventory description", "" + inventory.getSkuDetails(oneTimeSku).getDescription());

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("price", inventory.getSkuDetails(oneTimeSku).getPrice());
                editor.putString("currencycode", inventory.getSkuDetails(oneTimeSku).getPriceCurrencyCode());
                editor.putString("title", inventory.getSkuDetails(oneTimeSku).getTitle());
                editor.putString("description", inventory.getSkuDetails(oneTimeSku).getDescription());
                editor.commit();
            }

            // Writes tag-prefixed keys, e.g. "PMS_price" and "PYS_introprice".
            savePriceDetails(inventory, monthlySku, "PMS");
            savePriceDetails(inventory, yearlySku, "PYS");

            Purchase premiumPurchasePMS = inventory.getPurchase(monthlySku);
            // A null purchase means not owned; an owned one counts only when isPurchased accepts
            // its payload.
            Boolean isPMSPurchased = (premiumPurchasePMS != null && isPurchased(premiumPurchasePMS));
            Log.e("isPMSPurchased", "" + isPMSPurchased);

            Purchase premiumPurchasePYS = inventory.getPurchase(yearlySku);
            Boolean isPYSPurchased = (premiumPurchasePYS != null && isPurchased(premiumPurchasePYS));
            Log.e("isPYSPurchased", "" + isPYSPurchased);

            Purchase premiumPurchaseAdsDisabled = inventory.getPurchase(oneTimeSku);
            Boolean isAdsDisabled = (premiumPurchaseAdsDisabled != null && isPurchased(premiumPurchaseAdsDisabled));
            Log.e("isAdsDisabled", "" + isAdsDisabled);

            SharedPreferences.Editor editor = prefs.edit();
            // Any one of the three sets true, otherwise false is written, so a flag set earlier by
            // a purchase helper is cleared when this inventory accepts nothing. Example: monthly
            // owned with a matching payload and the others absent gives true.
            if (isPMSPurchased || isPYSPurchased || isAdsDisabled) {
                editor.putBoolean("isAdsDisabled", true);
            } else {
                editor.putBoolean("isAdsDisabled", false);
            }
            editor.commit();
        }
    };

    /**
     * Does nothing when the inventory has no details for sku; otherwise stores the values under
     * keys built as tag + "_price" and so on.
     */
    public void savePriceDetails(Inventory inventory, String sku, String tag) {
        Log.e(tag + " detail", "" + inventory.hasDetails(sku));
        if (inventory.hasDetails(sku)) {
            Log.e(tag + " type", "" + inventory.getSkuDetails(sku).getType());
            Log.e(tag + " price", "" + inventory.getSkuDetails(sku).getPrice());
            Log.e(tag + " CurrencyCode", "" + inventory.getSkuDetails(sku).getPriceCurrencyCode());
            Log.e(tag + " Micros", "" + inventory.getSkuDetails(sku).getPriceAmountMicros());
            Log.e(tag + " title", "" + inventory.getSkuDetails(sku).getTitle());
            Log.e(tag + " description", "" + inventory.getSkuDetails(sku).getDescription());
            // Survives only if the JSON cannot be parsed; optString returns an empty string when
            // "introductoryPrice" is absent, so such a SKU stores "".
            String introPrice = "$4.99";

            try {
                JSONObject extraJson = new JSONObject(inventory.getSkuDetails(sku).getJson());
                introPrice = extraJson.optString("introductoryPrice");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.e(tag + " introPrice", introPrice);
            Log.e(tag + " Detail", inventory.getSkuDetails(sku).toString());

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(tag + "_price", inventory.getSkuDetails(sku).getPrice());
            editor.putString(tag + "_introprice", introPrice);
            editor.putString(tag + "_currencycode", inventory.getSkuDetails(sku).getPriceCurrencyCode());
            editor.putString(tag + "_title", inventory.getSkuDetails(sku).getTitle());
            editor.putString(tag + "_description", inventory.getSkuDetails(sku).getDescription());
            editor.commit();
        }
    }

    // The signature is not checked here; an owned purchase counts when its developer payload matches
    boolean isPurchased(Purchase purchase) {
        return payload.equals(purchase.getDeveloperPayload());
    }

    /**
     * Nulls helper even when helper.dispose throws IabAsyncInProgressException, and catches every
     * Exception and Error, so callers never see a failure.
     */
    public void dispose() {
        try {
            if (helper != null) {
                try {
                    helper.dispose();
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                helper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
