// Stand-in for the vv ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import com.vivo.mobilead.model.Adapter;

import org.json.JSONObject;

public class UnifiedVivoInterstitialAd {
    private final Adapter.InterWrap institialAdWrap;

    public UnifiedVivoInterstitialAd(JSONObject material) {
        institialAdWrap = new Adapter.InterWrap(new Adapter(material));
    }

    /** Shows the ad; this stand-in takes no listener, so there is no sequence to play. */
    public void showAd(Activity activity) {
    }
}
