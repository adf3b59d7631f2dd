// Stand-in for the ks ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.kwad.sdk.api;

import adnet.LoadAnswer;
import com.kwad.sdk.api.core.KsDrawAdImpl;
import com.kwad.sdk.api.core.KsFeedAdImpl;
import com.kwad.sdk.api.core.KsFullScreenVideoAdImpl;
import com.kwad.sdk.api.core.KsInterstitialAdImpl;
import com.kwad.sdk.api.core.KsRewardVideoAdImpl;
import com.kwad.sdk.api.core.KsSplashScreenAdImpl;
import java.util.ArrayList;
import java.util.List;

public final class KsLoadManager {
    public interface LoadListener<T> extends LoadAnswer.Listener<T> {
    }

    public void loadRewardVideoAd(String posId, LoadListener<KsRewardVideoAd> listener) {
        LoadAnswer.answer("ks", 40020, posId, null, listener, m -> new KsRewardVideoAdImpl(m));
    }

    public void loadFullScreenVideoAd(String posId, LoadListener<KsFullScreenVideoAd> listener) {
        LoadAnswer.answer("ks", 40020, posId, null, listener, m -> new KsFullScreenVideoAdImpl(m));
    }

    public void loadSplashScreenAd(String posId, LoadListener<KsSplashScreenAd> listener) {
        LoadAnswer.answer("ks", 40020, posId, null, listener, m -> new KsSplashScreenAdImpl(m));
    }

    public void loadDrawAd(String posId, int count, LoadListener<List<KsDrawAd>> listener) {
        LoadAnswer.answer("ks", 40020, posId, null, listener, m -> {
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new KsDrawAdImpl(m));
            }
            return ads;
        });
    }

    public void loadFeedAd(String posId, int count, LoadListener<List<KsFeedAd>> listener) {
        LoadAnswer.answer("ks", 40020, posId, null, listener, m -> {
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new KsFeedAdImpl(m));
            }
            return ads;
        });
    }

    public void loadInterstitialAd(String posId, LoadListener<KsInterstitialAd> listener) {
        LoadAnswer.answer("ks", 40020, posId, null, listener, m -> new KsInterstitialAdImpl(m));
    }
}
