/*
 * Routes one waterfall tier request to the loader for the tier's channel id. Reward and
 * full-screen requests first copy the tier's app id, unit id, position, cpm, validity and slot
 * type onto the caller's slot, then switch on the id. Feed and interaction requests set only the
 * app id and expect the caller to have filled in the unit fields. Unknown channels are reported as
 * error -1 instead of throwing.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.ad.RewardState;
import com.lannevel.union.sdk.loader.AdxAdLoader;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.HwAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.OpAdLoader;
import com.lannevel.union.sdk.loader.PddAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;
import com.lannevel.union.sdk.mediation.AdLoaderCallback;

/**
 * 瀑布流一层的请求分发：把层的代码位、层级、cpm、有效期写入广告位，再交给对应渠道的加载器。
 */
public final class AdRequestRouter {

    private AdRequestRouter() {
    }

    /**
     * Mutates the caller's slot in place, so a slot reused across tiers carries the values of the
     * last tier applied; position is stored as text, so pos 2 becomes "2".
     */
    private static void applyTier(UnionAdSlot slot, AdTypeInfo info) {
        AdSetting.Data.As.Wf.So so = info.getSo();
        slot.setAppId(AdUnionTool.getAdTool().getAppId(so.getId()));
        slot.setUnitId(so.getSi());
        slot.setWf_sort(String.valueOf(so.getPos()));
        slot.setCpm(so.getCpm());
        slot.setValid_time(so.getVt());
        // Slot type depends on both the slot id and the channel, so it is looked up for each tier
        // rather than kept from the slot builder.
        slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), so.getId()));
    }

    /**
     * The error goes only to the request callback; when that callback is null, the failure is just
     * logged.
     */
    private static void unsupported(RewardState state, String adn) {
        BLogger.e("UAD_WF_LOG", "瀑布流不支持的渠道 " + adn);
        if (state.requestCallback != null) {
            state.requestCallback.handleError(-1, "不支持的渠道 " + adn);
        }
    }

    /**
     * Supports nine channels; the hw, pdd and adx loaders take the listener and callback
     * separately instead of the whole state object.
     */
    public static void requestRewardVideo(UnionAdSlot slot, RewardState state, AdTypeInfo info) {
        applyTier(slot, info);
        String adn = info.getSo().getId();
        switch (adn) {
            case "tt":
                TtAdLoader.loadRewardVideo(slot, state);
                break;
            case "gdt":
                GdtAdLoader.loadRewardVideo(slot, state);
                break;
            case "ks":
                KsAdLoader.loadRewardVideo(slot, state);
                break;
            case "vv":
                VvAdLoader.loadRewardVideo(slot, state);
                break;
            case "op":
                OpAdLoader.loadRewardVideo(slot, state);
                break;
            case "ssp":
                SspAdLoader.loadRewardVideo(slot, state);
                break;
            case "hw":
                HwAdLoader.loadRewardVideo(slot, state.listener, state.requestCallback, null, false);
                break;
            case "pdd":
                PddAdLoader.loadRewardVideo(slot, state.listener, state.requestCallback, null, false);
                break;
            case "adx":
                AdxAdLoader.loadRewardVideo(slot, "adx", state.listener, state.requestCallback, false);
                break;
            default:
                unsupported(state, adn);
        }
    }

    /**
     * Only tt, ks and gdt serve full-screen video here; every other channel ends in the
     * unsupported error.
     */
    public static void requestFullScreen(UnionAdSlot slot, RewardState state, AdTypeInfo info) {
        applyTier(slot, info);
        String adn = info.getSo().getId();
        switch (adn) {
            case "tt":
                TtAdLoader.loadFullScreenVideo(slot, state);
                break;
            case "ks":
                KsAdLoader.loadFullScreenVideo(slot, state);
                break;
            case "gdt":
                GdtAdLoader.loadFullScreenVideo(slot, state);
                break;
            default:
                unsupported(state, adn);
        }
    }

    /**
     * The error for an unknown channel goes straight to the listener, so the listener must not be
     * null here.
     */
    static void requestFeed(UnionAdSlot slot, String adn, UnionFeedAd.UnionFeedAdListener listener, AdLoaderCallback callback) {
        slot.setAppId(AdUnionTool.getAdTool().getAppId(adn));
        switch (adn) {
            case "gdt":
                GdtAdLoader.load(slot, listener, callback, null, false);
                break;
            case "tt":
                TtAdLoader.load(slot, listener, callback, null, false);
                break;
            case "ks":
                KsAdLoader.load(slot, listener, callback, null, false);
                break;
            case "ssp":
                SspAdLoader.load(slot, listener, callback, null, false);
                break;
            default:
                listener.onError(-1, "不支持的渠道 " + adn);
        }
    }

    /**
     * Same contract as requestFeed: the app id comes from the channel, the unit fields from the
     * caller, and any channel other than gdt, tt and ks gets error -1 on the listener.
     */
    static void requestInteraction(UnionAdSlot slot, String adn, UnionInteractionAd.UnionInteractionAdListener listener, AdLoaderCallback callback) {
        slot.setAppId(AdUnionTool.getAdTool().getAppId(adn));
        switch (adn) {
            case "gdt":
                GdtAdLoader.loadInteraction(slot, listener, callback);
                break;
            case "tt":
                TtAdLoader.loadInteraction(slot, listener, callback);
                break;
            case "ks":
                KsAdLoader.loadInteraction(slot, listener, callback);
                break;
            default:
                listener.onError(-1, "不支持的渠道 " + adn);
        }
    }
}
