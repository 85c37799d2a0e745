/*
 * Shows the activity_test layout and nothing else; it binds no views and keeps no state.
 */
package com.zaldatec.whatsflash.activities;

import android.os.Bundle;

import com.zaldatec.whatsflash.R;

public class TestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

    }
}
