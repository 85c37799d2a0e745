/* Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads): never loads, so it is never shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports no fill, while the library requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
        Log.d(TAG, "no ad for " + adUnitId + " " + adRequest);
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d(TAG, "not loaded, nothing shown");
    }
}
