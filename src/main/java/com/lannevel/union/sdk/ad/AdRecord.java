/*
 * Builds AdRecord snapshots of ads loaded through several ad SDKs by reading the SDKs' private
 * fields with reflection, and keeps the results in plain public fields. Each static from...
 * factory creates a record with a fresh uuid, sets the source tag and adFormat, and walks a fixed
 * chain of declared fields to the SDK's internal ad data. It then passes that data to a shared
 * filler: fillAdDetails for tt, fillBaiduProd for ssp, fillVivoFields for vv, and fillFromJson for
 * gdt and op, while the ks factories read AdInfo fields directly. Most reflection failures are
 * caught and logged, so a factory usually returns a partly filled record rather than throwing.
 * Several gdt and tt paths then pass the record to AdInfoReflector when its needsFallbackParse
 * says so, and every factory ends by logging toString, a JSON subset of the fields.
 */
package com.lannevel.union.sdk.ad;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable holder whose public fields are written by the static factories and read directly by
 * other code. Apart from the constructors and setFloorPrice, nothing here checks or guards values,
 * so any caller can overwrite a parsed field afterwards.
 */
public final class AdRecord {

    public boolean isVideo;
    /**
     * Only read here by getSortRank, which turns it into a decimal string.
     */
    public int sortIndex;
    /**
     * Values set in this class: 2 by every splash factory; 3 by the reward-video, full-screen, ssp
     * and vv interstitial, gdt interstitial and fromBaiduNative factories; 0 by the feed, banner,
     * draw, template and ks interstitial factories. The tt template and full-screen factories copy
     * whatever value their caller passes.
     */
    public int adFormat;            // 广告形式，如信息流、开屏、视频
    public float bidFloor;
    public String tagId;
    public String source;           // 广告数据来源，如：tt、gdt、ks
    public String iconUrl;          // 图标链接
    public String corporationName;  // 公司名称
    public int ecpmType;
    public String appCategory;      // 应用类型
    public long timestamp;
    public float scale;
    /**
     * Only the gdt banner, template, native feed, draw and reward-video paths assign this, from
     * the SDK's public getECPM, so it stays 0 for every other source.
     */
    public int ecpm;
    public boolean isDownload;
    /**
     * A JSON string built only by the ks full-screen and reward-video parsers. Elsewhere it stays
     * null, and toString then has no bx_info key because Android's JSONObject.put drops keys whose
     * value is null.
     */
    public String bxInfo;           // ks广告扩展字段
    private String appId;           // 应用id
    public int errorCode;
    public boolean isTemplate;
    public boolean isAutoPlay;
    public boolean isShown;
    public String appVersion;       // 应用版本
    public String slotInfo;
    /**
     * Every filler in this class multiplies the SDK's duration by 1000 before storing it. For
     * example, 15 becomes 15000.0. The fillAdDetails note reads this as converting seconds to
     * milliseconds.
     */
    public double videoDuration;    // 视频时长
    public int statusCode;
    /**
     * Has several writers. Each factory first takes the SDK's getInteractionType, and the value is
     * then replaced by the ks adOperationType, the gdt/op JSON real_adtype or the gdt
     * getAdPatternType when those are reached. The number therefore means different things for
     * different sources.
     */
    public int interactionType;     // 广告交互类型
    /**
     * Filled from each SDK's extra-info map: llsid for ks, request_id for ssp, gdt and tt. It
     * stays null when the key is absent or the lookup throws.
     */
    public String requestId;        // 广告请求id
    public String buttonText;       // 下载按钮文字
    public boolean isCached;
    /**
     * Holds name() of an enum read from gdt internals. The op reward-video path also stores its
     * own enum name here.
     */
    public String gdtAdType;        // gdt 广告类型
    public boolean isApp;           // 是否是应用广告
    public long validTime;          // 有效时间
    /**
     * These strings start as "" rather than null. A filler can still store null when the SDK field
     * it copies is null, so readers should not assume a non-null value after parsing.
     */
    public String origin = "";      // 原始广告数据
    public String appInfo = "";     // 应用信息json
    public String webInfo = "";     // 网页信息json
    public String packageName = ""; // 应用包名
    public String appName = "";     // 应用名
    public String link = "";        // 下载链接
    public String title = "";       // 标题
    public String video = "";       // 视频链接
    public String demoUrl = "";     // 试玩链接
    public String img = "";         // 图片链接
    public String extraInfo = "";
    public String ecpmLevel = "";
    /**
     * Stays -1 until a tt factory reads pro_type from the media extra map. The (int) cast unboxes
     * an Integer, so a missing key (NullPointerException) or a non-Integer value
     * (ClassCastException) is swallowed and leaves -1.
     */
    public int proType = -1;
    public int retryCount = 0;
    /**
     * The price fields are kept as decimal strings that default to "0". Nothing in this class
     * parses them, and of this group only cpm appears in toString.
     */
    public String cpm = "0";
    public String price = "0";
    public String priceCent = "0";
    public String sdkPrice = "0";
    public String ecpmShow = "0";
    public String minPrice = "0";
    /**
     * Stays "-1" until something outside these factories sets it. It is exposed through getWfSort
     * and as wf_sort in toString.
     */
    public String wfSort = "-1";    // 排序使用的价格
    public String floorPrice = "0";
    public int loadTimes = 0;
    public int pageIndex = 1;       // 页码
    /**
     * -1 until assigned elsewhere; getExpireTime returns it unchanged.
     */
    public long expireTime = -1L;
    public long slotId;             // 广告位id
    public String unitId;
    /**
     * Only the two-argument constructor generates this. A record made with the no-argument
     * constructor keeps a null uuid.
     */
    public String uuid;             // 请求流id

    /**
     * Leaves slotId at 0 and unitId and uuid null. fillGdtExpressTemplate is the one method here
     * that fills a record the caller already owns, so such a record can be completed there.
     */
    public AdRecord() {

    }

    /**
     * Every factory starts here, so each parse gets a new random UUID, even when the same SDK ad
     * object is parsed twice.
     */
    public AdRecord(long slotId, String outerUnitId) {
        this.slotId = slotId;
        this.unitId = outerUnitId;
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * 快手全屏视频解析
     * @param adContents
     */
    public static AdRecord fromKsFullScreenVideo(long slotId, String adUnitId, final KsFullScreenVideoAd adContents) {
        // Sets source and format first, so they survive any later failure. Inside the guarded
        // block, each field is copied as soon as it is reached, and an exception keeps whatever
        // was stored before it.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ks";
        adRecord.adFormat = 3;
        if (adContents != null) {
            // 解析出基本信息
            try {
                adRecord.interactionType = adContents.getInteractionType();
                // isApp first follows interaction type 1. The package-name check below then
                // replaces it whenever adBaseInfo is present, so an app without a package name
                // ends up false.
                adRecord.isApp = adContents.getInteractionType() == 1;
                JSONObject bxinfo = new JSONObject();
                // getDeclaredField looks only at the runtime class itself, not at inherited
                // fields. A missing or renamed mAdInfo raises NoSuchFieldException, which the
                // catch below logs.
                Field adInfoList = adContents.getClass().getDeclaredField("mAdInfo");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                // instanceof is also false for null, so an unset mAdInfo skips all content parsing
                // while bxInfo still becomes "{}".
                if (adInfoListObj instanceof AdInfo) {
                    AdInfo adInfo = ((AdInfo) adInfoListObj);
                    //广告基础信息
                    if (adInfo != null && adInfo.adBaseInfo != null) {
                        adRecord.title = adInfo.adBaseInfo.adDescription;
                        adRecord.packageName = adInfo.adBaseInfo.appPackageName;
                        adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                        adRecord.appName = adInfo.adBaseInfo.appName;
                        bxinfo.put("creativeId",adInfo.adBaseInfo.creativeId);
                        bxinfo.put("corporationName",adInfo.adBaseInfo.corporationName);
                        adRecord.appVersion = adInfo.adBaseInfo.appVersion;
                        adRecord.corporationName = adInfo.adBaseInfo.corporationName;
                        adRecord.iconUrl = adInfo.adBaseInfo.appIconUrl;
                    }
                    //广告转换链接
                    if (adInfo != null && adInfo.adConversionInfo != null) {
                        adRecord.link = adInfo.adConversionInfo.deeplinkUrl;
                        adRecord.link = adInfo.adConversionInfo.appDownloadUrl;
                    }
                    // 广告主信息
                    if (adInfo != null && adInfo.advertiserInfo != null) {
                        bxinfo.put("rawUserName",adInfo.advertiserInfo.rawUserName);
                        bxinfo.put("bx_userId",adInfo.advertiserInfo.userId);
                    }
                    // 广告物料信息
                    if (adInfo != null && adInfo.adMaterialInfo != null && adInfo.adMaterialInfo.materialFeatureList != null && adInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        adRecord.img = adInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl;
                        adRecord.video = adInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl;
                        adRecord.videoDuration = adInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000;
                        bxinfo.put("photoId",adInfo.adMaterialInfo.materialFeatureList.get(0).photoId);
                        bxinfo.put("webpCoverUrl",adInfo.adMaterialInfo.materialFeatureList.get(0).webpCoverUrl);
                    }
                }
                // Serialised after the instanceof block, so the result is "{}" when nothing was
                // added, or, for example, {"creativeId":1,"corporationName":"X"} when only base
                // info exists. The assignment is skipped if anything above threw.
                adRecord.bxInfo = bxinfo.toString();
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取快手全屏视频广告信息错误: ");
                e.printStackTrace();
            }
            // Runs in its own try, so a missing llsid or a null extra-info map cannot undo the
            // fields above. toString() keeps a numeric llsid as its decimal text.
            try { // llsid
                Object llsid = adContents.getMediaExtraInfo().get("llsid");
                if (llsid != null) {
                    adRecord.requestId = llsid.toString();
                }
            } catch (Exception e) {
            }
        }
        // Runs even when adContents is null; the record then holds only slot, unit, uuid, source
        // and format.
        BLogger.d("UAD_LOG", "反射获取快手全屏视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 快手插屏解析
     * @param adContents
     */
    public static AdRecord fromKsInterstitial(long slotId, String adUnitId , final KsInterstitialAd adContents) {
        // Follows the same pattern but reads mAdTemplate and uses the first entry of its
        // adInfoList. An empty list throws IndexOutOfBoundsException and a null list throws
        // NullPointerException, and the catch logs both.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ks";
        adRecord.adFormat = 0;
        if (adContents != null) {
            // 解析出基本信息
            try {
                adRecord.interactionType = adContents.getInteractionType();
                Field adInfoList = adContents.getClass().getDeclaredField("mAdTemplate");
                adInfoList.setAccessible(true);
                Object adListObj = adInfoList.get(adContents);
                if (adListObj instanceof AdTemplate) {
                    AdInfo adInfo = ((AdTemplate)adListObj).adInfoList.get(0);
                    //广告基础信息
                    if (adInfo != null && adInfo.adBaseInfo != null) {
                        adRecord.title = adInfo.adBaseInfo.adDescription;
                        adRecord.packageName = adInfo.adBaseInfo.appPackageName;
                        adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                        adRecord.appName = adInfo.adBaseInfo.appName;
                        // Replaces the getInteractionType value set just before, so
                        // adOperationType wins whenever adBaseInfo exists.
                        adRecord.interactionType = adInfo.adBaseInfo.adOperationType;
                        adRecord.appCategory = adInfo.adBaseInfo.appCategory;
                        adRecord.appVersion = adInfo.adBaseInfo.appVersion;
                        adRecord.corporationName = adInfo.adBaseInfo.corporationName;
                        adRecord.iconUrl = adInfo.adBaseInfo.appIconUrl;
                    }
                    //广告转换链接
                    if (adInfo != null && adInfo.adConversionInfo != null) {
                        adRecord.link = adInfo.adConversionInfo.appDownloadUrl;
                    }
                    // 广告物料信息
                    if (adInfo != null && adInfo.adMaterialInfo != null && adInfo.adMaterialInfo.materialFeatureList != null && adInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        adRecord.img = adInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl;
                        adRecord.video = adInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl;
                        adRecord.videoDuration = adInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000;
                    }
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取快手插屏视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取快手插屏视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 快手 draw 解析
     * @param adContents
     */
    public static AdRecord fromKsDraw(long slotId, String adUnitId , final KsDrawAd adContents) {
        // Uses the same mAdTemplate path and field mapping as the interstitial parser; only the
        // log text differs.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ks";
        adRecord.adFormat = 0;
        if (adContents != null) {
            // 解析出基本信息
            try {
                adRecord.interactionType = adContents.getInteractionType();
                Field adInfoList = adContents.getClass().getDeclaredField("mAdTemplate");
                adInfoList.setAccessible(true);
                Object adListObj = adInfoList.get(adContents);
                if (adListObj instanceof AdTemplate) {
                    AdInfo adInfo = ((AdTemplate)adListObj).adInfoList.get(0);
                    //广告基础信息
                    if (adInfo != null && adInfo.adBaseInfo != null) {
                        adRecord.title = adInfo.adBaseInfo.adDescription;
                        adRecord.packageName = adInfo.adBaseInfo.appPackageName;
                        adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                        adRecord.appName = adInfo.adBaseInfo.appName;
                        adRecord.interactionType = adInfo.adBaseInfo.adOperationType;
                        adRecord.appCategory = adInfo.adBaseInfo.appCategory;
                        adRecord.appVersion = adInfo.adBaseInfo.appVersion;
                        adRecord.corporationName = adInfo.adBaseInfo.corporationName;
                        adRecord.iconUrl = adInfo.adBaseInfo.appIconUrl;
                    }
                    //广告转换链接
                    if (adInfo != null && adInfo.adConversionInfo != null) {
                        adRecord.link = adInfo.adConversionInfo.appDownloadUrl;
                    }
                    // 广告物料信息
                    if (adInfo != null && adInfo.adMaterialInfo != null && adInfo.adMaterialInfo.materialFeatureList != null && adInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        adRecord.img = adInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl;
                        adRecord.video = adInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl;
                        adRecord.videoDuration = adInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000;
                    }
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取快手draw视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取快手draw模版广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * Reads mAdInfo like the full-screen parser but builds no bxInfo. It takes interactionType
     * from adOperationType and then also tries the llsid request id.
     */
    public static AdRecord fromKsFeed(long slotId, String adUnitId ,final KsFeedAd adContents) {
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ks";
        adRecord.adFormat = 0;
        if (adContents != null) {
            // 解析出基本信息
            try {
                adRecord.interactionType = adContents.getInteractionType();
                Field adInfoList = adContents.getClass().getDeclaredField("mAdInfo");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                if (adInfoListObj instanceof AdInfo) {
                    AdInfo adInfo = ((AdInfo) adInfoListObj);
                    //广告基础信息
                    if (adInfo != null && adInfo.adBaseInfo != null) {
                        adRecord.title = adInfo.adBaseInfo.adDescription;
                        adRecord.packageName = adInfo.adBaseInfo.appPackageName;
                        adRecord.appName = adInfo.adBaseInfo.appName;
                        adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                        adRecord.interactionType = adInfo.adBaseInfo.adOperationType;
                        adRecord.appCategory = adInfo.adBaseInfo.appCategory;
                        adRecord.appVersion = adInfo.adBaseInfo.appVersion;
                        adRecord.corporationName = adInfo.adBaseInfo.corporationName;
                        adRecord.iconUrl = adInfo.adBaseInfo.appIconUrl;
                    }
                    //广告转换链接
                    if (adInfo != null && adInfo.adConversionInfo != null) {
                        adRecord.link = adInfo.adConversionInfo.appDownloadUrl;
                    }
                    // 广告物料信息
                    if (adInfo != null && adInfo.adMaterialInfo != null && adInfo.adMaterialInfo.materialFeatureList != null && adInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        adRecord.img = adInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl;
                        adRecord.video = adInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl;
                        adRecord.videoDuration = adInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000;
                    }
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取快手图文广告信息错误: ");
                e.printStackTrace();
            }
            try { // llsid
                Object llsid = adContents.getMediaExtraInfo().get("llsid");
                if (llsid != null) {
                    adRecord.requestId = llsid.toString();
                }
            } catch (Exception e) {
            }
        }
        BLogger.d("UAD_LOG", "反射获取快手图文广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * ks 激励视频反射基本信息
     * @param adContents
     */
    public static AdRecord fromKsRewardVideo(long slotId, String adUnitId ,final KsRewardVideoAd adContents) {
        // Same steps as the full-screen parser, except that bxInfo is assigned inside the
        // instanceof block. It therefore stays null, not "{}", when mAdInfo is not an AdInfo.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ks";
        adRecord.adFormat = 3;
        if (adContents != null) {
            // 解析出基本信息
            try {
                adRecord.interactionType = adContents.getInteractionType();
                adRecord.isApp = (adContents.getInteractionType() == 1);
                JSONObject bxinfo = new JSONObject();
                Field adInfoList = adContents.getClass().getDeclaredField("mAdInfo");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                if (adInfoListObj instanceof AdInfo) {
                    AdInfo adInfo = ((AdInfo) adInfoListObj);
                    //广告基础信息
                    if (adInfo != null && adInfo.adBaseInfo != null) {
                        adRecord.title = adInfo.adBaseInfo.adDescription;
                        adRecord.packageName = adInfo.adBaseInfo.appPackageName;
                        adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                        adRecord.appName = adInfo.adBaseInfo.appName;
                        adRecord.interactionType = adInfo.adBaseInfo.adOperationType;
                        adRecord.appCategory = adInfo.adBaseInfo.appCategory;
                        bxinfo.put("creativeId",adInfo.adBaseInfo.creativeId);
                        bxinfo.put("corporationName",adInfo.adBaseInfo.corporationName);
                        adRecord.appVersion = adInfo.adBaseInfo.appVersion;
                        adRecord.corporationName = adInfo.adBaseInfo.corporationName;
                        adRecord.iconUrl = adInfo.adBaseInfo.appIconUrl;
                    }
                    //广告转换链接
                    if (adInfo != null && adInfo.adConversionInfo != null) {
                        adRecord.link = adInfo.adConversionInfo.appDownloadUrl;
                    }
                    // 广告主信息
                    if (adInfo != null && adInfo.advertiserInfo != null) {
                        bxinfo.put("rawUserName",adInfo.advertiserInfo.rawUserName);
                        bxinfo.put("bx_userId",adInfo.advertiserInfo.userId);
                    }
                    // 广告物料信息
                    if (adInfo != null && adInfo.adMaterialInfo != null && adInfo.adMaterialInfo.materialFeatureList != null && adInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        adRecord.img = adInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl;
                        adRecord.video = adInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl;
                        adRecord.videoDuration = adInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000;
                        bxinfo.put("photoId",adInfo.adMaterialInfo.materialFeatureList.get(0).photoId);
                        bxinfo.put("webpCoverUrl",adInfo.adMaterialInfo.materialFeatureList.get(0).webpCoverUrl);
                    }
                    // Placed inside the instanceof branch, so bxInfo changes only when an AdInfo
                    // was actually read.
                    adRecord.bxInfo = bxinfo.toString();
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取快手激励视频广告信息错误: ");
                e.printStackTrace();
            }
            try { // llsid
                Object llsid = adContents.getMediaExtraInfo().get("llsid");
                if (llsid != null) {
                    adRecord.requestId = llsid.toString();
                }
            } catch (Exception e) {
            }
        }
        BLogger.d("UAD_LOG", "反射获取快手激励视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * ks 开屏反射基本信息
     * @param adContents
     */
    public static AdRecord fromKsSplash(long slotId, String adUnitId ,final KsSplashScreenAd adContents) {
        // Uses the mAdTemplate path like the interstitial and draw parsers, plus the separate
        // llsid lookup used by the full-screen, feed and reward parsers.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ks";
        adRecord.adFormat = 2;
        if (adContents != null) {
            // 解析出基本信息
            try {
                adRecord.interactionType = adContents.getInteractionType();
                Field adInfoList = adContents.getClass().getDeclaredField("mAdTemplate");
                adInfoList.setAccessible(true);
                Object adListObj = adInfoList.get(adContents);
                if (adListObj instanceof AdTemplate) {
                    AdInfo adInfo = ((AdTemplate)adListObj).adInfoList.get(0);
                    //广告基础信息
                    if (adInfo != null && adInfo.adBaseInfo != null) {
                        adRecord.title = adInfo.adBaseInfo.adDescription;
                        adRecord.packageName = adInfo.adBaseInfo.appPackageName;
                        adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                        adRecord.appName = adInfo.adBaseInfo.appName;
                        adRecord.interactionType = adInfo.adBaseInfo.adOperationType;
                        adRecord.appCategory = adInfo.adBaseInfo.appCategory;
                        adRecord.appVersion = adInfo.adBaseInfo.appVersion;
                        adRecord.corporationName = adInfo.adBaseInfo.corporationName;
                        adRecord.iconUrl = adInfo.adBaseInfo.appIconUrl;
                    }
                    //广告转换链接
                    if (adInfo != null && adInfo.adConversionInfo != null) {
                        adRecord.link = adInfo.adConversionInfo.appDownloadUrl;
                    }
                    // 广告物料信息
                    if (adInfo != null && adInfo.adMaterialInfo != null && adInfo.adMaterialInfo.materialFeatureList != null && adInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        adRecord.img = adInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl;
                        adRecord.video = adInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl;
                        adRecord.videoDuration = adInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000;
                    }
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取快手开屏广告信息错误: ");
                e.printStackTrace();
            }
            try { // llsid
                Object llsid = adContents.getMediaExtraInfo().get("llsid");
                if (llsid != null) {
                    adRecord.requestId = llsid.toString();
                }
            } catch (Exception e) {
            }
        }
        BLogger.d("UAD_LOG", "反射获取快手开屏广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * Shared by the tt factories. Each group of fields sits in its own try, so one missing name
     * does not stop the rest. The final video chain is not guarded: a missing name there, or a
     * null b object, leaves this method as an exception after the earlier fields are already
     * stored. The callers catch it, and fromTtSplash and fromTtNativeExpress then consult
     * AdInfoReflector.
     */
    private static void fillAdDetails(Object adData, AdRecord adRecord) throws NoSuchFieldException, IllegalAccessException {
        if (adData != null) {
            // 广告视频文案标题
            try {
                // title and buttonText share one try, so a missing pp also skips reading hg.
                Field title = adData.getClass().getDeclaredField("pp");
                title.setAccessible(true);
                adRecord.title = (String) title.get(adData);
                Field buttonText = adData.getClass().getDeclaredField("hg");
                buttonText.setAccessible(true);
                adRecord.buttonText = (String) buttonText.get(adData);
            } catch (Exception ee) {
            }

            // 获取下载app内容，如包名、应用名、下载链接
            try {
                // Reads z, e and gk from the hu object. isApp is set only after all three succeed;
                // if any lookup throws, isApp keeps its earlier value, which the tt factories
                // derive from the download interaction type.
                Field miniAppInfo = adData.getClass().getDeclaredField("hu");
                miniAppInfo.setAccessible(true);
                Object miniAppInfoObj = miniAppInfo.get(adData);
                if (miniAppInfoObj != null) {
                    Field packageName = miniAppInfoObj.getClass().getDeclaredField("z");
                    packageName.setAccessible(true);
                    adRecord.packageName = (String) packageName.get(miniAppInfoObj);

                    Field appName = miniAppInfoObj.getClass().getDeclaredField("e");
                    appName.setAccessible(true);
                    adRecord.appName = (String) appName.get(miniAppInfoObj);

                    Field appLink = miniAppInfoObj.getClass().getDeclaredField("gk");
                    appLink.setAccessible(true);
                    adRecord.link = (String) appLink.get(miniAppInfoObj);

                    adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                }
            } catch (Exception ee) {
            }

            // 没有链接时改用另一个链接字段
            try {
                // Falls back to field rn only when the link is still empty after the hu block,
                // either because hu was null or because its lookup failed.
                if (TextUtils.isEmpty(adRecord.link)) {
                    Field phoneJumpInfo = adData.getClass().getDeclaredField("rn");
                    phoneJumpInfo.setAccessible(true);
                    adRecord.link = (String) phoneJumpInfo.get(adData);
                }
            } catch (Exception ee) {
            }

            // 应用版本与公司名称
            try {
                // The oo object supplies appVersion from gk and corporationName from z; a null oo
                // leaves both untouched.
                Field fullScreenAppInfo = adData.getClass().getDeclaredField("oo");
                fullScreenAppInfo.setAccessible(true);
                Object fullScreenAppInfoObj = fullScreenAppInfo.get(adData);
                if (fullScreenAppInfoObj != null) {
                    Field fullScreenAppName = fullScreenAppInfoObj.getClass().getDeclaredField("gk");
                    fullScreenAppName.setAccessible(true);
                    adRecord.appVersion = (String) fullScreenAppName.get(fullScreenAppInfoObj);

                    Field fullScreenAuthorName = fullScreenAppInfoObj.getClass().getDeclaredField("z");
                    fullScreenAuthorName.setAccessible(true);
                    adRecord.corporationName = (String) fullScreenAuthorName.get(fullScreenAppInfoObj);
                }
            } catch (Exception ee) {
            }

            // 组图
            try {
                // Joins each element's gk with ";" between entries. Three entries give "u1;u2;u3",
                // one gives "u1", and an empty list gives "". A failing element aborts the loop
                // before the assignment, so img keeps its earlier value.
                Field imageInfos = adData.getClass().getDeclaredField("op");
                imageInfos.setAccessible(true);
                ArrayList<Object> imageInfosObj = (ArrayList<Object>) imageInfos.get(adData);
                if (imageInfosObj != null) {
                    StringBuilder stringBuffer = new StringBuilder();
                    for (int i = 0; i < imageInfosObj.size(); i++) {
                        Object o = imageInfosObj.get(i);
                        Field imageUrl = o.getClass().getDeclaredField("gk");
                        imageUrl.setAccessible(true);
                        stringBuffer.append((String) imageUrl.get(o));
                        if (imageInfosObj.size() != 1 && i != imageInfosObj.size() - 1) {
                            stringBuffer.append(";");
                        }
                    }
                    adRecord.img = stringBuffer.toString();
                }
            } catch (Exception ee) {
            }

            // 获取app图标
            try {
                // The icon comes from gk on the d object and is skipped when d is null.
                Field iconInfo = adData.getClass().getDeclaredField("d");
                iconInfo.setAccessible(true);
                Object iconInfoObj = iconInfo.get(adData);
                if (iconInfoObj != null) {
                    Field appIcon = iconInfoObj.getClass().getDeclaredField("gk");
                    appIcon.setAccessible(true);
                    adRecord.iconUrl = (String) appIcon.get(iconInfoObj);
                }
            } catch (Exception ee) {
            }

            // 广告视频
            Field videoInfo = adData.getClass().getDeclaredField("b");
            // The b object is read without a null check, so a null b makes getClass throw. Because
            // the call is outside any try, the exception reaches the caller.
            videoInfo.setAccessible(true);
            Object videoInfoObj = videoInfo.get(adData);
            Field videoobj = videoInfoObj.getClass().getDeclaredField("gk");
            videoobj.setAccessible(true);
            Object result = videoobj.get(videoInfoObj);
            // The video link has its own try, but demoUrl (x) and duration (qy) do not, so a
            // missing name there propagates to the caller. qy is unboxed through Double; for
            // example 12.5 becomes 12500.0, and a non-double field throws ClassCastException.
            if (result != null) {
                try {
                    Field videoLink = result.getClass().getDeclaredField("le");
                    videoLink.setAccessible(true);
                    adRecord.video = (String) videoLink.get(result);
                } catch (Exception ee) {
                }
                // 试玩地址
                Field demoUrl = result.getClass().getDeclaredField("x");
                demoUrl.setAccessible(true);
                adRecord.demoUrl = (String) demoUrl.get(result);
                // 视频时长，秒转毫秒
                Field duration = result.getClass().getDeclaredField("qy");
                duration.setAccessible(true);

                adRecord.videoDuration = (Double) duration.get(result) * 1000;
            }
        }
    }

    // --------------------------------- baidu ----------------------------------------------------

    /**
     * 百度激励视频
     * @param adContents
     * @param adUnitId
     */
    public static AdRecord fromBaiduRewardVideo(long slotId, String adUnitId , final RewardVideoAd adContents) {
        // Goes from mAdProd to field y, then to fillBaiduProd. A null mAdProd throws
        // NullPointerException on getClass, which is logged, and the record keeps only its
        // constructor values.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ssp";
        adRecord.adFormat = 3;
        if (adContents != null) {

            try {
                Field adInfoList = adContents.getClass().getDeclaredField("mAdProd");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                Field videoInfoObj = adInfoListObj.getClass().getDeclaredField("y");
                videoInfoObj.setAccessible(true);
                Object videoInfo = videoInfoObj.get(adInfoListObj);
                fillBaiduProd(videoInfo, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                e.printStackTrace();
            }
            // getAdDataForKey may return something whose toString gives the id. A null result
            // throws on toString, which is swallowed and leaves requestId null.
            try {
                adRecord.requestId = adContents.getAdDataForKey("request_id").toString();
            } catch (Exception e) {
            }
        }
        BLogger.d("UAD_LOG", "反射获取百度激励视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 百度开屏
     * @param adContents
     * @param adUnitId
     */
    public static AdRecord fromBaiduSplash(long slotId, String adUnitId , final SplashAd adContents) {
        // Same as the reward parser, but the data sits in field K, and no request id is read.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ssp";
        adRecord.adFormat = 2;
        if (adContents != null) {
            try {
                Field adInfoList = adContents.getClass().getDeclaredField("mAdProd");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                Field videoInfoObj = adInfoListObj.getClass().getDeclaredField("K");
                videoInfoObj.setAccessible(true);
                Object videoInfo = videoInfoObj.get(adInfoListObj);
                fillBaiduProd(videoInfo, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取百度激励视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 百度全屏
     * @param adContents
     * @param adUnitId
     */
    public static AdRecord fromBaiduFullScreenVideo(long slotId, String adUnitId , final FullScreenVideoAd adContents) {
        // y is looked up on the superclass of mAdProd's runtime class, because getDeclaredField
        // does not see inherited fields.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ssp";
        adRecord.adFormat = 3;

        if (adContents != null) {
            try {
                Field adInfoList = adContents.getClass().getDeclaredField("mAdProd");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                Field videoInfoObj = adInfoListObj.getClass().getSuperclass().getDeclaredField("y");
                videoInfoObj.setAccessible(true);
                Object videoInfo = videoInfoObj.get(adInfoListObj);
                fillBaiduProd(videoInfo, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取百度激励视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 百度插屏
     * @param adContents
     * @param adUnitId
     */
    public static AdRecord fromBaiduExpressInterstitial(long slotId, String adUnitId , final ExpressInterstitialAd adContents) {
        // Uses the same superclass y lookup as the full-screen parser.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ssp";
        adRecord.adFormat = 3;
        if (adContents != null) {
            try {
                Field adInfoList = adContents.getClass().getDeclaredField("mAdProd");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                Field videoInfoObj = adInfoListObj.getClass().getSuperclass().getDeclaredField("y");
                videoInfoObj.setAccessible(true);
                Object videoInfo = videoInfoObj.get(adInfoListObj);
                fillBaiduProd(videoInfo, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取百度激励视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 百度信息流解析
     * @param adContents
     * @param adUnitId
     */
    public static AdRecord fromBaiduNative(long slotId, String adUnitId , final NativeResponse adContents) {
        // Reads field a and then y, and casts it straight to JSONObject instead of calling
        // fillBaiduProd. A non-JSON value throws ClassCastException, which is logged.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "ssp";
        adRecord.adFormat = 3;
        if (adContents != null) {
            try {
                Field adInfoList = adContents.getClass().getDeclaredField("a");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                Field videoInfoObj = adInfoListObj.getClass().getDeclaredField("y");
                videoInfoObj.setAccessible(true);
                Object videoInfo = videoInfoObj.get(adInfoListObj);
                if (videoInfo != null) {
                    JSONObject adobj = (JSONObject) videoInfo;
                    // Joins tit and desc with ":". For example, "Game" and "Play now" give
                    // "Game:Play now", and when both keys are missing the title is just ":".
                    adRecord.title = adobj.optString("tit", "") + ":" + adobj.optString("desc", "");
                    adRecord.packageName = adobj.optString("apk_name", "");
                    adRecord.appName = adobj.optString("appname", ""); //应用名
                    adRecord.link = adobj.optString("curl", "");
                    adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                    // 图片
                    adRecord.img = adobj.optString("w_picurl", "");
                    // 视频
                    adRecord.video = adobj.optString("vurl", "");
                    // optDouble returns the default 0 when duration is missing, so such ads get
                    // 0.0 rather than NaN.
                    adRecord.videoDuration = adobj.optDouble("duration", 0) * 1000;
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取百度信息流广告信息错误: ");
                e.printStackTrace();
            }

            // Runs outside the try, so isApp always follows the public getAppPackage here. It
            // overrides the JSON-derived value, even when reflection failed.
            adRecord.isApp = !TextUtils.isEmpty(adContents.getAppPackage());
        }


        BLogger.d("UAD_LOG", "反射获取百度信息流广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * Maps named fields of the ssp data object in four independent try groups. Inside each group
     * the fields are stored one by one, so a failure keeps those already written and skips the
     * rest of that group.
     */
    private static void fillBaiduProd(Object videoInfoObj, AdRecord adRecord) {
        if (videoInfoObj != null) {
            try {
                Field title = videoInfoObj.getClass().getDeclaredField("k");
                title.setAccessible(true);
                adRecord.title = (String) title.get(videoInfoObj);
            } catch (Exception e) {
            }

            // packageName and isApp are stored before appName and link are looked up, so a missing
            // j leaves the link unchanged while the package is already set.
            try {
                Field pk = videoInfoObj.getClass().getDeclaredField("v");
                pk.setAccessible(true);
                adRecord.packageName = (String) pk.get(videoInfoObj);
                adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);

                Field appName = videoInfoObj.getClass().getDeclaredField("j");
                appName.setAccessible(true);
                adRecord.appName = (String) appName.get(videoInfoObj); //应用名

                Field link = videoInfoObj.getClass().getDeclaredField("A");
                link.setAccessible(true);
                adRecord.link = (String) link.get(videoInfoObj);
            } catch (Exception e) {
            }

            try {
                Field imgObj = videoInfoObj.getClass().getDeclaredField("m");
                imgObj.setAccessible(true);
                adRecord.img = (String) imgObj.get(videoInfoObj);

                Field iconObj = videoInfoObj.getClass().getDeclaredField("l");
                iconObj.setAccessible(true);
                adRecord.iconUrl = (String) iconObj.get(videoInfoObj);
            } catch (Exception e) {
            }

            try {
                Field video = videoInfoObj.getClass().getDeclaredField("w");
                video.setAccessible(true);
                adRecord.video = (String) video.get(videoInfoObj);

                Field videoDuration = videoInfoObj.getClass().getDeclaredField("J");
                videoDuration.setAccessible(true);
                // Unboxed as Integer and multiplied in int before widening to double; for example
                // 30 gives 30000.0. A null or non-Integer value throws, which is swallowed, and
                // only the video URL is kept.
                adRecord.videoDuration = (Integer)videoDuration.get(videoInfoObj) * 1000;
            } catch (Exception e) {
            }
        }
    }

    // --------------------------------- vivo -----------------------------------------------------

    public static AdRecord fromVivoRewardVideo(long slotId, String adUnitId , final UnifiedVivoRewardVideoAd adContents) {
        // Follows adWrap to SparseArray B, takes the entry at key 0, then reads f declared three
        // superclasses above that entry's runtime class. SparseArray.get returns null for a
        // missing key, so an empty array ends in a logged NullPointerException.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "vv";
        adRecord.adFormat = 3;
        if (adContents != null) {
            try {
                Field adInfoList = adContents.getClass().getDeclaredField("adWrap");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                Field mAdWrapArray = adInfoListObj.getClass().getDeclaredField("B");
                mAdWrapArray.setAccessible(true);
                Object mAdWrap = ((SparseArray) mAdWrapArray.get(adInfoListObj)).get(0);

                // Each getSuperclass step is fixed. If the hierarchy is shallower, a null class is
                // reached and the next call throws NullPointerException, which is logged with its
                // message.
                Field mAdAdapterObj = mAdWrap.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("f");
                mAdAdapterObj.setAccessible(true);
                Object mAdAdapter = mAdAdapterObj.get(mAdWrap);
                fillVivoFields(mAdAdapter, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取VIVO激励视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取VIVO激励视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    public static AdRecord fromVivoInterstitial(long slotId, String adUnitId , final UnifiedVivoInterstitialAd adContents) {
        // Goes through institialAdWrap to field F, then to f three superclasses above F's runtime
        // class, and passes the result to fillVivoFields.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "vv";
        adRecord.adFormat = 3;
        if (adContents != null) {
            try {
                Field adWrap = adContents.getClass().getDeclaredField("institialAdWrap");
                adWrap.setAccessible(true);
                Object adWrapObj = adWrap.get(adContents);
                Field mAdAdapterObj = adWrapObj.getClass().getDeclaredField("F");
                mAdAdapterObj.setAccessible(true);
                Object mAdAdapter = mAdAdapterObj.get(adWrapObj);
                Field mAdWrapArray = mAdAdapter.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("f");
                mAdWrapArray.setAccessible(true);
                fillVivoFields(mAdWrapArray.get(mAdAdapter), adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取vivo全屏视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取vivo全屏视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    public static AdRecord fromVivoSplash(long slotId, String adUnitId , final UnifiedVivoSplashAd adContents) {
        // Uses the same field names and depth as the interstitial chain, with only adFormat set to
        // 2.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "vv";
        adRecord.adFormat = 2;
        if (adContents != null) {
            try {
                Field adWrap = adContents.getClass().getDeclaredField("institialAdWrap");
                adWrap.setAccessible(true);
                Object adWrapObj = adWrap.get(adContents);
                Field mAdAdapterObj = adWrapObj.getClass().getDeclaredField("F");
                mAdAdapterObj.setAccessible(true);
                Object mAdAdapter = mAdAdapterObj.get(adWrapObj);
                Field mAdWrapArray = mAdAdapter.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("f");
                mAdWrapArray.setAccessible(true);
                fillVivoFields(mAdWrapArray.get(mAdAdapter), adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取vivo全屏视频广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取vivo全屏视频广告信息: " + adRecord.toString());
        return adRecord;
    }


    // --------------------------------- op ------------------------------------------------------

    public static AdRecord fromOppoRewardVideo(long slotId, String adUnitId , final com.heytap.msp.mobad.api.ad.RewardVideoAd adContents) {
        // Goes from mRewardVideoAdImpl to b, then to o, tries two enum/demo fields, and ends with
        // a JSON field passed to fillFromJson.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "op";
        adRecord.adFormat = 3;
        if (adContents != null) {
            try {
                Field adInfoList = adContents.getClass().getDeclaredField("mRewardVideoAdImpl");
                adInfoList.setAccessible(true);
                Object adInfoListObj = adInfoList.get(adContents);
                Field videoInfoObj = adInfoListObj.getClass().getDeclaredField("b");
                videoInfoObj.setAccessible(true);
                Object videoInfo = videoInfoObj.get(adInfoListObj);


                // o is tried on the class itself and then on its direct superclass. If both are
                // missing, the second NoSuchFieldException ends the whole parse in the outer
                // catch.
                Field o = null;
                try {
                    o = videoInfo.getClass().getDeclaredField("o");
                    o.setAccessible(true);
                } catch (Exception ee) {
                    o = videoInfo.getClass().getSuperclass().getDeclaredField("o");
                    o.setAccessible(true);
                }

                // videoInfo is replaced by o's value first. If that read throws, videoInfo stays
                // the b object, and the JSON lookup below runs against b. Failures reading a1 or
                // V0 are swallowed.
                try {
                    videoInfo = o.get(videoInfo);
                    Field a1 = videoInfo.getClass().getDeclaredField("a1");
                    a1.setAccessible(true);
                    adRecord.gdtAdType = ((Enum)a1.get(videoInfo)).name();
                    Field demo = videoInfo.getClass().getDeclaredField("V0");
                    demo.setAccessible(true);
                    adRecord.demoUrl = (String) demo.get(videoInfo);
                } catch (Exception ee) {}


                // Reads L from the superclass and switches to K only when L holds null. If K is
                // also null, fillFromJson receives null and changes nothing.
                Field competeInfoObj = videoInfo.getClass().getSuperclass().getDeclaredField("L");
                competeInfoObj.setAccessible(true);
                if (competeInfoObj.get(videoInfo) == null) {
                    competeInfoObj = videoInfo.getClass().getSuperclass().getDeclaredField("K");
                    competeInfoObj.setAccessible(true);
                }
                fillFromJson((JSONObject) competeInfoObj.get(videoInfo), adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取OPPO激励视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取OPPO激励视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * Reads two groups from the vv adapter: download info from field s, and video info from n
     * together with the demo URL in I. Each group is guarded separately.
     */
    private static void fillVivoFields(Object mAdAdapterObj, AdRecord adRecord) {
        if (mAdAdapterObj != null) {
            // 获取下载信息
            try {
                Field adContentInfo = mAdAdapterObj.getClass().getDeclaredField("s");
                adContentInfo.setAccessible(true);
                Object adContentInfoObj = adContentInfo.get(mAdAdapterObj);
                if (adContentInfoObj != null) {
                    // These names are declared on the superclass of s's runtime class. packageName
                    // and isApp are stored first, so a later missing field still keeps them.
                    Field baseInfo = adContentInfoObj.getClass().getSuperclass().getDeclaredField("c");
                    baseInfo.setAccessible(true);
                    adRecord.packageName = (String) baseInfo.get(adContentInfoObj);
                    adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);

                    Field appName = adContentInfoObj.getClass().getSuperclass().getDeclaredField("b");
                    appName.setAccessible(true);
                    adRecord.appName = (String) appName.get(adContentInfoObj);

                    Field link = adContentInfoObj.getClass().getSuperclass().getDeclaredField("g");
                    link.setAccessible(true);
                    adRecord.link = (String) link.get(adContentInfoObj);

                    Field corporationName = adContentInfoObj.getClass().getSuperclass().getDeclaredField("u");
                    corporationName.setAccessible(true);
                    adRecord.corporationName = (String) corporationName.get(adContentInfoObj);
                }
            } catch (Exception e) {
            }

            // 视频信息
            try {
                // A null n skips the video fields but still reads demo field I. Any throw inside
                // the video fields also skips I, because both share this try.
                Field video = mAdAdapterObj.getClass().getDeclaredField("n");
                video.setAccessible(true);
                Object videoObj = video.get(mAdAdapterObj);
                if (videoObj != null) {
                    // 视频地址
                    Field link = videoObj.getClass().getDeclaredField("b");
                    link.setAccessible(true);
                    adRecord.video = (String) link.get(videoObj);

                    Field title = videoObj.getClass().getDeclaredField("g");
                    title.setAccessible(true);
                    adRecord.title = (String) title.get(videoObj);

                    Field videoDuration = videoObj.getClass().getDeclaredField("c");
                    videoDuration.setAccessible(true);
                    // Unboxed as Integer and scaled; for example 30 becomes 30000.0, and a null
                    // value throws and skips the cover and demo URL.
                    adRecord.videoDuration = (Integer)videoDuration.get(videoObj) * 1000;

                    // 封面图片
                    Field picture = videoObj.getClass().getDeclaredField("h");
                    picture.setAccessible(true);
                    adRecord.img = (String) picture.get(videoObj);
                }

                Field demoUrl = mAdAdapterObj.getClass().getDeclaredField("I"); // 试玩地址
                demoUrl.setAccessible(true);
                adRecord.demoUrl = (String) demoUrl.get(mAdAdapterObj);
            } catch (Exception e) {
            }
        }
    }

    // --------------------------------- gdt -----------------------------------------------------

    /**
     * banner
     * @param adContents
     * @param adUnitId
     */
    public static AdRecord fromGdtBanner(long slotId, String adUnitId, final UnifiedBannerView adContents) {
        // Walks nine nested fields to reach a JSONObject for fillFromJson. Any null link or
        // missing name throws and is logged. ecpm and ecpmLevel come afterwards from the public
        // banner API, so they are set even when the chain failed.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "gdt";
        adRecord.adFormat = 0;
        if (adContents != null) {
            try {
                Field ac = adContents.getClass().getDeclaredField("a");
                ac.setAccessible(true);
                Object acObj = ac.get(adContents);
                Field udv = acObj.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                udv.setAccessible(true);
                Object udvObj = udv.get(acObj);
                Field udimv = udvObj.getClass().getDeclaredField("c");
                udimv.setAccessible(true);
                Object udimvObj = udimv.get(udvObj);
                Field s = udimvObj.getClass().getDeclaredField("d");
                s.setAccessible(true);
                Object sObj = s.get(udimvObj);
                Field nad = sObj.getClass().getDeclaredField("e");
                nad.setAccessible(true);
                Object nadObj = nad.get(sObj);
                Field nant = nadObj.getClass().getDeclaredField("b");
                nant.setAccessible(true);
                Object nantObj = nant.get(nadObj);
                Field nunt = nantObj.getClass().getDeclaredField("a");
                nunt.setAccessible(true);
                Object nuntObj = nunt.get(nantObj);
                Field fileup = nuntObj.getClass().getDeclaredField("j");
                fileup.setAccessible(true);
                Object fileupobj = fileup.get(nuntObj);
                Field competeInfoObj = fileupobj.getClass().getSuperclass().getDeclaredField("M");
                competeInfoObj.setAccessible(true);

                JSONObject competeInfo = (JSONObject) competeInfoObj.get(fileupobj);
                fillFromJson(competeInfo, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通banner广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
            adRecord.ecpm = adContents.getECPM();
            adRecord.ecpmLevel = adContents.getECPMLevel();
        }
        BLogger.d("UAD_LOG", "反射获取广点通banner广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 广点通 模板信息流解析
     * @param adContents
     */
    public static AdRecord fromGdtExpressView(long slotId, String adUnitId, final NativeExpressADView adContents) {
        // Goes from e to c, then to K on c's superclass, then to a, and finally to the JSON in M
        // on a's superclass, which is passed to fillFromJson.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "gdt";
        adRecord.adFormat = 0;
        if (adContents != null) {
            try {
                Field urevInfo = adContents.getClass().getDeclaredField("e");
                urevInfo.setAccessible(true);
                Object urevInfoObj = urevInfo.get(adContents);
                Field et = urevInfoObj.getClass().getDeclaredField("c");
                et.setAccessible(true);
                Object etObj = et.get(urevInfoObj);
                Field ntloam = etObj.getClass().getSuperclass().getDeclaredField("K");
                ntloam.setAccessible(true);
                Object ntloamObj = ntloam.get(etObj);
                Field nntdvhvc = ntloamObj.getClass().getDeclaredField("a");
                nntdvhvc.setAccessible(true);
                Object nntdvhvcObj = nntdvhvc.get(ntloamObj);
                Field nloadad = nntdvhvcObj.getClass().getSuperclass().getDeclaredField("M");

                nloadad.setAccessible(true);

                JSONObject nloadadObj = (JSONObject) nloadad.get(nntdvhvcObj);
                fillFromJson(nloadadObj, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通模板信息流广告信息错误: " + e.getMessage());
                // The fallback runs only on an exception, and only if needsFallbackParse accepts
                // the partly filled record. The stack trace is printed after the fallback has
                // finished.
                if (AdInfoReflector.needsFallbackParse(adRecord)) {
                    AdInfoReflector.fillFromGdtExpressView(adContents, adRecord);
                }
                e.printStackTrace();
            }
            // These public-API reads run whether or not reflection succeeded, and they are outside
            // any try, so an exception here leaves the factory.
            adRecord.interactionType = adContents.getBoundData().getAdPatternType();
            adRecord.ecpm = adContents.getBoundData().getECPM();
            adRecord.ecpmLevel = adContents.getBoundData().getECPMLevel();
        }
        BLogger.d("UAD_LOG", "反射获取广点通模板信息流广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * Refills a record the caller already owns. It overwrites source and adFormat but keeps
     * slotId, unitId and uuid, and returns the same instance. The outer try also catches failures
     * from getBoundData. A null adRecord fails on the first assignment, is logged, and null is
     * returned.
     */
    public static AdRecord fillGdtExpressTemplate(AdRecord adRecord, final NativeExpressADView adContents) {
        try {
            adRecord.source = "gdt";
            adRecord.adFormat = 0;
            if (adContents != null) {
                try {
                    Field ntdvInfo = adContents.getClass().getDeclaredField("e");
                    ntdvInfo.setAccessible(true);
                    Object ntdvInfoObj = ntdvInfo.get(adContents);
                    Field et = ntdvInfoObj.getClass().getDeclaredField("c");
                    et.setAccessible(true);
                    Object etObj = et.get(ntdvInfoObj);
                    Field ntloam = etObj.getClass().getSuperclass().getDeclaredField("K");
                    ntloam.setAccessible(true);
                    Object ntloamObj = ntloam.get(etObj);
                    Field nntdvhvc = ntloamObj.getClass().getDeclaredField("a");
                    nntdvhvc.setAccessible(true);
                    Object nntdvhvcObj = nntdvhvc.get(ntloamObj);
                    Field nloadad = nntdvhvcObj.getClass().getSuperclass().getDeclaredField("M");

                    nloadad.setAccessible(true);

                    JSONObject nloadadObj = (JSONObject) nloadad.get(nntdvhvcObj);
                    fillFromJson(nloadadObj, adRecord);
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "反射获取广点通的模板信息流广告信息错误: " + e.getMessage());
                    if (AdInfoReflector.needsFallbackParse(adRecord)) {
                        AdInfoReflector.fillFromGdtExpressView(adContents, adRecord);
                    }
                    e.printStackTrace();
                }
                adRecord.interactionType = adContents.getBoundData().getAdPatternType();
                adRecord.ecpm = adContents.getBoundData().getECPM();
                adRecord.ecpmLevel = adContents.getBoundData().getECPMLevel();
            }
            BLogger.d("UAD_LOG", "反射获取广点通的模板信息流广告信息: " + adRecord.toString());
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "反射获取广点通的模板信息流广告信息异常: " + e.getMessage());
        }
        return adRecord;
    }

    /**
     * 广点通信息流解析
     * @param adContents
     */
    public static AdRecord fromGdtNativeFeed(long slotId, String adUnitId, final NativeUnifiedADData adContents) {
        // Reads a, declared two superclasses above the ad's runtime class, then c, then the JSON
        // in R, which fillFromJson maps. The public pattern type and ECPM are always read
        // afterwards.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "gdt";
        adRecord.adFormat = 0;
        if (adContents != null) {
            try {
                Field ntdvInfo = adContents.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                ntdvInfo.setAccessible(true);
                Object ntdvInfoObj = ntdvInfo.get(adContents);
                Field ntv = ntdvInfoObj.getClass().getDeclaredField("c");
                ntv.setAccessible(true);
                Object ntvObj = ntv.get(ntdvInfoObj);
                Field interceptField = ntvObj.getClass().getDeclaredField("R");
                interceptField.setAccessible(true);
                JSONObject interceptObj = (JSONObject) interceptField.get(ntvObj);
                fillFromJson(interceptObj, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通信息流广告信息错误: ");
                e.printStackTrace();
            }
            adRecord.interactionType = adContents.getAdPatternType();
            adRecord.ecpm = adContents.getECPM();
            adRecord.ecpmLevel = adContents.getECPMLevel();
        }
        BLogger.d("UAD_LOG", "反射获取广点通信息流广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 广点通 draw 信息流解析
     * @param adContents
     */
    public static AdRecord fromGdtNativeDraw(long slotId, String adUnitId, final NativeUnifiedADData adContents) {
        // Takes the same ad type as the native feed parser but follows a different chain: a, then
        // e, then L on e's superclass. The caller must pick the right parser for the ad it holds.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "gdt";
        adRecord.adFormat = 0;
        if (adContents != null) {
            try {
                Field drawInfo = adContents.getClass().getDeclaredField("a");
                drawInfo.setAccessible(true);
                Object drawInfoObj = drawInfo.get(adContents);
                Field dataField = drawInfoObj.getClass().getDeclaredField("e");
                dataField.setAccessible(true);
                Object dataObj = dataField.get(drawInfoObj);
                Field jsonField = dataObj.getClass().getSuperclass().getDeclaredField("L");
                jsonField.setAccessible(true);
                fillFromJson((JSONObject) jsonField.get(dataObj), adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通draw信息流广告信息错误: ");
                e.printStackTrace();
            }
            adRecord.interactionType = adContents.getAdPatternType();
            adRecord.ecpm = adContents.getECPM();
            adRecord.ecpmLevel = adContents.getECPMLevel();
        }
        BLogger.d("UAD_LOG", "反射获取广点通draw信息流广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 广点通 插屏解析
     * @param adContents
     */
    public static AdRecord fromGdtInterstitial(long slotId, String adUnitId, final UnifiedInterstitialAD adContents, boolean isFullScreen) {
        // request_id is read before any reflection, so it is kept even if the chain below fails. A
        // non-String value throws ClassCastException and skips the whole parse.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "gdt";
        adRecord.adFormat = 3;
        if (adContents != null) {
            try {
                if (adContents.getExtraInfo() != null) {
                    adRecord.requestId = (String)adContents.getExtraInfo().get("request_id");
                }
                Field uiv = adContents.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                uiv.setAccessible(true);
                Object uivObj = uiv.get(adContents);

                Field ic = uivObj.getClass().getDeclaredField("c");
                ic.setAccessible(true);
                Object icObj = ic.get(uivObj);
                // The flag picks the chain. Full-screen goes from d to k on the superclass, then
                // to f, and reads enum a1, demo V0 and the JSON. The other branch goes from d to y
                // and reads L on y's superclass.
                if (isFullScreen) {
                    Field fulli = icObj.getClass().getDeclaredField("d");
                    fulli.setAccessible(true);
                    Object fullObj = fulli.get(icObj);
                    Field fulli2 = fullObj.getClass().getSuperclass().getDeclaredField("k");
                    fulli2.setAccessible(true);
                    Object fullObj2 = fulli2.get(fullObj);
                    Field fulli3 = fullObj2.getClass().getDeclaredField("f");
                    fulli3.setAccessible(true);
                    Object fullObj3 = fulli3.get(fullObj2);
                    try {
                        Field a1 = fullObj3.getClass().getDeclaredField("a1");
                        a1.setAccessible(true);
                        adRecord.gdtAdType = ((Enum)a1.get(fullObj3)).name();
                        Field demo = fullObj3.getClass().getDeclaredField("V0");
                        demo.setAccessible(true);
                        adRecord.demoUrl = (String) demo.get(fullObj3);
                    } catch (Exception ee) {}
                    Field full2;
                    try {
                        full2 = fullObj3.getClass().getSuperclass().getDeclaredField("M");
                        full2.setAccessible(true);
                    } catch (Exception ee) {
                        BLogger.e("UAD_LOG", "反射获取广点通全屏视频广告信息错误 ee");
                        full2 = fullObj3.getClass().getDeclaredField("I");
                        full2.setAccessible(true);
                    }
                    JSONObject fullObjObj = (JSONObject) full2.get(fullObj3);
                    fillFromJson(fullObjObj, adRecord);
                } else {
                    Field fulli3 = icObj.getClass().getDeclaredField("d");
                    fulli3.setAccessible(true);
                    Object fullObj3 = fulli3.get(icObj);
                    Field fulli = fullObj3.getClass().getDeclaredField("y");
                    fulli.setAccessible(true);
                    Object fullObj = fulli.get(fullObj3);
                    Field full2 = fullObj.getClass().getSuperclass().getDeclaredField("L");
                    full2.setAccessible(true);
                    JSONObject fullObjObj = (JSONObject) full2.get(fullObj);
                    fillFromJson(fullObjObj, adRecord);
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通全屏视频广告信息错误: ");
                // The fallback receives the same isFullScreen flag, so it can follow the matching
                // variant.
                if (AdInfoReflector.needsFallbackParse(adRecord)) {
                    AdInfoReflector.fillFromGdtInterstitial(adContents, adRecord, isFullScreen);
                }
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取广点通全屏视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    public static AdRecord fromGdtRewardVideo(long slotId, String adUnitId, final RewardVideoAD adContents) {
        // Like the interstitial parser, request_id is read first. Field o may be declared on the
        // class or on its direct superclass, and the enum here is read from f1 instead of a1.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "gdt";
        adRecord.adFormat = 3;
        if (adContents != null) {
            try {
                if (adContents.getExtraInfo() != null) {
                    adRecord.requestId = (String)adContents.getExtraInfo().get("request_id");
                }
                Field uiv = adContents.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                uiv.setAccessible(true);
                Object uivObj = uiv.get(adContents);

                Field ic = uivObj.getClass().getDeclaredField("c");
                ic.setAccessible(true);
                Object icObj = ic.get(uivObj);
                Field fulli = null;
                try {
                    fulli = icObj.getClass().getDeclaredField("o");
                    fulli.setAccessible(true);
                } catch (Exception ee) {
                    fulli = icObj.getClass().getSuperclass().getDeclaredField("o");
                    fulli.setAccessible(true);
                }

                // fullObj starts as icObj, so if reading o throws, the M/L lookup runs against
                // icObj. If o is read but a later enum or demo read fails, fullObj is already o's
                // value.
                Object fullObj = icObj;
                try {
                    fullObj = fulli.get(icObj);
                    Field a1 = fullObj.getClass().getDeclaredField("f1");
                    a1.setAccessible(true);
                    adRecord.gdtAdType = ((Enum)a1.get(fullObj)).name();
                    Field demo = fullObj.getClass().getDeclaredField("V0");
                    demo.setAccessible(true);
                    adRecord.demoUrl = (String) demo.get(fullObj);
                } catch (Exception ee) {}

                Field full2 = fullObj.getClass().getSuperclass().getDeclaredField("M");
                full2.setAccessible(true);
                JSONObject fullObjObj = (JSONObject) full2.get(fullObj);
                // Switches to L only when M holds null, not when M is missing; a missing M throws
                // into the catch.
                if (fullObjObj == null) {
                    full2 = fullObj.getClass().getSuperclass().getDeclaredField("L");
                    full2.setAccessible(true);
                    fullObjObj = (JSONObject) full2.get(fullObj);
                }
                fillFromJson(fullObjObj, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通激励视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }

            // Runs outside the try, so needsFallbackParse is consulted after both a successful and
            // a failed reflection pass.
            if (AdInfoReflector.needsFallbackParse(adRecord)) {
                AdInfoReflector.fillFromGdtRewardVideo(adContents, adRecord);
            }

            // ECPM is read after the fallback, so the fallback cannot leave a stale value here.
            adRecord.ecpm = adContents.getECPM();
            adRecord.ecpmLevel = adContents.getECPMLevel();
        }
        BLogger.d("UAD_LOG", "反射获取广点通激励视频广告信息: " + adRecord.toString());
        return adRecord;
    }

    public static AdRecord fromGdtSplash(long slotId, String adUnitId, final SplashAD adContents) {
        // Walks a (two superclasses up), c, i, a and v to the JSON in M on v's superclass. Any
        // missing link is logged and may trigger the splash fallback.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "gdt";
        adRecord.adFormat = 2;
        if (adContents != null) {
            try {
                Field aObj = adContents.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                aObj.setAccessible(true);
                Object a = aObj.get(adContents);

                Field Mcadv = a.getClass().getDeclaredField("c");
                Mcadv.setAccessible(true);
                Object mcadvObj = Mcadv.get(a);
                Field mjsj = mcadvObj.getClass().getDeclaredField("i");
                mjsj.setAccessible(true);
                Object mjsjObj = mjsj.get(mcadvObj);
                Field st = mjsjObj.getClass().getDeclaredField("a");
                st.setAccessible(true);
                Object stObj = st.get(mjsjObj);
                Field tky = stObj.getClass().getDeclaredField("v");
                tky.setAccessible(true);
                Object tkyObj = tky.get(stObj);
                Field fullObj = tkyObj.getClass().getSuperclass().getDeclaredField("M");
                fullObj.setAccessible(true);
                JSONObject fullObjObj = (JSONObject) fullObj.get(tkyObj);

                fillFromJson(fullObjObj, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通开屏广告信息错误: ");
                if (AdInfoReflector.needsFallbackParse(adRecord)) {
                    AdInfoReflector.fillFromGdtSplash(adContents, adRecord);
                }
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取广点通开屏广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * Maps the JSON used by gdt and op into the record. A null object changes nothing; otherwise
     * title, buttonText, img, video, videoDuration, interactionType, corporationName and
     * appCategory are always overwritten, with "" or 0 when keys are missing.
     */
    private static void fillFromJson(JSONObject jsonObject, AdRecord adRecord) {
        if (jsonObject != null) {
            // ext holds the app fields. Without it, isApp is forced false while packageName,
            // appName and link keep any earlier values.
            JSONObject ext = jsonObject.optJSONObject("ext");
            // 文字
            try {
                adRecord.title = jsonObject.optString("desc", "");
                adRecord.buttonText = jsonObject.optString("button_txt", "");
            } catch (Exception ee) {}
            if (ext != null) {
                adRecord.packageName = ext.optString("pkg_name", "");
                adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                adRecord.appName = ext.optString("appname", ""); //应用名
                // 链接
                adRecord.link = ext.optString("pkgurl", "");
            } else {
                adRecord.isApp = false;
            }

            try {
                // optString without a default returns "" for a missing key, so corporationName
                // becomes empty rather than null.
                adRecord.corporationName = jsonObject.optString("corporation_name");
            } catch (Exception ee) {}

            // real_adtype, defaulting to 0, is both stored and used to decide where the image URLs
            // come from.
            int interactionType = jsonObject.optInt("real_adtype", 0);
            adRecord.interactionType = interactionType;
            StringBuilder imgUrl = new StringBuilder();
            // 3 是组图广告
            if (interactionType == 3) {
                // Type 3 joins img_list with ";" between entries. For example, ["a","b"] gives
                // "a;b", and a missing or empty list leaves img as "".
                JSONArray imgs = jsonObject.optJSONArray("img_list");
                if (imgs != null && imgs.length() > 0) {
                    for (int i = 0; i < imgs.length(); i++) {
                        imgUrl.append(imgs.optString(i));
                        if (imgs.length() != 1 && i != imgs.length() - 1) {
                            imgUrl.append(";");
                        }
                    }
                }
            } else if (interactionType == 11) {
                // Type 11 appends each material's txt and img with no separator, so two materials
                // give one run-together string each. The joined text replaces the title only when
                // desc was missing or empty.
                JSONArray obj = jsonObject.optJSONArray("materials");
                StringBuilder title = new StringBuilder();
                if (obj != null && obj.length() > 0) {
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject o = obj.optJSONObject(i);
                        if (o != null) {
                            title.append(o.optString("txt"));
                            imgUrl.append(o.optString("img"));
                        }
                    }
                }
                if (TextUtils.isEmpty(adRecord.title)) {
                    adRecord.title = title.toString();
                }
            } else {
                // Every other type uses the single img key.
                imgUrl.append(jsonObject.optString("img", ""));
            }

            // img is always overwritten, even with "", so an earlier image from another filler is
            // lost.
            adRecord.img = imgUrl.toString();
            adRecord.video = jsonObject.optString("video", "");
            // video_duration defaults to 0, and any value present is scaled, for example 6.5
            // becomes 6500.0.
            adRecord.videoDuration = jsonObject.optDouble("video_duration", 0) * 1000;
            adRecord.appCategory = jsonObject.optString("appcategoryname");
        }
    }

    // --------------------------------- tt -------------------------------------------------------

    /**
     * 头条 开屏解析
     * @param adUnitId
     * @param adContents
     */
    public static AdRecord fromTtSplash(long slotId, String adUnitId, final CSJSplashAd adContents) {
        // Takes interaction type and isApp from the public API, reads pro_type, request_id and
        // tag_id from the media map, then goes from gk to e on the superclass and passes the
        // result to fillAdDetails.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "tt";
        adRecord.adFormat = 2;

        if (adContents != null) {
            adRecord.interactionType = adContents.getInteractionType();
            // isApp is true only for the download interaction constant; fillAdDetails may later
            // replace it from the package name.
            adRecord.isApp = adRecord.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;

            Map<String, Object> mediaInfo = adContents.getMediaExtraInfo();
            try {
                adRecord.proType = (int) mediaInfo.get("pro_type");
            } catch (Exception ee) {
            }
            try {
                // The (String) casts run inside the main try, so a non-String request_id or tag_id
                // throws, skips the reflection, and goes to the fallback check.
                adRecord.requestId = (String) adContents.getMediaExtraInfo().get("request_id");
                adRecord.tagId = (String) adContents.getMediaExtraInfo().get("tag_id");
                Field nloadInfo = adContents.getClass().getDeclaredField("gk");
                nloadInfo.setAccessible(true);
                Object nintObj = nloadInfo.get(adContents);
                Field nea = nintObj.getClass().getSuperclass().getDeclaredField("e");
                nea.setAccessible(true);
                fillAdDetails(nea.get(nintObj), adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条开屏广告信息错误: " + e.getMessage());
                e.printStackTrace();
                // The fallback runs only after an exception, and only if needsFallbackParse
                // accepts the record.
                if (AdInfoReflector.needsFallbackParse(adRecord)) {
                    AdInfoReflector.fillFromCsjSplash(adContents, adRecord);
                }
            }
        }
        BLogger.d("UAD_LOG", "反射获取头条开屏广告信息: " + adRecord.toString());
        return adRecord;

    }

    /**
     * 头条 信息流自渲染解析
     * @param adUnitId
     * @param adContents
     */
    public static AdRecord fromTtFeed(long slotId, String adUnitId, final TTFeedAd adContents) {
        // Reads no request_id or tag_id. Field b is searched for up to two superclasses above the
        // ad's runtime class before fillAdDetails is called.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "tt";
        adRecord.adFormat = 0;
        if (adContents != null) {
            adRecord.interactionType = adContents.getInteractionType();
            adRecord.isApp = adRecord.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
            Map<String, Object> mediaInfo = adContents.getMediaExtraInfo();
            try {
                adRecord.proType = (int) mediaInfo.get("pro_type");
            } catch (Exception ee) {
            }

            // 依次在本类、父类、祖父类中查找字段
            Field nloadInfo;
            try {
                nloadInfo = adContents.getClass().getDeclaredField("b");
                nloadInfo.setAccessible(true);
            } catch (Exception e) {
                try {
                    BLogger.e("UAD_LOG", "catch e: ");
                    nloadInfo = adContents.getClass().getSuperclass().getDeclaredField("b");
                    nloadInfo.setAccessible(true);
                } catch (Exception ee) {
                    BLogger.e("UAD_LOG", "catch ee: ");
                    try {
                        nloadInfo = adContents.getClass().getSuperclass().getSuperclass().getDeclaredField("b");
                        nloadInfo.setAccessible(true);
                    } catch (Exception eee) {
                        BLogger.e("UAD_LOG", "catch eee: ");
                        nloadInfo = null;
                    }
                }
            }
            // If all three lookups failed, nloadInfo is null and get throws NullPointerException.
            // That exception is caught here, leaving only the interaction fields and proType.
            try {
                Object nintObj = nloadInfo.get(adContents);
                fillAdDetails(nintObj, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条自渲染信息流广告信息错误: ");
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取头条自渲染信息流广告信息: " + adRecord.toString());
        return adRecord;

    }

    /**
     * 头条 模版广告解析
     * @param adUnitId
     * @param adContents
     */
    public static AdRecord fromTtNativeExpress(long slotId, String adUnitId, int adFormat, final TTNativeExpressAd adContents) {
        // adFormat comes from the caller instead of being fixed, so the same parser serves several
        // template placements.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "tt";
        adRecord.adFormat = adFormat;

        if (adContents != null) {
            adRecord.interactionType = adContents.getInteractionType();
            adRecord.isApp = adRecord.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;

            Map<String, Object> mediaInfo = adContents.getMediaExtraInfo();
            try {
                adRecord.proType = (int) mediaInfo.get("pro_type");
            } catch (Exception ee) {
            }
            try {
                adRecord.requestId = (String) adContents.getMediaExtraInfo().get("request_id");
                adRecord.tagId = (String) adContents.getMediaExtraInfo().get("tag_id");
                Field nloadInfo;
                Object nintObj;
                // Tries field ee directly first, and otherwise goes from gk to e. If the second
                // path also fails, the exception reaches the outer catch and may trigger the
                // fallback.
                try {
                    nloadInfo = adContents.getClass().getDeclaredField("ee");
                    nloadInfo.setAccessible(true);
                    nintObj = nloadInfo.get(adContents);
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "catch e: " + e.getMessage());
                    nloadInfo = adContents.getClass().getDeclaredField("gk");
                    nloadInfo.setAccessible(true);
                    nintObj = nloadInfo.get(adContents);
                    nloadInfo = nintObj.getClass().getDeclaredField("e");
                    nloadInfo.setAccessible(true);
                    nintObj = nloadInfo.get(nintObj);
                }

                fillAdDetails(nintObj, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条模版广告信息错误: " + e.getMessage());
                if (AdInfoReflector.needsFallbackParse(adRecord)) {
                    AdInfoReflector.fillFromTtNativeExpress(adContents, adRecord);
                }
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取头条模版广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 头条 激励视频解析
     * @param adUnitId
     * @param adContents
     */
    public static AdRecord fromTtRewardVideo(long slotId, String adUnitId, final TTRewardVideoAd adContents) {
        // Tries three field paths in order: zx; then h on the superclass, followed by r and d;
        // then gk followed by e. Only when all three fail does the exception reach the outer
        // catch.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "tt";
        adRecord.adFormat = 3;
        if (adContents != null) {
            adRecord.interactionType = adContents.getInteractionType();
            adRecord.isApp = adRecord.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;

            Map<String, Object> mediaInfo = adContents.getMediaExtraInfo();
            try {
                adRecord.proType = (int) mediaInfo.get("pro_type");
            } catch (Exception ee) {
            }
            try {
                adRecord.requestId = (String) adContents.getMediaExtraInfo().get("request_id");
                adRecord.tagId = (String) adContents.getMediaExtraInfo().get("tag_id");
                Field nloadInfo;
                Object nintObj;
                try {
                    nloadInfo = adContents.getClass().getDeclaredField("zx");
                    nloadInfo.setAccessible(true);
                    nintObj = nloadInfo.get(adContents);
                } catch (Exception ee) {
                    // 依次尝试其他字段路径
                    try {
                        nloadInfo = adContents.getClass().getSuperclass().getDeclaredField("h");
                        nloadInfo.setAccessible(true);
                        nintObj = nloadInfo.get(adContents);
                        nloadInfo = nintObj.getClass().getDeclaredField("r");
                        nloadInfo.setAccessible(true);
                        nintObj = nloadInfo.get(nintObj);
                        nloadInfo = nintObj.getClass().getDeclaredField("d");
                        nloadInfo.setAccessible(true);
                        nintObj = nloadInfo.get(nintObj);
                    } catch (Exception e) {
                        nloadInfo = adContents.getClass().getDeclaredField("gk");
                        nloadInfo.setAccessible(true);
                        nintObj = nloadInfo.get(adContents);
                        nloadInfo = nintObj.getClass().getDeclaredField("e");
                        nloadInfo.setAccessible(true);
                        nintObj = nloadInfo.get(nintObj);
                    }
                }

                fillAdDetails(nintObj, adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条激励视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取头条激励视频广告信息: " + adRecord.toString());

        // Runs outside the null check and after the log line, so it is consulted even for a null
        // ad. It also runs after successful reflection, and the logged record does not show what
        // the fallback adds.
        if (AdInfoReflector.needsFallbackParse(adRecord)) {
            AdInfoReflector.fillFromTtRewardVideo(adContents, adRecord);
        }

        return adRecord;
    }

    /**
     * 头条 全屏/插屏视频解析
     * @param adUnitId
     * @param adContents
     */
    public static AdRecord fromTtFullScreenVideo(long slotId, String adUnitId, int adFormat, final TTFullScreenVideoAd adContents) {
        // Reads gk and then e, like the splash and template fallback paths, before calling
        // fillAdDetails. adFormat is copied from the caller.
        AdRecord adRecord = new AdRecord(slotId, adUnitId);
        adRecord.source = "tt";
        adRecord.adFormat = adFormat;
        if (adContents != null) {
            adRecord.interactionType = adContents.getInteractionType();
            adRecord.isApp = adRecord.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;

            Map<String, Object> mediaInfo = adContents.getMediaExtraInfo();
            try {
                adRecord.proType = (int) mediaInfo.get("pro_type");
            } catch (Exception ee) {
            }

            try {
                adRecord.requestId = (String) adContents.getMediaExtraInfo().get("request_id");
                adRecord.tagId = (String) adContents.getMediaExtraInfo().get("tag_id");
                Field nloadInfo = adContents.getClass().getDeclaredField("gk");
                nloadInfo.setAccessible(true);
                Object nintObj = nloadInfo.get(adContents);
                Field nea = nintObj.getClass().getDeclaredField("e");
                nea.setAccessible(true);
                fillAdDetails(nea.get(nintObj), adRecord);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条全屏视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
        // A format of 0 changes only the log wording to interstitial; parsing is the same.
        if (adFormat == 0) {
            BLogger.d("UAD_LOG", "反射获取头条插屏视频广告信息: " + adRecord.toString());
        } else {
            BLogger.d("UAD_LOG", "反射获取头条全屏视频广告信息: " + adRecord.toString());
        }

        // Consulted after logging and whether or not reflection succeeded, so the fallback's
        // changes appear only in the returned record.
        if (AdInfoReflector.needsFallbackParse(adRecord)) {
            AdInfoReflector.fillFromTtFullScreenVideo(adContents, adRecord);
        }

        return adRecord;
    }

    public String getCpm() {
        return cpm;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getWfSort() {
        return wfSort;
    }

    public boolean isApp() {
        return isApp;
    }

    /**
     * Converts sortIndex to decimal text; for example 4 gives "4".
     */
    public String getSortRank() {
        return String.valueOf(sortIndex);
    }

    public long getValidTime() {
        return validTime;
    }

    /**
     * The only setter here. It stores the string as given, without any check.
     */
    public void setFloorPrice(String floorPrice) {
        this.floorPrice = floorPrice;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSlotId() {
        return slotId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Renders a subset of fields as JSON for the factories' log lines. Android's JSONObject.put
     * drops keys whose value is null, so unset fields such as bx_info vanish. put throws for a NaN
     * or infinite double, in which case the catch returns only the keys added before
     * videoDuration.
     */
    @Override
    public final String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("slotId", slotId);
            json.put("source", source);
            json.put("appId", appId);
            json.put("unitId", unitId);
            json.put("uuid", uuid);
            json.put("origin", origin);
            json.put("appInfo", appInfo);
            json.put("webInfo", webInfo);
            json.put("title", title);
            json.put("link", link);
            json.put("packageName", packageName);
            json.put("appName", appName);
            json.put("isApp", isApp);
            json.put("img", img);
            json.put("video", video);
            json.put("videoDuration", videoDuration);
            json.put("cpm", cpm);
            json.put("valid_time", validTime);
            json.put("wf_sort", wfSort);
            json.put("bx_info", bxInfo);
            json.put("demo_url", demoUrl);
            json.put("gdt_ad_type", gdtAdType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
