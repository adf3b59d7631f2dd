// Stand-in for the Kuaishou ad SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.kwad.sdk.api;

public interface KsInterstitialAd {
    int getInteractionType();
}
