/*
 * Shows a two-column staggered grid of picture items read live from the Firebase Realtime
 * Database. onCreate binds the grid to an ImageListAdapter built over the images list, sets up the
 * toolbar, then subscribes loadImages to the EnglishPictureJokes/0/pageNo node. Each change of
 * that node rebuilds images from the child key/value pairs, adds one BatteryStatus per image
 * through populateItems, then shows the grid and hides the progress bar. The listener and its
 * reference are kept in fields so onDestroy can unregister it.
 */
package com.zaldatec.whatsflash.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.adapters.ImageListAdapter;
import com.zaldatec.whatsflash.model.BatteryStatus;
import com.zaldatec.whatsflash.model.ImagesPojo;

import java.util.ArrayList;

public class JokesActivity extends BaseActivity {
    ImageListAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    View contentView;
    Toolbar toolbar;
    /**
     * The same list instance is passed to the adapter in initViews and refilled by the database
     * listener.
     */
    ArrayList<ImagesPojo> images = new ArrayList<>();
    String logTag = "ImagesFragment";
    private boolean isLoaded = false;
    /**
     * Set by loadImages. onDestroy removes pageListener from pageRef, so both must be set before
     * the screen is destroyed.
     */
    DatabaseReference pageRef;
    ValueEventListener pageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jokes);
        initViews(contentView);
        setupToolbar();
        // Runs after initViews because the listener's callback uses recyclerView, progressBar and
        // adapter.
        loadImages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener stays registered until it is removed, so it is removed with the screen.
        pageRef.removeEventListener(pageListener);
    }

    private void initViews(View v) {
         progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        adapter = new ImageListAdapter(this, images, "EnglishPictureJokes");
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, items stay where they were laid out, even when unequal heights
        // leave gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adds freshItemCount items, each with level 150 and a scale from rowHeight. The adapter is
     * notified once after the loop, not once per item.
     */
    void populateItems(int freshItemCount) {
        // Each item's scale comes from its index within this batch, so the height pattern restarts
        // at 300 for every batch.
        for (int i = 0; i < freshItemCount; ++i) {
            int rowHeight = rowHeight(i);
            BatteryStatus item = new BatteryStatus();
            item.setLevel(150);
            item.setScale(rowHeight);
            adapter.addItem(item);
        }
        adapter.notifyDataSetChanged();
    }

    // The first row and every sixth row are taller.
    int rowHeight(int position) {
        // Position 0 gives 300, positions 1 to 5 give 200, 6 gives 300 again and 7 gives 200.
        return (position == 0) ? 300 : (position % 6 == 0) ? 300 : 200;
    }

    public void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.nav_jokes);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JokesActivity.this.onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImages() {
        // Each child of this node becomes one image: its key is the item key and its value's
        // string form is the thumbnail.
        pageRef = FirebaseDatabase.getInstance().getReference("EnglishPictureJokes").child("0").child("pageNo");
        pageListener = pageRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is only logged, so the progress bar stays visible and the grid
                // stays hidden.
                Log.w(logTag, "loadPost:onCancelled ", databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so each snapshot replaces the previous list instead of appending
                // to it.
                images.clear();

                for (DataSnapshot data : dataSnapshot.getChildren()) {

                    ImagesPojo imgPojo = new ImagesPojo();
                    imgPojo.setKey(data.getKey().toString());
                    imgPojo.setThumb((data.getValue().toString()));
                    images.add(imgPojo);
                }
                populateItems(images.size());
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });

    }
}
