// Stand-in for the ad service's request. No ad can be served here, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Names a test device; the stand-in has no devices to tell apart. */
        public Builder addTestDevice(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
