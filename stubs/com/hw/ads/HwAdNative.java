// Stand-in for the hw ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
// It holds its own plain ad type (RewardAd).
package com.hw.ads;

import adnet.LoadAnswer;
import org.json.JSONObject;

public final class HwAdNative {
    public interface LoadListener<T> extends LoadAnswer.Listener<T> {
    }

    /** A loaded reward ad: its title. */
    public static final class RewardAd {
        private final String title;

        RewardAd(JSONObject material) {
            title = material.optString("title");
        }

        public String getTitle() {
            return title;
        }
    }

    public void loadRewardAd(String posId, LoadListener<RewardAd> listener) {
        LoadAnswer.answer("hw", 40020, posId, null, listener, RewardAd::new);
    }
}
