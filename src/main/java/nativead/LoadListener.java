/*
 * Single-method callback that receives the loaded nativeAd object once loading finishes.
 */
package nativead;

import com.google.android.gms.internal.ads.ih;

public interface LoadListener {
    void onLoaded(ih nativeAd);
}
