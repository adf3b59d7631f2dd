/*
 * Pulls descriptive details of a loaded ad (title, button text, package and app name, link,
 * images, icon, video) out of third-party ad objects by reflection and copies them into an
 * AdRecord. The field names and class depths to follow come from the RfxEntity configuration held
 * by AdTool's AdxManager. For the TT-family ads (CSJSplashAd, TTFullScreenVideoAd,
 * TTNativeExpressAd, TTRewardVideoAd), each public entry walks a chain of fields to an inner data
 * object and hands it to fillFromReflectedObject. It then marks the attempt with retryCount and
 * may call AdFallbackHelper when needsFallbackParse reports missing key fields. The GDT entries
 * (UnifiedInterstitialAD, NativeExpressADView, RewardVideoAD, SplashAD) walk to a JSONObject
 * instead and parse it with fillFromJson. They never call the fallback helper.
 */
package com.lannevel.union.sdk.ad;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state: every public method reads the current RfxEntity again on each call, fills the
 * AdRecord it was given in place, and returns that same instance.
 */
public final class AdInfoReflector {

    /**
     * 反射获取穿山甲开屏广告信息
     */
    public static AdRecord fillFromCsjSplash(CSJSplashAd splashAd, AdRecord adRecord) {
        // The outer try covers the whole lookup, so an error thrown anywhere below still reaches
        // the retryCount and fallback steps after it. The only exception is the early return on
        // missing configuration.
        try {
            if (splashAd != null) {
                // With no configuration loaded, the record comes back untouched, and both the
                // retryCount update and the fallback check are skipped.
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null) {
                    return adRecord;
                }
                // Each hop is described by a field name (oj, oj2, oj3) and a level (oj_l, oj2_l,
                // oj3_l). The level is the number of superclass steps to climb before the lookup,
                // because getDeclaredField only sees fields declared on that exact class.
                int navigateOjLevel = rfxEntity.getTt().getSh().oj_l;
                int navigateOjLevel2 = rfxEntity.getTt().getSh().oj2_l;
                int navigateOjLevel3 = rfxEntity.getTt().getSh().oj3_l;
                String navigateOj = rfxEntity.getTt().getSh().oj;
                String navigateOj2 = rfxEntity.getTt().getSh().oj2;
                String navigateOj3 = rfxEntity.getTt().getSh().oj3;
                Object adData = null;
                try {
                    Class clazz = splashAd.getClass();
                    // Climbs the class chain. For example, a level of 2 turns the runtime class C
                    // into C's superclass and then that class's superclass. A level of 0 looks the
                    // field up on C itself.
                    for (int i = 0; i < navigateOjLevel; i++) {
                        clazz = clazz.getSuperclass();
                        if (clazz == null) {
                            break;
                        }
                    }
                    // If the climb runs past the top of the hierarchy, clazz is null and no lookup
                    // happens. adData stays null, and fillFromReflectedObject then does nothing.
                    if (clazz != null) {
                        Field field = null;
                        try {
                            field = clazz.getDeclaredField(navigateOj);
                            field.setAccessible(true);
                            // setAccessible lets the reflective read succeed on fields that are
                            // not public.
                            adData = field.get(splashAd);
                            // The second hop happens only when a name is configured. An empty oj2
                            // means the first field already holds the data object. The climb for
                            // this hop starts from the runtime class of the value just read, not
                            // from the ad's class.
                            if (!TextUtils.isEmpty(navigateOj2)) {
                                clazz = adData.getClass();
                                for (int i = 0; i < navigateOjLevel2; i++) {
                                    clazz = clazz.getSuperclass();
                                    if (clazz == null) {
                                        break;
                                    }
                                }
                                if (clazz != null) {
                                    field = clazz.getDeclaredField(navigateOj2);
                                    field.setAccessible(true);
                                    adData = field.get(adData);
                                    // The third hop follows the same rule: with oj3 empty, the
                                    // value from the second hop is used as the data object.
                                    if (!TextUtils.isEmpty(navigateOj3)) {
                                        clazz = adData.getClass();
                                        for (int i = 0; i < navigateOjLevel3; i++) {
                                            clazz = clazz.getSuperclass();
                                            if (clazz == null) {
                                                break;
                                            }
                                        }
                                        if (clazz != null) {
                                            field = clazz.getDeclaredField(navigateOj3);
                                            field.setAccessible(true);
                                            adData = field.get(adData);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only fields of adRecord that are still empty get filled, so values set earlier
                // by the caller are kept.
                fillFromReflectedObject(adData, adRecord, rfxEntity);
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "通过服务器字段反射获取头条开屏广告信息错误: " + e.getMessage());
            e.printStackTrace();
        }
        // Set after every attempt that got past the configuration check, whether or not any field
        // was found.
        adRecord.retryCount = 1;
        // Gives AdFallbackHelper a chance when the record still lacks its package name (download
        // ads) or its title (other ads). That check only applies when the configuration switch in
        // needsFallbackParse is on.
        if (needsFallbackParse(adRecord)) {
            AdFallbackHelper.fillFallback(splashAd, adRecord);
        }
        BLogger.d("UAD_LOG", "通过服务器字段反射获取头条开屏广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 反射获取穿山甲全屏视频广告信息
     */
    public static AdRecord fillFromTtFullScreenVideo(TTFullScreenVideoAd fullScreenVideoAd, AdRecord adRecord) {
        // A null ad skips all work, including retryCount, and the record is returned as given.
        if (fullScreenVideoAd != null) {
            try {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null) {
                    return adRecord;
                }
                // Same three-hop descriptor as the splash path, but read from the full-screen
                // entry of the TT configuration.
                int navigateOjLevel = rfxEntity.getTt().getFl().oj_l;
                int navigateOjLevel2 = rfxEntity.getTt().getFl().oj2_l;
                int navigateOjLevel3 = rfxEntity.getTt().getFl().oj3_l;
                String navigateOj = rfxEntity.getTt().getFl().oj;
                String navigateOj2 = rfxEntity.getTt().getFl().oj2;
                String navigateOj3 = rfxEntity.getTt().getFl().oj3;
                Object adData = null;
                try {
                    Class clazz = fullScreenVideoAd.getClass();
                    for (int i = 0; i < navigateOjLevel; i++) {
                        clazz = clazz.getSuperclass();
                        if (clazz == null) {
                            break;
                        }
                    }
                    if (clazz != null) {
                        Field field = null;
                        try {
                            field = clazz.getDeclaredField(navigateOj);
                            field.setAccessible(true);
                            adData = field.get(fullScreenVideoAd);
                            if (!TextUtils.isEmpty(navigateOj2)) {
                                // The second hop climbs from the runtime class of the first hop's
                                // value. With oj2_l of 1, for example, the lookup is on that
                                // value's superclass.
                                clazz = adData.getClass();
                                for (int i = 0; i < navigateOjLevel2; i++) {
                                    clazz = clazz.getSuperclass();
                                    if (clazz == null) {
                                        break;
                                    }
                                }
                                if (clazz != null) {
                                    field = clazz.getDeclaredField(navigateOj2);
                                    field.setAccessible(true);
                                    adData = field.get(adData);
                                    if (!TextUtils.isEmpty(navigateOj3)) {
                                        clazz = adData.getClass();
                                        for (int i = 0; i < navigateOjLevel3; i++) {
                                            clazz = clazz.getSuperclass();
                                            if (clazz == null) {
                                                break;
                                            }
                                        }
                                        if (clazz != null) {
                                            field = clazz.getDeclaredField(navigateOj3);
                                            field.setAccessible(true);
                                            adData = field.get(adData);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when the chain produced nothing. A null adData is ignored inside
                // fillFromReflectedObject.
                fillFromReflectedObject(adData, adRecord, rfxEntity);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "通过服务器字段反射获取头条全屏视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
            BLogger.d("UAD_LOG", "服务器字段反射获取头条全屏视频广告信息: " + adRecord.toString());
            // Unlike the splash path, this update and the fallback check sit inside the null-ad
            // check, so a null ad leaves retryCount unchanged.
            adRecord.retryCount = 1;
            if (needsFallbackParse(adRecord)) {
                AdFallbackHelper.fillFallback(fullScreenVideoAd, adRecord);
            }
        }

        return adRecord;
    }

    /**
     * 反射获取穿山甲NativeExpress信息
     */
    public static AdRecord fillFromTtNativeExpress(TTNativeExpressAd nativeExpressAd, AdRecord adRecord) {
        if (nativeExpressAd != null) {
            try {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null) {
                    return adRecord;
                }
                // The native express path uses one field name with no configured level. It tries
                // that name on the runtime class, then on the superclass, then on the grandparent,
                // stopping at the first class that declares it.
                Field field = null;
                try {
                    field = nativeExpressAd.getClass().getDeclaredField(rfxEntity.getTt().getNfd().oj);
                    field.setAccessible(true);
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "catch e: " + e.getMessage());
                    try {
                        // Reached only when the runtime class does not declare the field. A null
                        // superclass also throws here and falls through to the next attempt.
                        field = nativeExpressAd.getClass().getSuperclass().getDeclaredField(rfxEntity.getTt().getNfd().oj);
                        field.setAccessible(true);
                    } catch (Exception ee) {
                        BLogger.e("UAD_LOG", "catch ee: " + ee.getMessage());
                        try {
                            // This is the last attempt. If it fails too, field stays null after
                            // the catch.
                            field = nativeExpressAd.getClass().getSuperclass().getSuperclass().getDeclaredField(rfxEntity.getTt().getNfd().oj);
                            field.setAccessible(true);
                        } catch (Exception eee) {
                            BLogger.e("UAD_LOG", "catch eee: " + eee.getMessage());
                        }
                    }
                }
                // With field still null, this call throws, and the outer catch handles the record
                // through the fallback path instead.
                fillFromReflectedObject(field.get(nativeExpressAd), adRecord, rfxEntity);
                adRecord.retryCount = 1;
                if (needsFallbackParse(adRecord)) {
                    AdFallbackHelper.fillFallback(nativeExpressAd, adRecord);
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条模版广告信息错误: " + e.getMessage());
                // The error path runs the same fallback check but does not set retryCount.
                if (needsFallbackParse(adRecord)) {
                    AdFallbackHelper.fillFallback(nativeExpressAd, adRecord);
                }
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取头条模版广告信息: " + adRecord.toString());
        return adRecord;
    }

    /**
     * 反射获取穿山甲激励视频信息
     */
    public static AdRecord fillFromTtRewardVideo(TTRewardVideoAd rewardVideoAd, AdRecord adRecord) {
        if (rewardVideoAd != null) {
            try {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null) {
                    return adRecord;
                }
                // Same three-hop scheme as the splash and full-screen paths, read from the
                // reward-video entry of the TT configuration.
                int navigateOjLevel = rfxEntity.getTt().getRd().oj_l;
                int navigateOjLevel2 = rfxEntity.getTt().getRd().oj2_l;
                int navigateOjLevel3 = rfxEntity.getTt().getRd().oj3_l;
                String navigateOj = rfxEntity.getTt().getRd().oj;
                String navigateOj2 = rfxEntity.getTt().getRd().oj2;
                String navigateOj3 = rfxEntity.getTt().getRd().oj3;
                Object adData = null;
                try {
                    Class clazz = rewardVideoAd.getClass();
                    for (int i = 0; i < navigateOjLevel; i++) {
                        clazz = clazz.getSuperclass();
                        if (clazz == null) {
                            break;
                        }
                    }
                    if (clazz != null) {
                        Field field = null;
                        try {
                            field = clazz.getDeclaredField(navigateOj);
                            field.setAccessible(true);
                            adData = field.get(rewardVideoAd);
                            if (!TextUtils.isEmpty(navigateOj2)) {
                                clazz = adData.getClass();
                                for (int i = 0; i < navigateOjLevel2; i++) {
                                    clazz = clazz.getSuperclass();
                                    if (clazz == null) {
                                        break;
                                    }
                                }
                                if (clazz != null) {
                                    field = clazz.getDeclaredField(navigateOj2);
                                    field.setAccessible(true);
                                    adData = field.get(adData);
                                    if (!TextUtils.isEmpty(navigateOj3)) {
                                        clazz = adData.getClass();
                                        for (int i = 0; i < navigateOjLevel3; i++) {
                                            clazz = clazz.getSuperclass();
                                            if (clazz == null) {
                                                break;
                                            }
                                        }
                                        if (clazz != null) {
                                            field = clazz.getDeclaredField(navigateOj3);
                                            field.setAccessible(true);
                                            adData = field.get(adData);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the chain produced nothing, because a null adData is simply
                // ignored.
                fillFromReflectedObject(adData, adRecord, rfxEntity);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "通过服务器字段反射1获取头条激励视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
        // This logging, the retryCount update and the fallback check run even for a null
        // rewardVideoAd. In that case the fallback helper receives the null ad.
        BLogger.d("UAD_LOG", "通过服务器字段反射获取头条激励视频广告信息: " + adRecord.toString());
        adRecord.retryCount = 1;
        if (needsFallbackParse(adRecord)) {
            AdFallbackHelper.fillFallback(rewardVideoAd, adRecord);
        }

        return adRecord;
    }

    /**
     * 反射获取广点通插屏广告信息
     */
    public static AdRecord fillFromGdtInterstitial(UnifiedInterstitialAD unifiedInterstitialAD, AdRecord adRecord, boolean isFullScreen) {
        if (unifiedInterstitialAD != null) {
            try {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                // GDT paths need their own configuration section. If it is absent, the record is
                // returned unchanged and retryCount is left alone.
                if (rfxEntity == null || rfxEntity.getGdt() == null) {
                    return adRecord;
                }
                // Only the full-screen form has a configured chain. When isFullScreen is false,
                // the method parses nothing and only logs.
                if (isFullScreen && rfxEntity.getGdt().getFl() != null && rfxEntity.getGdt().getFl().getOj() != null) {
                    BLogger.d("UAD_LOG", "开启服务器gdt插屏全屏反射解析");
                    RfxEntity.GdtBean.FlBean.OjBean ojBean = rfxEntity.getGdt().getFl().getOj();
                    // The class depths here are fixed in code and only the names come from
                    // configuration. L1 is read on the grandparent class, L2 and L3 on the own
                    // class, L4 on the superclass and L5 on the own class.
                    Field field = unifiedInterstitialAD.getClass().getSuperclass().getSuperclass().getDeclaredField(ojBean.getL1());
                    field.setAccessible(true);
                    Object object = field.get(unifiedInterstitialAD);
                    field = object.getClass().getDeclaredField(ojBean.getL2());
                    field.setAccessible(true);
                    object = field.get(object);
                    field = object.getClass().getDeclaredField(ojBean.getL3());
                    field.setAccessible(true);
                    object = field.get(object);
                    field = object.getClass().getSuperclass().getDeclaredField(ojBean.getL4());
                    field.setAccessible(true);
                    object = field.get(object);
                    field = object.getClass().getDeclaredField(ojBean.getL5());
                    field.setAccessible(true);
                    object = field.get(object);
                    // Tries L6 on the superclass first. If that class does not declare it, L7 is
                    // looked up on the object's own class instead.
                    try {
                        field = object.getClass().getSuperclass().getDeclaredField(ojBean.getL6());
                        field.setAccessible(true);
                    } catch (Exception e) {
                        BLogger.e("UAD_LOG", "反射获取广点通全屏视频广告信息错误 ee");
                        field = object.getClass().getDeclaredField(ojBean.getL7());
                        field.setAccessible(true);
                    }
                    // The final value is expected to be a JSONObject. A different type throws
                    // ClassCastException, which the outer catch logs, leaving the record as it
                    // was.
                    JSONObject jsonObject = (JSONObject) field.get(object);
                    fillFromJson(jsonObject, adRecord, rfxEntity);
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "服务器反射获取广点通插屏广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "服务器反射获取广点通插屏广告信息: " + adRecord.toString());

        return adRecord;
    }
    /**
     * 反射获取广点通模版信息流广告信息
     */
    public static AdRecord fillFromGdtExpressView(NativeExpressADView nativeExpressADView, AdRecord adRecord) {
        if (nativeExpressADView != null) {
            try {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                // Each nested section must be present. Any missing level returns the record before
                // anything is logged or read.
                if (rfxEntity == null || rfxEntity.getGdt() == null || rfxEntity.getGdt().getEfd() == null || rfxEntity.getGdt().getEfd().getOj() == null) {
                    return adRecord;
                }
                BLogger.d("UAD_LOG", "开启服务器gdt反射解析信息流");
                RfxEntity.GdtBean.EfdBean.OjBean ojBean = rfxEntity.getGdt().getEfd().getOj();
                // Fixed four-hop chain. L1, L2 and L3 are each read on the runtime class of the
                // current object, and L4 on its superclass.
                Field field = nativeExpressADView.getClass().getDeclaredField(ojBean.getL1());
                field.setAccessible(true);
                Object object = field.get(nativeExpressADView);
                field = object.getClass().getDeclaredField(ojBean.getL2());
                field.setAccessible(true);
                object = field.get(object);
                field = object.getClass().getDeclaredField(ojBean.getL3());
                field.setAccessible(true);
                object = field.get(object);
                field = object.getClass().getSuperclass().getDeclaredField(ojBean.getL4());
                field.setAccessible(true);
                // Any failure along the chain, including a null intermediate value or a value that
                // is not a JSONObject, is caught below and leaves adRecord unchanged.
                JSONObject jsonObject = (JSONObject) field.get(object);
                fillFromJson(jsonObject, adRecord, rfxEntity);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "服务器反射获取广点通信息流广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "服务器反射获取广点通激励视频广告信息: " + adRecord.toString());

        return adRecord;
    }

    /**
     * 反射获取广点通激励视频广告信息
     */
    public static AdRecord fillFromGdtRewardVideo(RewardVideoAD rewardVideoAD, AdRecord adRecord) {
        if (rewardVideoAD != null) {
            try {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null || rfxEntity.getGdt() == null || rfxEntity.getGdt().getRd() == null || rfxEntity.getGdt().getRd().getOj() == null) {
                    return adRecord;
                }
                BLogger.d("UAD_LOG", "开启服务器gdt反射解析");
                // Unlike the other GDT paths, reward video uses configurable levels as the TT
                // paths do, but with four hops (L1 to L4) instead of three.
                int navigateOjLevel = rfxEntity.getGdt().getRd().getOj().getL1_l();
                int navigateOjLevel2 = rfxEntity.getGdt().getRd().getOj().getL2_l();
                int navigateOjLevel3 = rfxEntity.getGdt().getRd().getOj().getL3_l();
                int navigateOjLevel4 = rfxEntity.getGdt().getRd().getOj().getL4_l();
                String navigateOj = rfxEntity.getGdt().getRd().getOj().getL1();
                String navigateOj2 = rfxEntity.getGdt().getRd().getOj().getL2();
                String navigateOj3 = rfxEntity.getGdt().getRd().getOj().getL3();
                String navigateOj4 = rfxEntity.getGdt().getRd().getOj().getL4();
                Object jsonObject = null;
                try {
                    Class clazz = rewardVideoAD.getClass();
                    for (int i = 0; i < navigateOjLevel; i++) {
                        clazz = clazz.getSuperclass();
                        if (clazz == null) {
                            break;
                        }
                    }
                    if (clazz != null) {
                        Field field = null;
                        try {
                            field = clazz.getDeclaredField(navigateOj);
                            field.setAccessible(true);
                            jsonObject = field.get(rewardVideoAD);
                            // An empty L2 stops at the first hop, and likewise at each later
                            // level. The value reached so far is treated as the JSON object.
                            if (!TextUtils.isEmpty(navigateOj2)) {
                                clazz = jsonObject.getClass();
                                for (int i = 0; i < navigateOjLevel2; i++) {
                                    clazz = clazz.getSuperclass();
                                    if (clazz == null) {
                                        break;
                                    }
                                }
                                if (clazz != null) {
                                    field = clazz.getDeclaredField(navigateOj2);
                                    field.setAccessible(true);
                                    jsonObject = field.get(jsonObject);
                                    if (!TextUtils.isEmpty(navigateOj3)) {
                                        clazz = jsonObject.getClass();
                                        for (int i = 0; i < navigateOjLevel3; i++) {
                                            clazz = clazz.getSuperclass();
                                            if (clazz == null) {
                                                break;
                                            }
                                        }
                                        if (clazz != null) {
                                            field = clazz.getDeclaredField(navigateOj3);
                                            field.setAccessible(true);
                                            jsonObject = field.get(jsonObject);
                                            if (!TextUtils.isEmpty(navigateOj4)) {
                                                clazz = jsonObject.getClass();
                                                for (int i = 0; i < navigateOjLevel4; i++) {
                                                    clazz = clazz.getSuperclass();
                                                    if (clazz == null) {
                                                        break;
                                                    }
                                                }
                                                if (clazz != null) {
                                                    field = clazz.getDeclaredField(navigateOj4);
                                                    field.setAccessible(true);
                                                    jsonObject = field.get(jsonObject);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null value passes the cast and is ignored by fillFromJson. A value of any
                // other type makes the cast throw, which is caught below.
                fillFromJson((JSONObject) jsonObject, adRecord, rfxEntity);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "服务器反射获取广点通激励视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Set even when rewardVideoAD is null or parsing failed. There is no fallback step on GDT
        // paths.
        adRecord.retryCount = 1;
        BLogger.d("UAD_LOG", "服务器反射获取广点通激励视频广告信息: " + adRecord.toString());

        return adRecord;
    }

    /**
     * 反射获取广点通开屏广告信息
     */
    public static AdRecord fillFromGdtSplash(SplashAD splashAD, AdRecord adRecord) {
        if (splashAD != null) {
            try {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                // All four nested configuration levels must exist, otherwise nothing is read.
                if (rfxEntity == null || rfxEntity.getGdt() == null || rfxEntity.getGdt().getSh() == null || rfxEntity.getGdt().getSh().getOj() == null) {
                    return adRecord;
                }
                BLogger.d("UAD_LOG", "开启服务器gdt开屏反射解析");
                RfxEntity.GdtBean.ShBean.OjBean ojBean = rfxEntity.getGdt().getSh().getOj();
                // Fixed six-hop chain. L1 is read on the grandparent, L2 through L5 on each
                // object's own runtime class, and L6 on the superclass of the fifth value.
                Field field = splashAD.getClass().getSuperclass().getSuperclass().getDeclaredField(ojBean.getL1());
                field.setAccessible(true);
                Object object = field.get(splashAD);
                field = object.getClass().getDeclaredField(ojBean.getL2());
                field.setAccessible(true);
                object = field.get(object);
                field = object.getClass().getDeclaredField(ojBean.getL3());
                field.setAccessible(true);
                object = field.get(object);
                field = object.getClass().getDeclaredField(ojBean.getL4());
                field.setAccessible(true);
                object = field.get(object);
                field = object.getClass().getDeclaredField(ojBean.getL5());
                field.setAccessible(true);
                object = field.get(object);
                field = object.getClass().getSuperclass().getDeclaredField(ojBean.getL6());
                field.setAccessible(true);
                // The cast expects a JSONObject. Any other type throws and is logged by the catch
                // below.
                JSONObject jsonObject = (JSONObject) field.get(object);
                fillFromJson(jsonObject, adRecord, rfxEntity);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "服务器反射获取广点通开屏广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "服务器反射获取广点通激励视频广告信息: " + adRecord.toString());

        return adRecord;
    }


    /**
     * 通过反射获取TT对象数据信息
     */
    private static void fillFromReflectedObject(Object object, AdRecord adRecord, RfxEntity rfxEntity) throws Exception {
        // Reads every value by a field name taken from the TT "cn" configuration, on the data
        // object's own runtime class only. Each group writes only when its target field in
        // adRecord is still empty. A null object leaves the record untouched.
        if (object != null) {
            //广告标题
            Field field = object.getClass().getDeclaredField(rfxEntity.getTt().getCn().te);
            try {
                field.setAccessible(true);
                // The title is kept when already set. The button text is read only when it is
                // empty, and both reads share one try, so a failed title read also skips the
                // button text.
                if (TextUtils.isEmpty(adRecord.title)) {
                    adRecord.title = (String) field.get(object);
                }
                if (TextUtils.isEmpty(adRecord.buttonText)) {
                    field = object.getClass().getDeclaredField(rfxEntity.getTt().getCn().dc);
                    field.setAccessible(true);
                    adRecord.buttonText = (String) field.get(object);
                }
            } catch (Exception ee) {
            }
            try {
                //应用信息
                if (TextUtils.isEmpty(adRecord.packageName)) {
                    field = object.getClass().getDeclaredField(rfxEntity.getTt().getCn().ao.oj);
                    field.setAccessible(true);
                    // A null app object leaves all four app fields as they were.
                    Object inObject = field.get(object);
                    if (inObject != null) {
                        field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().ao.pe);
                        field.setAccessible(true);
                        adRecord.packageName = (String) field.get(inObject);
                        field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().ao.ae);
                        field.setAccessible(true);
                        adRecord.appName = (String) field.get(inObject);
                        field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().ao.lk);
                        field.setAccessible(true);
                        adRecord.link = (String) field.get(inObject);
                        adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
                    }
                }
            } catch (Exception ee) {
            }
            try {
                //应用信息
                if (TextUtils.isEmpty(adRecord.corporationName)) {
                    field = object.getClass().getDeclaredField(rfxEntity.getTt().getCn().cio.oj);
                    field.setAccessible(true);
                    Object inObject = field.get(object);
                    if (inObject != null) {
                        field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().cio.av);
                        field.setAccessible(true);
                        adRecord.appVersion = (String) field.get(inObject);
                        field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().cio.ac);
                        field.setAccessible(true);
                        adRecord.corporationName = (String) field.get(inObject);
                    }
                }
            } catch (Exception ee) {
            }
            try {
                //图片
                if (TextUtils.isEmpty(adRecord.img)) {
                    field = object.getClass().getDeclaredField(rfxEntity.getTt().getCn().igo.oj);
                    field.setAccessible(true);
                    // Joins the image URLs with ";" and no trailing separator. Three entries a, b
                    // and c give "a;b;c", and a single entry gives "a". An empty list yields "".
                    ArrayList arrayList = (ArrayList) field.get(object);
                    if (arrayList != null) {
                        StringBuilder img = new StringBuilder();
                        for (int i = 0; i < arrayList.size(); i++) {
                            Object inObject = arrayList.get(i);
                            // A null list element or a missing field throws, and the catch then
                            // skips the assignment below, so img stays empty instead of holding a
                            // partial string.
                            Field field1 = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().igo.igl);
                            field1.setAccessible(true);
                            img.append((String) field1.get(inObject));
                            if (arrayList.size() == 1 || i == arrayList.size() - 1) {
                                continue;
                            }
                            img.append(";");
                        }
                        adRecord.img = img.toString();
                    }
                }

            } catch (Exception ee) {
            }
            try {
                //图标
                if (TextUtils.isEmpty(adRecord.iconUrl)) {
                    field = object.getClass().getDeclaredField(rfxEntity.getTt().getCn().ino.oj);
                    field.setAccessible(true);
                    Object inObject = field.get(object);
                    if (inObject != null) {
                        field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().ino.iul);
                        field.setAccessible(true);
                        adRecord.iconUrl = (String) field.get(inObject);
                    }
                }
            } catch (Exception ee) {
            }
            //视频
            if (TextUtils.isEmpty(adRecord.video)) {
                field = object.getClass().getDeclaredField(rfxEntity.getTt().getCn().vo.oj);
                field.setAccessible(true);
                Object inObject = field.get(object);

                // Two hops reach the video object, oj and then oj2. The first hop's value must not
                // be null, while the second's is checked below.
                field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().vo.oj2);
                field.setAccessible(true);
                inObject = field.get(inObject);
                if (inObject != null) {
                    field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().vo.vul);
                    field.setAccessible(true);
                    adRecord.video = (String) field.get(inObject);
                    field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().vo.dul);
                    field.setAccessible(true);
                    adRecord.demoUrl = (String) field.get(inObject);
                    field = inObject.getClass().getDeclaredField(rfxEntity.getTt().getCn().vo.dn);
                    field.setAccessible(true);
                    // The stored duration is multiplied by 1000. A value of 15.0, for example,
                    // becomes 15000.0. A null stored value throws during unboxing after video and
                    // demoUrl have already been set.
                    adRecord.videoDuration = (Double) field.get(inObject) * 1000.0;
                }
            }
        }
    }

    /**
     * 通过Json填充广告数据信息
     */
    private static void fillFromJson(JSONObject jsonObject, AdRecord adRecord, RfxEntity rfxEntity) {
        // Unlike fillFromReflectedObject, this parser overwrites most fields unconditionally. Keys
        // come from the GDT "cn" configuration, and nothing happens without that section or with a
        // null JSON object.
        if (rfxEntity != null && rfxEntity.getGdt() != null && rfxEntity.getGdt().getCn() != null && jsonObject != null) {
            RfxEntity.GdtBean.CnBean cnb = rfxEntity.getGdt().getCn();
            // Looked up outside the try. A missing key just yields null here, which selects the
            // isApp = false branch below.
            JSONObject appObject = jsonObject.optJSONObject(cnb.getAo().getOj());
            try {
                //标题和按钮文本
                String title = jsonObject.optString(cnb.getTe(), "");
                if (!TextUtils.isEmpty(title)) {
                    adRecord.title = title;
                }
                adRecord.buttonText = jsonObject.optString(cnb.getDc(), "");
            } catch (Exception ee) {
            }
            //应用信息
            if (appObject != null) {
                // Absent keys produce "", so isApp becomes true exactly when a non-empty package
                // name is present.
                adRecord.packageName = appObject.optString(cnb.getAo().getPe(), "");
                adRecord.appName = appObject.optString(cnb.getAo().getAe(), "");
                adRecord.link = appObject.optString(cnb.getAo().getLk(), "");
                adRecord.isApp = !TextUtils.isEmpty(adRecord.packageName);
            } else {
                adRecord.isApp = false;
            }
            //广告类型
            adRecord.interactionType = jsonObject.optInt(cnb.getRae(), 0);
            //应用开发者
            adRecord.corporationName = jsonObject.optString(cnb.getAc());
            //图片
            StringBuilder img = new StringBuilder();
            // Type 3 reads a URL array joined with ";": ["a","b"] gives "a;b". Type 11 reads the
            // "materials" array. Every other value reads one image URL.
            if (adRecord.interactionType == 3) {
                JSONArray photoArray = jsonObject.optJSONArray(cnb.getIgl());
                if (photoArray != null && photoArray.length() > 0) {
                    for (int j = 0; j < photoArray.length(); j++) {
                        img.append(photoArray.optString(j));
                        if (photoArray.length() == 1 || j == photoArray.length() - 1) {
                            continue;
                        }
                        img.append(";");
                    }
                }
            } else if (adRecord.interactionType == 11) {
                // The material texts and images are each concatenated with no separator. For
                // example, materials {txt "A", img "x"} and {txt "B", img "y"} give the text "AB"
                // and the image string "xy".
                JSONArray materialsArray = jsonObject.optJSONArray("materials");
                StringBuilder txt = new StringBuilder();
                if (materialsArray != null && materialsArray.length() > 0) {
                    for (int i = 0; i < materialsArray.length(); i++) {
                        JSONObject materials = materialsArray.optJSONObject(i);
                        if (materials != null) {
                            txt.append(materials.optString("txt"));
                            img.append(materials.optString("img"));
                        }
                    }
                }
                //标题为空时取各素材的txt拼接
                if (TextUtils.isEmpty(adRecord.title)) {
                    adRecord.title = txt.toString();
                }
            } else {
                img.append(jsonObject.optString(cnb.getIg(), ""));
            }
            // Always overwritten, so a record gets "" here when no image key matched.
            adRecord.img = img.toString();
            //视频
            adRecord.video = jsonObject.optString(cnb.getVul(), "");
            // The duration defaults to 0.0 when absent and is multiplied by 1000: 5.5 becomes
            // 5500.0.
            adRecord.videoDuration = jsonObject.optDouble(cnb.getDn(), 0.0D) * 1000;
            adRecord.appCategory = jsonObject.optString(cnb.getAce());
        }

    }

    /**
     * Decides whether AdFallbackHelper should try to fill the record. It only ever returns true
     * when configuration is loaded and its isSh switch is on.
     */
    public static boolean needsFallbackParse(AdRecord adRecord) {
        if (AdTool.getAdTool().getAdxManager().getRfxEntity() != null && AdTool.getAdTool().getAdxManager().getRfxEntity().isSh()) {
            // A download ad (isApp) with no package name needs the fallback. A non-download ad
            // with an empty title needs it too. Any record that has the field matching its kind
            // returns false.
            if (adRecord.isApp && TextUtils.isEmpty(adRecord.packageName)) {
                BLogger.e("UAD_LOG", "下载类广告缺少包名，走服务器解析");
                return true;
            } else if (!adRecord.isApp && TextUtils.isEmpty(adRecord.title)) {
                BLogger.e("UAD_LOG", "非下载类广告缺少标题，走服务器解析");
                return true;
            }
        }
        return false;
    }

}
