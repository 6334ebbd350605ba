/*
 * Bridges a single interstitial ad slot from the Yandex Mobile Ads SDK to JavaScript through
 * Capacitor. The shared state is one loader, at most one cached ad, a loading flag and the ad unit
 * id. load() initialises the SDK and creates the loader on the UI thread, configure stores the id
 * and starts a request, and the loader's listener fills or clears the cached ad. showInterstitial
 * takes the cached ad, shows it, and requests the next ad once it is dismissed or fails. No
 * request is made until configure has supplied a non-blank id, and each plugin method resolves
 * with a status object.
 */
package com.melsatia.yandexads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

/**
 * JavaScript reaches this plugin by the registered name given here.
 */
@CapacitorPlugin(name = "LKHAds")
public class LKHAdsPlugin extends Plugin {

    private InterstitialAdLoader mLoader = null;
    private InterstitialAd mInterstitialAd = null;
    /**
     * Set just before loadAd and cleared by either load callback or by a throw, so at most one
     * request is in flight.
     */
    private boolean mLoading = false;
    /**
     * Stays null until configure receives a non-blank id, and is stored trimmed.
     */
    private String mInterstitialId = null;
    private boolean mInited = false;

    /**
     * Runs the task on the UI thread through the activity, or posts it to the main looper when
     * there is no activity or that call throws.
     */
    private void ui(Runnable r) {
        try {
            Activity a = getActivity();
            if (a != null) a.runOnUiThread(r);
            else new Handler(Looper.getMainLooper()).post(r);
        } catch (Throwable ignored) {
            try { new Handler(Looper.getMainLooper()).post(r); } catch (Throwable ignored2) {}
        }
    }

    @Override
    public void load() {
        super.load();
        try {
            // The flag is set before initialize, so a throwing initialize is not retried on a
            // later load().
            if (!mInited) {
                mInited = true;
                MobileAds.initialize(getContext(), () -> {});
            }
        } catch (Throwable ignored) {}
        ui(this::ensureLoader);
    }

    private void ensureLoader() {
        // Idempotent, so every entry point can call it before touching the loader.
        if (mLoader != null) return;
        try {
            mLoader = new InterstitialAdLoader(getContext());
            mLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mLoading = false;
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(AdRequestError error) {
                    mLoading = false;
                    mInterstitialAd = null;
                }
            });
        } catch (Throwable e) {
            // Left null so the next call to ensureLoader tries to create it again.
            mLoader = null;
        }
    }

    /**
     * Returns silently when there is no loader, a load is running, an ad is already cached or the
     * id is blank; for example, two quick preload calls start one request because the second stops
     * at the mLoading check.
     */
    private void loadInterstitialInternal() {
        if (mLoader == null) ensureLoader();
        if (mLoader == null) return;
        if (mLoading) return;
        if (mInterstitialAd != null) return;
        if (mInterstitialId == null || mInterstitialId.trim().isEmpty()) return;
        mLoading = true;
        try {
            AdRequestConfiguration config = new AdRequestConfiguration.Builder(mInterstitialId).build();
            mLoader.loadAd(config);
        } catch (Throwable e) {
            // Cleared so a later call can retry the request.
            mLoading = false;
        }
    }

    @PluginMethod
    public void configure(PluginCall call) {
        String id = call.getString("interstitialId", null);
        // A missing or blank id keeps the previously stored id.
        if (id != null && !id.trim().isEmpty()) mInterstitialId = id.trim();
        ui(() -> {
            try { loadInterstitialInternal(); } catch (Throwable ignored) {}
            JSObject ret = new JSObject();
            ret.put("ok", true);
            // Reports the state when resolving; a request started here finishes later through the
            // load listener.
            ret.put("ready", mInterstitialAd != null);
            ret.put("loading", mLoading);
            call.resolve(ret);
        });
    }

    @PluginMethod
    public void preloadInterstitial(PluginCall call) {
        ui(() -> {
            ensureLoader();
            loadInterstitialInternal();
            JSObject ret = new JSObject();
            ret.put("ok", true);
            ret.put("ready", mInterstitialAd != null);
            ret.put("loading", mLoading);
            call.resolve(ret);
        });
    }

    @PluginMethod
    public void showInterstitial(PluginCall call) {
        ui(() -> {
            ensureLoader();

            // With nothing cached, starts a request and resolves shown=false with reason not_ready
            // instead of waiting.
            if (mInterstitialAd == null) {
                loadInterstitialInternal();
                JSObject ret = new JSObject();
                ret.put("shown", false);
                ret.put("reason", "not_ready");
                ret.put("loading", mLoading);
                call.resolve(ret);
                return;
            }

            AppCompatActivity a = getActivity();
            if (a == null) {
                JSObject ret = new JSObject();
                ret.put("shown", false);
                ret.put("reason", "no_activity");
                call.resolve(ret);
                return;
            }

            // The field is cleared before showing, so the same ad cannot be shown twice and the
            // mInterstitialAd check in loadInterstitialInternal lets the next request start.
            final InterstitialAd ad = mInterstitialAd;
            mInterstitialAd = null;

            try {
                ad.setAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdImpression(ImpressionData impressionData) {}

                    @Override
                    public void onAdClicked() {}

                    @Override
                    public void onAdShown() {}

                    // Detaches this listener and requests a replacement ad.
                    @Override
                    public void onAdDismissed() {
                        cleanupAd(ad);
                        loadInterstitialInternal();
                    }

                    @Override
                    public void onAdFailedToShow(AdError adError) {
                        cleanupAd(ad);
                        loadInterstitialInternal();
                    }
                });
                // shown=true is resolved as soon as show returns, without waiting for dismissal.
                ad.show(a);
                JSObject ret = new JSObject();
                ret.put("shown", true);
                call.resolve(ret);
            } catch (Throwable e) {
                cleanupAd(ad);
                loadInterstitialInternal();
                JSObject ret = new JSObject();
                ret.put("shown", false);
                ret.put("reason", "exception");
                call.resolve(ret);
            }
        });
    }

    private void cleanupAd(InterstitialAd ad) {
        try { ad.setAdEventListener(null); } catch (Throwable ignored) {}
    }

    /**
     * Detaches both listeners and drops the references so no SDK callback reaches this instance.
     */
    @Override
    protected void handleOnDestroy() {
        super.handleOnDestroy();
        try {
            if (mInterstitialAd != null) {
                mInterstitialAd.setAdEventListener(null);
                mInterstitialAd = null;
            }
        } catch (Throwable ignored) {}
        try {
            if (mLoader != null) {
                mLoader.setAdLoadListener(null);
                mLoader = null;
            }
        } catch (Throwable ignored) {}
    }
}
