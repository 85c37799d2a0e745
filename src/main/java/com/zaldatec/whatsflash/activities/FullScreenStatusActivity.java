/*
 * Shows the statuses passed in the launching Intent as a swipeable pager that opens at a chosen
 * index. onCreate sets up the pager's look, reads STATUS_POSITION (default 0) and the serializable
 * STATUS_LIST, then setupPager builds a StatusPagerAdapter over that list with an actions object
 * that overrides nothing.
 */
package com.zaldatec.whatsflash.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.listeners.StatusActions;

import java.util.ArrayList;

/** Activity displaying Status Previews in a swipe mode, to swipe through all status */

public class FullScreenStatusActivity extends AppCompatActivity {
    ViewPager pager;
    String tag = "FullScreenStatusActivity";
    int startPosition;
    private ArrayList<String> statuses = new ArrayList<>();

    StatusActions actions = new com.zaldatec.whatsflash.utils.listeners.StatusActions() {
    };

    private void setupPager() {
        try {
            com.zaldatec.whatsflash.adapters.StatusPagerAdapter pagerAdapter = new com.zaldatec.whatsflash.adapters.StatusPagerAdapter(this, statuses, actions);
            pager.setAdapter(pagerAdapter);

            // Set after the adapter is attached, since the pager needs its page count to place
            // startPosition.
            pager.setCurrentItem(startPosition);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private int currentPage = 0;

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageSelected(int position) {
                    this.currentPage = position;

                }

                @Override
                public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_status);
        pager = findViewById(R.id.pager);
        pager.setClipChildren(false);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin));
        // Keeps three pages on each side of the current one built, so nearby statuses are ready
        // when swiped to.
        pager.setOffscreenPageLimit(3);
        startPosition = getIntent().getIntExtra("STATUS_POSITION", 0);
        // Replaces the empty default list; a missing STATUS_LIST extra leaves statuses null when
        // setupPager passes it to the adapter.
        statuses = (ArrayList<String>) getIntent().getSerializableExtra("STATUS_LIST");
        setupPager();
    }

}
