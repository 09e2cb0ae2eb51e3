// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads): ad lifecycle callbacks a
// subclass overrides; both do nothing by default. No stand-in ad ever loads, so none is called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
