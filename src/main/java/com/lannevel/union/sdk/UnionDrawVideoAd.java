/*
 * Contract for a vertical draw video ad returned by a loader. The ad exposes its view and metadata
 * such as cpm, waterfall sort and cache time, along with render, resume, release and destroy
 * calls. Callers observe it through three listener types set on the ad, while
 * UnionDrawVideoAdListener reports the result of the load.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdRecord;

/**
 * Draw 竖版视频广告
 */
public interface UnionDrawVideoAd {
    void destroy();

    AdRecord getAdInfo();

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    void setAdInfo(AdRecord adInfo);

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    String source();

    /**
     * Click and show callbacks carry an int type with the view; the render callbacks give the size
     * on success, or a message and code on failure.
     */
    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    /**
     * Playback callbacks; onProgressUpdate receives the current position and the total duration.
     */
    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int type);
    }

    /**
     * Load result: either an error code with its message, or the loaded ad.
     */
    interface UnionDrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionDrawVideoAd ad);
    }
}
