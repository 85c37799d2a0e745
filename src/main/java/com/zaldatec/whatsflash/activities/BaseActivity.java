/*
 * Gives every subclass shared ad helpers: an interstitial that a subclass loads with a unit id and
 * later shows, a banner found by R.id.adView in the subclass layout, and a rewarded video that
 * shows itself as soon as it loads. Each helper catches and prints its own exceptions, so a
 * missing view or an ad error does not escape to the caller. initRewardedVideo has to run before
 * loadRewardedVideo, because loadRewardedVideo uses the rewardedAd field that initRewardedVideo
 * sets.
 */
package com.zaldatec.whatsflash.activities;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.AppUtils;

/** Common Base Activity for all Activities to handle ads*/

public abstract class BaseActivity extends AppCompatActivity {

    protected RewardedVideoAd rewardedAd;
    protected InterstitialAd interstitialAd;
    protected String keyPrimary = "YOUR_APP_KEY";
    protected String keySecondary = "YOUR_APP_SECRET";

    protected void loadInterstitial(final String adUnitId) {
        // Passes the current field to AppUtils and stores whatever it returns; showInterstitial
        // later reads this field.
        interstitialAd = new AppUtils().createInterstitial(this,interstitialAd,adUnitId);
    }
    protected void loadBannerAd() {
        try {
            // The subclass layout must contain R.id.adView; if it does not, adView is null, and
            // the exception from loadAd is caught below.
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            adView.loadAd(adRequest);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void showInterstitial() {
        new AppUtils().showInterstitial(interstitialAd);
    }
    protected void initRewardedVideo() {
        try {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // The video is shown the moment loading completes, so one initRewardedVideo
                    // call both loads and displays an ad.
                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
            loadRewardedVideo();
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Needs rewardedAd from initRewardedVideo; called before that, the null field throws and the
     * catch prints it.
     */
    protected void loadRewardedVideo() {
        try {
            rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
        }catch (Exception e) {e.printStackTrace();}

    }
}
