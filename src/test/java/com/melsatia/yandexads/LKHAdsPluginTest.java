/*
 * Drives the LKHAds plugin under Robolectric, with the ad SDK stubs, the way page script would.
 * Each test posts a bridge message, idles the loopers so the plugin and the stubs' posted
 * callbacks run, then parses the reply that the bridge evaluated back into the WebView. The stubs
 * load every requested ad and finish every show on the main looper, so the order of posting and
 * idling decides whether an ad is ready when a reply is built.
 */
package com.melsatia.yandexads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.MessageHandler;

import info.melsatia.luchshiykhod.Host;
import info.melsatia.luchshiykhod.MainActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Calls LKHAds as the web page does: a message to the bridge, the answer through fromNative. */
@RunWith(RobolectricTestRunner.class)
public class LKHAdsPluginTest {
    /**
     * The spaces around the id let the test check that configure trims it.
     */
    private static final String ID = "{\"interstitialId\":\"  R-M-1  \"}";

    private ActivityController<MainActivity> controller;
    private ShadowWebView webView;
    private LKHAdsPlugin plugin;

    /**
     * The final idle runs the SDK initialisation that the stub posts to the main looper, so every
     * test starts with mInited already set.
     */
    @Before
    public void start() {
        controller = Host.start();
        webView = shadowOf(controller.get().getBridge().getWebView());
        plugin = (LKHAdsPlugin) controller.get().getBridge().getPlugin("LKHAds").getInstance();
        idle();
    }

    /**
     * Background loopers go first so that a message the bridge queued off the main thread is
     * handled, then the main looper runs what that work posted. This is one pass only: work that a
     * main-looper task posts back to another looper waits for the next idle().
     */
    private static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Values go in unescaped, so options must already be JSON object text; the method name also
     * serves as the callbackId.
     */
    private void post(String method, String options) {
        ((MessageHandler) webView.getJavascriptInterface("androidBridge")).postMessage(
            "{\"callbackId\":\"" + method + "\",\"pluginId\":\"LKHAds\",\"methodName\":\"" + method
                + "\",\"options\":" + options + "}");
    }

    /**
     * The bridge replies by evaluating a script that wraps the result JSON in a call, so the text
     * between the first '(' and the last ')' is parsed and its data field is returned. Only the
     * last script is read, so when there are several replies only the latest is seen.
     */
    private JSONObject answer() throws Exception {
        idle();
        String js = webView.getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getJSONObject("data");
    }

    private JSONObject call(String method, String options) throws Exception {
        post(method, options);
        return answer();
    }

    /**
     * A renamed plugin field fails here with NoSuchFieldException rather than at compile time.
     */
    private Object field(String name) throws Exception {
        Field f = LKHAdsPlugin.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(plugin);
    }

    @Test
    public void loadInitialisesAdsAndBuildsLoader() throws Exception {
        assertTrue((Boolean) field("mInited"));
        assertNotNull(field("mLoader"));
    }

    @Test
    public void configureKeepsTrimmedIdAndRequestsAd() throws Exception {
        // The reply is built when configure runs, before the stub's posted onAdLoaded, so it shows
        // a request in flight, not a ready ad.
        JSONObject r = call("configure", ID);
        assertTrue(r.getBoolean("ok"));
        assertFalse(r.getBoolean("ready"));
        assertTrue(r.getBoolean("loading"));
        assertEquals("R-M-1", field("mInterstitialId"));
    }

    @Test
    public void missingOrBlankIdKeepsPreviousOne() throws Exception {
        // With no id ever set, nothing is requested.
        assertFalse(call("configure", "{}").getBoolean("loading"));
        call("configure", ID);
        call("configure", "{\"interstitialId\":\"  \"}");
        call("configure", "{}");
        assertEquals("R-M-1", field("mInterstitialId"));
    }

    @Test
    public void preloadFindsLoadedAdReady() throws Exception {
        call("configure", ID);
        JSONObject r = call("preloadInterstitial", "{}");
        assertTrue(r.getBoolean("ok"));
        assertTrue(r.getBoolean("ready"));
        assertFalse(r.getBoolean("loading"));
    }

    @Test
    public void showShowsAdAndRequestsNextAfterDismissal() throws Exception {
        call("configure", ID);
        assertTrue(call("showInterstitial", "{}").getBoolean("shown"));
        JSONObject r = call("preloadInterstitial", "{}");
        assertTrue(r.getBoolean("ready"));
        assertFalse(r.getBoolean("loading"));
    }

    @Test
    public void showWithoutAdIsNotReadyAndRequestsOne() throws Exception {
        call("configure", ID);
        // There is no idle between the two shows: the first takes the ad that configure loaded, so
        // the second finds none, and answer() reads only that second reply.
        post("showInterstitial", "{}");
        post("showInterstitial", "{}");
        JSONObject r = answer();
        assertFalse(r.getBoolean("shown"));
        assertEquals("not_ready", r.getString("reason"));
        assertTrue(r.getBoolean("loading"));
    }

    @Test
    public void destroyDropsAdAndLoader() throws Exception {
        call("configure", ID);
        controller.pause().stop().destroy();
        assertNull(field("mInterstitialAd"));
        assertNull(field("mLoader"));
    }
}
