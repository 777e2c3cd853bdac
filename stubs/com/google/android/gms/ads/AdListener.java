// Stand-in for the ad service's listener: the ad service is not rebuilt here, so no ad ever loads
// and onAdLoaded() is never called by the stand-in.
package com.google.android.gms.ads;

public class AdListener {
    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }
}
