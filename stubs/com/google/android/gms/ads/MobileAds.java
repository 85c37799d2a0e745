/* Stand-in for Google Mobile Ads' MobileAds entry point (play-services-ads). */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /**
     * Only logs; the library starts its SDK here.
     */
    public static void initialize(Context context, String appId) {
        Log.d("MobileAds", "initialized " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
