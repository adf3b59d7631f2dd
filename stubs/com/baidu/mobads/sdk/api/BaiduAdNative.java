// Stand-in for the ssp ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.baidu.mobads.sdk.api;

import adnet.LoadAnswer;
import com.baidu.mobads.sdk.internal.NativeResponseImpl;
import java.util.ArrayList;
import java.util.List;

public final class BaiduAdNative {
    public interface LoadListener<T> extends LoadAnswer.Listener<T> {
    }

    public void loadRewardVideoAd(String posId, LoadListener<RewardVideoAd> listener) {
        LoadAnswer.answer("ssp", 40020, posId, null, listener, m -> new RewardVideoAd(m));
    }

    public void loadNativeAd(String posId, int count, LoadListener<List<NativeResponse>> listener) {
        LoadAnswer.answer("ssp", 40020, posId, null, listener, m -> {
            List<NativeResponse> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeResponseImpl(m));
            }
            return ads;
        });
    }
}
