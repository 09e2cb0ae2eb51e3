/*
 * Passes a feature name straight to FeatureSupport and returns its answer.
 */
package webview.compat;

import webviewsupport.FeatureSupport;

public abstract class FeatureChecker {

    public static boolean isFeatureSupported(String featureName) {
        return FeatureSupport.isFeatureSupported(featureName);
    }
}
