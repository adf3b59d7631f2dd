// Stand-in for the op ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.heytap.msp.mobad.api;

import adnet.LoadAnswer;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;

public final class MobAdNative {
    public interface LoadListener<T> extends LoadAnswer.Listener<T> {
    }

    public void loadRewardVideoAd(String posId, LoadListener<RewardVideoAd> listener) {
        LoadAnswer.answer("op", 40020, posId, null, listener, m -> new RewardVideoAd(m));
    }
}
