// A stand-in for the ad service's SDK: no ad network is reachable here, so no ad ever loads.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad. loadAd() always tells the listener onError, and isAdLoaded() stays false. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onError(this, new AdError());
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    /** Releases the ad: its listener hears nothing more. */
    public void destroy() {
        listener = null;
    }
}
