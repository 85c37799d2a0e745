/*
 * Shows a seven-step tutorial whose images are downloaded from links built from the IDs in
 * R.array.tutorial. onCreate reads the IDs, prepares an interstitial ad, sets up the toolbar and
 * binds the seven ImageViews. loadStepImages then pairs each view with the ID at the same index
 * and loads it through Glide. onResume loads a banner, logs the screen view and prepares a
 * rewarded video. Both exit paths use the reverse slide animation, but only the Back path shows
 * the interstitial.
 */
package com.zaldatec.whatsflash.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.answers.ContentViewEvent;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;

public class TutorialActivity extends BaseActivity {

    String logTag = TutorialActivity.class.getSimpleName();

    private FirebaseAnalytics analytics;

    private String[] imageIds = null;
    ImageView[] stepImages;
    private Toolbar toolbar;
    ImageView imageStep1, imageStep2, imageStep3, imageStep4, imageStep5, imageStep6, imageStep7;

    /**
     * The ID is appended without encoding. For example, the ID "abc" gives a URL ending in
     * "&id=abc".
     */
    public String buildImageUrl(String driveImageId) {

        String imageLink = "https://drive.google.com/uc?export=download&id=" + driveImageId;
        Log.d(logTag, "Image link is " + imageLink);

        return imageLink;
    }

    public void bindStepViews() {

        imageStep1 = findViewById(R.id.iv_step_1);
        imageStep2 = findViewById(R.id.iv_step_2);
        imageStep3 = findViewById(R.id.iv_step_3);
        imageStep4 = findViewById(R.id.iv_step_4);
        imageStep5 = findViewById(R.id.iv_step_5);
        imageStep6 = findViewById(R.id.iv_step_6);
        imageStep7 = findViewById(R.id.iv_step_7);
    }

    /**
     * Any failure here is caught and printed, so the screen still opens even if toolbar setup
     * fails.
     */
    public void setupToolbar() {

        try {

            toolbar = findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.tutorial);
            }

            // The navigation icon goes through onBackPressed, so it shows the interstitial, unlike
            // the home item handled in onOptionsItemSelected.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown before super.onBackPressed finishes the activity. The exit
        // animation is applied after that.
        showInterstitial();
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // loadStepImages reads indexes 0 to 6 of this array. If the array holds fewer than seven
        // entries, the out-of-range steps throw inside that loop's try and keep only their
        // placeholder.
        imageIds = getResources().getStringArray(R.array.tutorial);

        loadInterstitial("YOUR_TUTORIAL_AD_UNIT_ID");

        setupToolbar();
        // This must run before loadStepImages, which builds its array from these fields. Otherwise
        // every entry would be null.
        bindStepViews();

        loadStepImages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled. True is returned for every item, so nothing is passed on
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // All three calls share one try block, so an exception in loadBannerAd also skips the
        // tracking and the rewarded-video setup.
        try {
            loadBannerAd();
            trackScreen();
            initRewardedVideo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadStepImages() {

        //Fetch image from drive using image id
        stepImages = new ImageView[]{imageStep1, imageStep2, imageStep3, imageStep4, imageStep5, imageStep6, imageStep7};

        // Each step has its own try, so a failure on one image does not stop the remaining steps
        // from loading.
        for (int i = 0; i < stepImages.length; i++) {
            try {

                // The loading drawable stays visible until the bitmap arrives.
                // DiskCacheStrategy.SOURCE stores the downloaded source data on disk, so later
                // visits can decode it without downloading again.
                Glide.with(TutorialActivity.this)
                        .load(buildImageUrl(imageIds[i])).asBitmap()
                        .placeholder(R.drawable.loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(stepImages[i]);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void trackScreen() {

        try {

            // This runs from onResume, so a view event is logged on every return to the screen,
            // not only on the first open.
            com.crashlytics.android.answers.Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Tutorials Screen")
                    .putContentType(TutorialActivity.class.getSimpleName())
                    .putContentId("app page-11"));

            analytics = FirebaseAnalytics.getInstance(this);
            AnalyticsHelper.logAnalyticsEvent(analytics, TutorialActivity.class.getSimpleName());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
