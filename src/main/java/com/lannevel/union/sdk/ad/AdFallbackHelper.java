/*
 * Completes an AdRecord using only the public API of a CSJ ad. Each overload reads the interaction
 * type and the media extra map from one CSJ ad type and passes them to fill. fill always
 * overwrites interactionType and isApp, but it sets requestId, tagId and proType only while they
 * are still empty or -1, so values found earlier are kept.
 */
package com.lannevel.union.sdk.ad;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.Map;

/**
 * 兜底解析：服务器字段反射之后仍缺信息时，只用广告对象的公开接口补全交互类型与请求信息，不再回到反射解析。
 */
final class AdFallbackHelper {

    private AdFallbackHelper() {
    }

    static void fillFallback(CSJSplashAd ad, AdRecord adRecord) {
        fill(ad.getInteractionType(), ad.getMediaExtraInfo(), adRecord);
    }

    static void fillFallback(TTFullScreenVideoAd ad, AdRecord adRecord) {
        fill(ad.getInteractionType(), ad.getMediaExtraInfo(), adRecord);
    }

    static void fillFallback(TTNativeExpressAd ad, AdRecord adRecord) {
        fill(ad.getInteractionType(), ad.getMediaExtraInfo(), adRecord);
    }

    static void fillFallback(TTRewardVideoAd ad, AdRecord adRecord) {
        fill(ad.getInteractionType(), ad.getMediaExtraInfo(), adRecord);
    }

    private static void fill(int interactionType, Map<String, Object> mediaInfo, AdRecord adRecord) {
        adRecord.interactionType = interactionType;
        // Only the download interaction type marks the ad as an app ad.
        adRecord.isApp = interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        if (mediaInfo != null) {
            // The value is stored with toString, so a numeric id becomes its decimal text.
            if (TextUtils.isEmpty(adRecord.requestId) && mediaInfo.get("request_id") != null) {
                adRecord.requestId = mediaInfo.get("request_id").toString();
            }
            if (TextUtils.isEmpty(adRecord.tagId) && mediaInfo.get("tag_id") != null) {
                adRecord.tagId = mediaInfo.get("tag_id").toString();
            }
            // -1 means the pro type is still unknown; a value that is not an Integer, such as a
            // Long or a String, is ignored.
            if (adRecord.proType == -1 && mediaInfo.get("pro_type") instanceof Integer) {
                adRecord.proType = (Integer) mediaInfo.get("pro_type");
            }
        }
        // Logs the whole record once filling is done.
        BLogger.d("UAD_LOG", "兜底解析广告信息: " + adRecord.toString());
    }
}
