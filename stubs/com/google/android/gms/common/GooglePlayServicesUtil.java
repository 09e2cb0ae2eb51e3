// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Play services base, not on Maven Central):
// the availability check. Answers 0 (success) when the Play services package is installed on the device,
// else 1 (service missing), looked up through the PackageManager.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only installation is checked, while the library also checks version and enabled
            // state and answers further codes for those.
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
