// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads): built with its Builder and handed
// to AdView.loadAd.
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
