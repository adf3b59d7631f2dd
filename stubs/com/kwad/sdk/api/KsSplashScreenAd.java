// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.Map;

public interface KsSplashScreenAd {
    int getInteractionType();
    Map<String, Object> getMediaExtraInfo();
    View getView(Context context, SplashScreenAdInteractionListener listener);

    interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowStart();
        void onAdShowEnd();
        void onDownloadTipsDialogShow();
        void onDownloadTipsDialogDismiss();
        void onDownloadTipsDialogCancel();
        void onSkippedAd();
        void onAdShowError(int code, String extra);
    }
}
