// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads): the loaded native ad type
// the nativead listeners receive (minified there as com.google.android.gms.internal.ads.ih). No stand-in
// ad ever loads; the app calls no member of it.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
