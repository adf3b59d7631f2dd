// Stand-in for the gdt ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.qq.e.ads;

import adnet.LoadAnswer;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.chain.NativeUnifiedADDataImpl;
import java.util.ArrayList;
import java.util.List;

public final class GdtAdNative {
    public interface LoadListener<T> extends LoadAnswer.Listener<T> {
    }

    public void loadRewardVideoAD(String posId, LoadListener<RewardVideoAD> listener) {
        LoadAnswer.answer("gdt", 40020, posId, null, listener, m -> new RewardVideoAD(m));
    }

    public void loadSplashAD(String posId, LoadListener<SplashAD> listener) {
        LoadAnswer.answer("gdt", 40020, posId, null, listener, m -> new SplashAD(m));
    }

    public void loadUnifiedInterstitialAD(String posId, LoadListener<UnifiedInterstitialAD> listener) {
        LoadAnswer.answer("gdt", 40020, posId, null, listener, m -> new UnifiedInterstitialAD(m));
    }

    public void loadNativeUnifiedAD(String posId, int count, LoadListener<List<NativeUnifiedADData>> listener) {
        LoadAnswer.answer("gdt", 40020, posId, null, listener, m -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADDataImpl(m));
            }
            return ads;
        });
    }
}
