/*
 * Contract for a loaded full-screen video ad. It offers metadata getters, an interaction listener,
 * and showFullScreenVideoAd, which takes the hosting activity. UnionFullScreenVideoAdListener
 * reports the result of the load.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.ad.AdRecord;

/**
 * 全屏视频广告
 */
public interface UnionFullScreenVideoAd {
    AdRecord getAdInfo();

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    String getCacheTime();

    String getCpm();

    String getId();

    String getWfSort();

    boolean isApp();

    boolean isClose();

    boolean isValid();

    void setAdInfo(AdRecord adInfo);

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    String source();

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError();

        /**
         * Reward callback: whether the reward was verified, plus its amount and name.
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionFullScreenVideoAd ad);
    }
}
