/*
 * Brings MainActivity up under Robolectric for the tests in this package and for LKHAdsPluginTest.
 * start() sets a WebView provider and then drives the activity through its launch lifecycle.
 * ServiceWorkers is a Robolectric shadow whose controller answers calls without doing anything.
 */
package info.melsatia.luchshiykhod;

import android.content.pm.PackageInfo;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Starts MainActivity under Robolectric, filling two gaps of the host: no WebView provider, no service workers. */
public final class Host {
    private Host() {}

    public static ActivityController<MainActivity> start() {
        // The WebView shadow reports this package as the current provider.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // As a launch does, short of the window focus that J2 tests.
        return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().visible();
    }

    @Implements(ServiceWorkerController.class)
    public static class ServiceWorkers {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            // Each call returns a new controller: its settings come back null and any client
            // passed in is dropped.
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return null; }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {}
            };
        }
    }
}
