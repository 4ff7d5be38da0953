/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt): the member the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Runs when a shown interstitial is closed. */
    public void onAdClosed() {
    }
}
