/*
 * Shows one page of quotes under a collapsing MaterialViewPager header, with the quote set chosen
 * from the "TITLE" intent extra. onCreate needs this order: readTitle sets title, setupHeader
 * finds the pager and sets the logo text, loadQuotes fills quotes, setupToolbar takes the pager's
 * toolbar, and setupViewPager builds the adapter and the header listener. The header, the logo
 * text and the quote array all make the same check: a title equal to "Motivational Quotes",
 * ignoring case, picks the motivational resources, and any other title picks the cool ones.
 * Resuming loads a banner ad and logs the screen to both analytics services.
 */
package com.zaldatec.whatsflash.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.ContentViewEvent;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.fragments.QuotesPageFactory;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;

public class QuotesDetailActivity extends BaseActivity {

    private FirebaseAnalytics analytics;

    MaterialViewPager viewPager;
    /**
     * This starts as "" so the equalsIgnoreCase checks below still work if readTitle throws before
     * it assigns the field.
     */
    String title = "";
    String tag = "QuotesDetailActivity";
    private Toolbar toolbar;
    String[] quotes;

    private void readTitle()
    {
        try
        {
            // getStringExtra returns null when the caller did not pass "TITLE", so the null check
            // below covers screens opened without that extra.
            title = getIntent().getStringExtra("TITLE");
            if(title == null || title.isEmpty())
            {
                // Both a missing title and an empty title fall back to the motivation title
                // string.
                title = "" + getResources().getString(R.string.title_motivation);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupViewPager() {
        // The adapter reports one page, so the header and title strip only ever deal with position
        // 0.
        viewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position)
            {
                // Every position gets a fragment built from the whole quotes array. As getCount()
                // returns 1, only position 0 is created.
                return QuotesPageFactory.newInstance(quotes);
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // With a single page only case 0 is reached, which gives that page an empty tab
                // title.
                switch (position % 3) {
                    case 0:
                        return "";
                    case 1:
                        return "Second";
                    case 2:
                        return "Third";
                }
                return "";
            }
        });

        viewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public com.github.florent37.materialviewpager.header.HeaderDesign getHeaderDesign(int page) {

                Log.d(tag,"" + page);

                // Page 0 gets the primary colour with a drawable chosen by title. Any other page
                // index returns null.
                switch (page) {
                    case 0:
                        if(title.equalsIgnoreCase("Motivational Quotes")) {

                            return com.github.florent37.materialviewpager.header.HeaderDesign.fromColorResAndDrawable(
                                    R.color.colorPrimary,
                                    getResources().getDrawable(R.drawable.ic_motivation));
                        }
                       else
                        {
                            return com.github.florent37.materialviewpager.header.HeaderDesign.fromColorResAndDrawable(
                                    R.color.colorPrimary,
                                    getResources().getDrawable(R.drawable.ic_cool));
                        }
                }
                return null;
            }
        });

        // The limit is taken from the adapter's count, which is 1, so it keeps one page on either
        // side of the current one.
        viewPager.getViewPager().setOffscreenPageLimit(viewPager.getViewPager().getAdapter().getCount());
        viewPager.getPagerTitleStrip().setViewPager(viewPager.getViewPager());
    }

    public void setupHeader()
    {
        setTitle("");
        // viewPager is first assigned here, and setupToolbar and setupViewPager both dereference
        // it, so setupHeader must run before them.
        viewPager = findViewById(R.id.materialViewPager);

        View  logoWhite = findViewById(R.id.logo_white);

        // logo_white is cast to TextView, so the layout must declare that id as a TextView.
        if(title.equalsIgnoreCase("Motivational Quotes")) {
            ((TextView)logoWhite).setText(getResources().getString(R.string.motivation));
        }
        else
        {
            ((TextView)logoWhite).setText(getResources().getString(R.string.title_cool_status));
        }
    }

    public void setupToolbar()
    {
        // The toolbar comes from the MaterialViewPager's own layout, not from the activity layout.
        toolbar = viewPager.getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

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
        setContentView(R.layout.activity_quotes_desc);

        // readTitle must come first because setupHeader and loadQuotes both branch on title.
        readTitle();
        setupHeader();

        // quotes must be loaded before setupViewPager, because the adapter's getItem passes this
        // array to the fragment factory.
        loadQuotes();
        setupToolbar();
        setupViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();
        logScreenView();
    }

    public void loadQuotes()
    {
        // The whole string array resource is loaded here, and its entries reach the single page
        // through QuotesPageFactory.newInstance.
        if(title.equalsIgnoreCase("Motivational Quotes")) {
            quotes = getResources().getStringArray(R.array.motivational_quotes);
        }
        else
        {
            quotes = getResources().getStringArray(R.array.cool_quotes);
        }
    }

    public void logScreenView()
    {
        try {
            // The content name, type and id here tell this screen's Answers event apart from the
            // one logged by QuotesActivity.
            com.crashlytics.android.answers.Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Quotes Detail Screen").putContentType("QuotesDetailActivity").putContentId("app page- 8 "));

            //Firebase Analytics
            analytics = FirebaseAnalytics.getInstance(this);
            AnalyticsHelper.logAnalyticsEvent(analytics,"QuotesDetailActivity");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
