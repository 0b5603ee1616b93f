// Stand-in for Google Mobile Ads, which no registry here serves.
// Loading makes it loaded; showing it closes at once and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads at once and synchronously, with no onAdLoaded call, whereas the library loads in the
     * background and reports later.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * The library shows a full-screen ad and calls onAdClosed only when the user dismisses it;
     * here the listener fires at once, even if nothing was loaded.
     */
    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
