// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: only what LKHAdsPlugin calls.
// Showing reports onAdShown and then onAdDismissed on the main thread.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialAdEventListener listener;

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Displays nothing and never fails, unlike the SDK's full-screen ad.
     */
    public void show(Activity activity) {
        InterstitialAdEventListener l = listener;
        if (l == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(l::onAdShown);
        main.post(l::onAdDismissed);
    }
}
