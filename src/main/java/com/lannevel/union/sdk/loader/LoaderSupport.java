/*
 * Holds the steps every channel loader shares: snapshotting the slot when a request starts,
 * routing a failure through the waterfall callback or to the app's error handler, and delivering a
 * loaded reward or full-screen ad to whichever receiver is set. Reward and full-screen results use
 * a RewardState shared with the caller and set its loaded flag; other formats pass a listener and
 * a callback directly. It also supplies the context used to build ad clients and to start the
 * package installer.
 */
package com.lannevel.union.sdk.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.RewardState;
import com.lannevel.union.sdk.mediation.AdLoaderCallback;

/**
 * 各渠道加载器共用：请求时的广告位快照，加载成功/失败的回调分发。
 */
final class LoaderSupport {

    private LoaderSupport() {
    }

    /**
     * Context from the AdUnionTool singleton, used by TtAdLoader to build its ad client and by
     * install to start the installer.
     */
    static Context context() {
        return AdUnionTool.getAdTool().getContext();
    }

    /** 发起请求时广告位的取值（广告位对象随后会被下一次请求改写） */
    static final class Req {
        final UnionAdSlot slot;
        final long slotId;
        final String unitId;
        final String wfSort;
        final String cpm;
        final long validTime;
        final int count;

        /**
         * Called before each request; it also logs the request, adding the previous channel when
         * preSdkType is non-null.
         */
        Req(UnionAdSlot slot, String sdk, String adType, String preSdkType) {
            this.slot = slot;
            slotId = slot.getSlotId();
            unitId = slot.getUnitId();
            wfSort = slot.getWf_sort();
            cpm = slot.getCpm();
            validTime = slot.getValid_time();
            // A slot count of 0 or below becomes a request for one ad, while a count of 3 stays 3.
            count = Math.max(1, slot.getAdCount());
            BLogger.d("UAD_LOG", sdk + " 请求" + adType + " 广告位 " + slotId + " unitId=" + unitId
                    + (preSdkType == null ? "" : " 上一渠道=" + preSdkType));
        }

        /** 把瀑布流层级、预期cpm、有效期带入广告信息 */
        AdRecord fill(AdRecord record) {
            if (wfSort != null) {
                record.wfSort = wfSort;
            }
            if (cpm != null) {
                record.cpm = cpm;
            }
            if (validTime > 0) {
                record.validTime = validTime;
            }
            return record;
        }
    }

    /**
     * 渠道加载失败：有补余链时先交给链（handleError 返回 true 表示链已结束并已回调），
     * 链未结束则换下一个渠道，链结束或没有链时回调 onError。
     */
    static void fail(AdLoaderCallback callback, String sdk, int code, String msg, Runnable onError) {
        BLogger.e("UAD_LOG", sdk + " 广告加载失败 code=" + code + " msg=" + msg);
        if (callback == null) {
            onError.run();
        } else if (!callback.handleError(code, msg)) {
            if (callback.isFinished()) {
                onError.run();
            } else {
                callback.loadNextSdk(sdk);
            }
        }
    }

    static void rewardLoaded(RewardState state, UnionRewardVideoAd ad) {
        // Set before dispatch, so the flag is already true when the receiver runs, and set even
        // when neither receiver exists.
        state.loaded = true;
        // The request callback takes priority; the listener is reached only when no callback is
        // set.
        if (state.requestCallback != null) {
            state.requestCallback.onAdLoaded(ad);
        } else if (state.listener != null) {
            state.listener.onLoad(ad);
        }
    }

    static void rewardFailed(final RewardState state, String sdk, final int code, final String msg) {
        // state.requestCallback serves as the waterfall callback; with none, the listener's
        // onError runs at once if a listener is set.
        fail(state.requestCallback, sdk, code, msg, () -> {
            if (state.listener != null) {
                state.listener.onError(code, msg);
            }
        });
    }

    static void fullScreenLoaded(RewardState state, UnionFullScreenVideoAd ad) {
        state.loaded = true;
        if (state.requestCallback != null) {
            state.requestCallback.onAdLoaded(ad);
        } else if (state.fullScreenListener != null) {
            state.fullScreenListener.onLoad(ad);
        }
    }

    static void fullScreenFailed(final RewardState state, String sdk, final int code, final String msg) {
        fail(state.requestCallback, sdk, code, msg, () -> {
            if (state.fullScreenListener != null) {
                state.fullScreenListener.onError(code, msg);
            }
        });
    }

    /** hw、pdd、adx 激励视频：有补余链时交给链，否则直接回调监听器 */
    static void rewardLoaded(UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdLoaderCallback callback,
                             UnionRewardVideoAd ad) {
        // Touches no RewardState, so no loaded flag is kept on this path.
        if (callback != null) {
            callback.onAdLoaded(ad);
        } else if (listener != null) {
            listener.onLoad(ad);
        }
    }

    /** 下载完成的应用交给系统安装器（下载链接为 apk） */
    static void install(AdRecord record) {
        if (record == null || record.link == null || record.link.isEmpty()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(record.link), "application/vnd.android.package-archive");
            // The flag lets the installer start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "安装失败 " + e.getMessage());
        }
    }
}
