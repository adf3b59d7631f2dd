package com.lannevel.union.sdk.mediation;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * 补余链回调：网络加载器在填充时调用 onAdLoaded；失败时先调 handleError（返回 true 表示链已结束、错误已回调），
 * 否则 isFinished 为 true 时回调监听器 onError，为 false 时调 loadNextSdk 换下一个渠道。
 */
public interface AdLoaderCallback {

    void onAdLoaded(Object ad);

    void onAdClosed();

    void onAdFailed(String sdkType);

    void loadNextSdk(String preSdkType);

    void loadWithSdk(String sdkId, String preSdkType);

    boolean handleError(int errorCode, String errorMsg);

    void setBackupSdks(List<String> backupSdkList, UnionRewardVideoAd cachedAd);

    boolean isFinished();
}
