// Stand-in for the ad service's full-screen ad: no ad can be served here, so loadAd loads nothing,
// the listener is never called, isLoaded() answers false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad has loaded and can be shown. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
