/*
 * Shows a searchable list of chat slangs read from a local database. onCreate calls initViews,
 * which starts SlangsLoadTask. The task runs loadSlangs off the main thread to fill slangList,
 * then onPostExecute wraps that list in the static slangAdapter and swaps the progress bar for the
 * list. The search box filters through that adapter, so text typed before loading ends has no
 * effect. Each resume loads the banner ad and logs a screen view.
 */
package com.zaldatec.whatsflash.activities;

import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.adapters.ContactListAdapter;
import com.zaldatec.whatsflash.model.Contact;
import com.zaldatec.whatsflash.slang.SlangDbHelper;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;

import java.io.IOException;
import java.util.ArrayList;

/**Activity displaying Chat Slangs loaded from the slang database, with search.*/

public class ChatSlangsActivity extends BaseActivity {

    /**
     * Re-created at the row count on each loadSlangs call; being static, they are shared by all
     * instances of this activity.
     */
    static int[] slangIds;
    static String[] slangNames;
    /**
     * Static, so it is shared across instances; it is null until the first load finishes, which
     * onQueryTextChange checks.
     */
    public static ContactListAdapter slangAdapter;
    SlangDbHelper database;
    ArrayList<ArrayList<Object>> rows;
    Toolbar toolbar;
    /**
     * loadSlangs only appends to this list and never clears it, so a second call on the same
     * instance adds the rows again.
     */
    ArrayList<Contact> slangList = new ArrayList<>();
    ProgressBar progressBar;
    ListView listView;
    String tag = "ChatSlangsActivity";
    private FirebaseAnalytics analytics;


    /**
     * Runs on the task's worker thread. It prepares and opens the database, then turns each
     * returned row into a Contact: column 0 is the count, column 1 the name and column 2 the
     * trimmed number. An SQLException from opening is printed and returns early with slangList
     * unchanged, so the screen shows an empty list.
     */
    public void loadSlangs(String query) {
        try {
            try {
                database = new SlangDbHelper(this);
                database.prepareDatabase();
            } catch (IOException e) {
                // Error is not an Exception, so the outer catch below does not catch it, and it
                // leaves loadSlangs.
                throw new Error("Unable to create database");
            }

            try {
                database.openDatabase();
            } catch (SQLException sqle) {
                // The rethrown SQLException is caught by the outer catch and printed, and no
                // slangs are loaded.
                throw sqle;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The query goes straight to searchSlangs; the only caller, SlangsLoadTask, always passes
        // an empty string.
        rows = database.searchSlangs(query);
        // Closed before the loop, which reads only the returned rows.
        database.close();
        slangIds = new int[rows.size()];
        slangNames = new String[rows.size()];

        for (int i = 0; i < rows.size(); i++) {
            ArrayList<Object> row = rows.get(i);
            Contact slang = new Contact(ChatSlangsActivity.slangNames[i]);
            // Column 0 must read as an int, for example "12" gives a count of 12; otherwise
            // parseInt throws NumberFormatException, which loadSlangs does not catch.
            slang.setCount(Integer.parseInt(row.get(0).toString()));
            slang.setName(row.get(1).toString());
            slang.setNumber(row.get(2).toString().trim());
            slangList.add(slang);
        }
    }

    public void initViews() {
        progressBar = findViewById(R.id.progressbar_loading);
        listView = findViewById(R.id.lv_topics);
        listView.setFastScrollEnabled(true);

        // execute runs onPreExecute right away on this thread, so progressBar and listView must be
        // assigned before this line; setupToolbar runs only after the load has started.
        new SlangsLoadTask().execute();
    }

    public void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.chat_slangs);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the closing transition uses the return
        // animations.
        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_slangs);
        initViews();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_slangs, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        try {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submit to the SearchView's default handling;
                    // filtering already happens on each text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Text typed before the slangs have loaded has no list to filter yet.
                    if (slangAdapter == null) {
                        return true;
                    }
                    // TextUtils.isEmpty is also true for null, so both null and "" reset the
                    // filter to "" and show every entry.
                    if (TextUtils.isEmpty(s)) {
                        slangAdapter.filter("");
                    } else {
                        slangAdapter.filter(s);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                // Marks the search item as handled; everything else returns false without calling
                // super.
                return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning to this screen reloads the
        // banner and logs another view.
        loadBannerAd();
        trackScreen();
    }

    public void trackScreen() {
        try {
            com.crashlytics.android.answers.Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Chat Slangs Screen")
                    .putContentType(tag)
                    .putContentId("app page-2"));

            analytics = FirebaseAnalytics.getInstance(this);
            // tag is used both as the content type above and as the event passed to the analytics
            // helper.
            AnalyticsHelper.logAnalyticsEvent(analytics, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the database work off the main thread; the onPreExecute and onPostExecute steps touch
     * views on the main thread.
     */
    private class SlangsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            loadSlangs("");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list while loading so it is never seen half-filled.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Built only after doInBackground returns, so the adapter gets slangList complete,
                // or empty if loadSlangs returned early.
                slangAdapter = new ContactListAdapter(ChatSlangsActivity.this,
                        R.layout.list_item_slang, slangList);
                listView.setFastScrollEnabled(true);
                listView.setAdapter(slangAdapter);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
