// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// One ad's model with the SDK's public field names; parse() fills it from a plain material JSON
// (title, package, app_name, link, deeplink, image, icon, video, duration (s), version,
// corporation, category, creative_id, advertiser, user_id, photo_id).
package com.kwad.sdk.core.response.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdInfo {
    public AdBaseInfo adBaseInfo = new AdBaseInfo();
    public AdConversionInfo adConversionInfo = new AdConversionInfo();
    public AdvertiserInfo advertiserInfo = new AdvertiserInfo();
    public AdMaterialInfo adMaterialInfo = new AdMaterialInfo();

    public static AdInfo parse(JSONObject m) {
        AdInfo info = new AdInfo();
        AdBaseInfo base = info.adBaseInfo;
        base.adDescription = m.optString("title", "");
        base.appPackageName = m.optString("package", "");
        base.appName = m.optString("app_name", "");
        base.appVersion = m.optString("version", "");
        base.appIconUrl = m.optString("icon", "");
        base.appCategory = m.optString("category", "");
        base.corporationName = m.optString("corporation", "");
        base.creativeId = m.optLong("creative_id", 0);
        base.adOperationType = base.appPackageName.isEmpty() ? 2 : 1;
        info.adConversionInfo.appDownloadUrl = m.optString("link", "");
        info.adConversionInfo.deeplinkUrl = m.optString("deeplink", "");
        info.advertiserInfo.rawUserName = m.optString("advertiser", "");
        info.advertiserInfo.userId = m.optLong("user_id", 0);
        MaterialFeature feature = new MaterialFeature();
        feature.coverUrl = m.optString("image", "");
        feature.webpCoverUrl = feature.coverUrl;
        feature.materialUrl = m.optString("video", "");
        feature.videoDuration = m.optInt("duration", 0);
        feature.photoId = m.optLong("photo_id", 0);
        info.adMaterialInfo.materialFeatureList.add(feature);
        return info;
    }

    public static class AdBaseInfo {
        public String adDescription;
        public String appPackageName;
        public String appName;
        public long creativeId;
        public String corporationName;
        public String appVersion;
        public String appIconUrl;
        public String appCategory;
        public int adOperationType;
    }

    public static class AdConversionInfo {
        public String deeplinkUrl;
        public String appDownloadUrl;
    }

    public static class AdvertiserInfo {
        public String rawUserName;
        public long userId;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList = new ArrayList<>();
    }

    public static class MaterialFeature {
        public String coverUrl;
        public String materialUrl;
        public String webpCoverUrl;
        public long photoId;
        public int videoDuration;
    }
}
