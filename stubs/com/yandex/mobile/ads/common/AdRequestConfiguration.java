// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: only what LKHAdsPlugin calls.
package com.yandex.mobile.ads.common;

public final class AdRequestConfiguration {
    private AdRequestConfiguration() {}

    public static final class Builder {
        /**
         * Drops the id; the SDK keeps it.
         */
        public Builder(String adUnitId) {}

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration();
        }
    }
}
