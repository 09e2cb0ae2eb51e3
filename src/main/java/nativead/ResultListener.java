/*
 * Callback that receives a loaded nativeAd object together with a string tag.
 */
package nativead;

import com.google.android.gms.internal.ads.ih;

public interface ResultListener {
    void onResult(ih nativeAd, String tag);
}
