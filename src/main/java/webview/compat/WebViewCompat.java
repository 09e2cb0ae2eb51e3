/*
 * Gates WebView extensions on feature support: each public call first checks its FeatureSupport
 * flag and throws the exception from unsupportedOperation when the feature is absent. Per-WebView
 * calls then ask ProviderLocator's factory for a boundary provider for that WebView, wrap it in a
 * new InjectorInterface and forward the call, so no adapter outlives a call. isMultiProcessEnabled
 * instead reads from the factory's statics.
 */
package webview.compat;

import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import webviewsupport.FeatureSupport;
import webviewsupport.ProviderLocator;
import webviewsupport.InjectorInterface;
import webviewsupport.EntryPointComponent;

public abstract class WebViewCompat {
    private static final Uri WILDCARD_URI = Uri.parse("*");
    private static final Uri EMPTY_URI = Uri.parse("");

    public static void addPostMessageListener(WebView webView, String name, Set allowedOriginRules, MessageListener listener) {
        if (!FeatureSupport.WEB_MESSAGE_LISTENER.isSupported()) {
            throw FeatureSupport.unsupportedOperation();
        }
        // toArray with a String array requires every origin rule to be a String; any other element
        // makes it throw ArrayStoreException.
        createProviderAdapter(webView).addWebMessageListener(name, (String[]) allowedOriginRules.toArray(new String[0]), listener);
    }

    private static WebViewProviderBoundaryInterface createProvider(WebView webView) {
        return getProviderFactory().createWebView(webView);
    }

    private static EntryPointComponent getProviderFactory() {
        return ProviderLocator.getFactory();
    }

    private static InjectorInterface createProviderAdapter(WebView webView) {
        return new InjectorInterface(createProvider(webView));
    }

    public static boolean isMultiProcessEnabled() {
        if (!FeatureSupport.MULTI_PROCESS.isSupported()) {
            throw FeatureSupport.unsupportedOperation();
        }
        return getProviderFactory().getStatics().isMultiProcessEnabled();
    }

    public static void removeWebMessageListener(WebView webView, String name) {
        if (!FeatureSupport.WEB_MESSAGE_LISTENER.isSupported()) {
            throw FeatureSupport.unsupportedOperation();
        }
        createProviderAdapter(webView).removeWebMessageListener(name);
    }

    public static void setWebViewRendererClient(WebView webView, boolean rendererClient) {
        if (!FeatureSupport.WEB_VIEW_RENDERER_CLIENT.isSupported()) {
            throw FeatureSupport.unsupportedOperation();
        }
        createProviderAdapter(webView).setWebViewRendererClient(rendererClient);
    }

    public interface MessageListener {
        void onPostMessage(WebView webView, PostedMessage messagePayload, Uri sourceOrigin, boolean isMainFrame, ReplyProxy postMessageReplyProxy);
    }
}
