/*
 * Shows the quotes menu screen, in which each of two cards opens QuotesDetailActivity with a
 * different "TITLE" extra that picks the quote set there. onCreate inflates the layout and then
 * wires the toolbar and the cards. Each onResume loads a banner ad and logs a screen view to
 * Crashlytics Answers and Firebase Analytics. Back navigation, whether from the toolbar or the
 * system button, plays the reverse slide animation.
 */
package com.zaldatec.whatsflash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;

public class QuotesActivity extends BaseActivity{

    private FirebaseAnalytics analytics;
    CardView cardView;
    private Toolbar toolbar;

    public void setupCards()
    {
        // One field is reused for both cards, and each listener is attached before the field is
        // reassigned, so each card keeps its own listener.
        cardView = findViewById(R.id.card_view);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen reads this "TITLE" extra to choose its quote array, header
                // drawable and logo text, and it falls back to the motivation title when the extra
                // is missing or empty.
                startActivity(new Intent(QuotesActivity.this, QuotesDetailActivity.class)
                        .putExtra("TITLE", getResources().getString(R.string.title_motivation)));
                overridePendingTransition(R.anim.anim_left_to_right,R.anim.anim_right_to_left);
            }
        });

        cardView = findViewById(R.id.card_view1);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuotesActivity.this, QuotesDetailActivity.class)
                        .putExtra("TITLE", getResources().getString(R.string.title_cool_status)));
                overridePendingTransition(R.anim.anim_left_to_right,R.anim.anim_right_to_left);
            }
        });
    }

    public void setupToolbar()
    {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if ((getSupportActionBar() != null)) {
            getSupportActionBar().setTitle(R.string.quotes);
        }

        // The navigation icon goes through onBackPressed so it plays the same return animation as
        // the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_right_to_left_return,R.anim.anim_left_to_right_return);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        setupToolbar();
        setupCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from the detail screen loads the ad and logs
        // the screen view again.
        loadBannerAd();
        logScreenView();
    }

    public void logScreenView()
    {
        // Both analytics calls share one try block. An exception from either is printed and
        // swallowed instead of crashing onResume, and a failure in the Answers call skips the
        // Firebase call.
        try {
            com.crashlytics.android.answers.Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Quotes Screen").putContentType("QuotesActivity").putContentId("app page-3"));

            //Firebase Analytics
            analytics = FirebaseAnalytics.getInstance(this);
            AnalyticsHelper.logAnalyticsEvent(analytics,"QuotesActivity");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
