// Stand-in for the tt ad network SDK's load entry: plain, no network. A load answers on the main looper
// with an ad built from the request (its code id); a code id that is empty or starts with "nofill" has no fill.
package com.bytedance.sdk.openadsdk;

import adnet.LoadAnswer;
import android.content.Context;

import com.bytedance.sdk.openadsdk.core.DrawFeedAdImpl;
import com.bytedance.sdk.openadsdk.core.FullScreenVideoAdImpl;
import com.bytedance.sdk.openadsdk.core.RewardVideoAdImpl;
import com.bytedance.sdk.openadsdk.core.SplashAdImpl;

import java.util.ArrayList;
import java.util.List;

public final class TTAdNative {
    public interface LoadListener<T> extends LoadAnswer.Listener<T> {
    }

    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(String codeId, LoadListener<TTRewardVideoAd> listener) {
        LoadAnswer.answer("tt", 20001, codeId, "查看详情", listener, m -> new RewardVideoAdImpl(m));
    }

    public void loadFullScreenVideoAd(String codeId, LoadListener<TTFullScreenVideoAd> listener) {
        LoadAnswer.answer("tt", 20001, codeId, "查看详情", listener, m -> new FullScreenVideoAdImpl(m));
    }

    public void loadSplashAd(String codeId, LoadListener<CSJSplashAd> listener) {
        LoadAnswer.answer("tt", 20001, codeId, "查看详情", listener, m -> new SplashAdImpl(context, m));
    }

    /** Draw and feed loads both answer self-rendered feed ads, count of them. */
    public void loadDrawFeedAd(final String codeId, final int count, final LoadListener<List<TTDrawFeedAd>> listener) {
        LoadAnswer.answer("tt", 20001, codeId, "查看详情", listener, m -> {
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new DrawFeedAdImpl(context, m));
            }
            return ads;
        });
    }
}
