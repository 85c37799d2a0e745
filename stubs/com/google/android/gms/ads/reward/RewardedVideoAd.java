/* Stand-in for Google Mobile Ads' RewardedVideoAd (play-services-ads): never loads; a load reports no fill. */
package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports no fill, while the library requests a video.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        Log.d("RewardedVideoAd", "no ad for " + adUnitId + " " + adRequest);
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d("RewardedVideoAd", "not loaded, nothing shown");
    }
}
