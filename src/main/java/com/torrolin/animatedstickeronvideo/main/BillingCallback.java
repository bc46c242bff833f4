/*
 * Receives a billing status message from the purchase helpers.
 */
package com.torrolin.animatedstickeronvideo.main;

public interface BillingCallback {
    void onBillingUpdate(String messagePrompt);
}
