/*
 * Stand-in for the Google Mobile Ads request, which no registry here serves: an empty request
 * that the interstitial stand-in accepts.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
