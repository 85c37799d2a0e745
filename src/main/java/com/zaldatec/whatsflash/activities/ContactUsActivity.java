/*
 * Shows the contact screen: onCreate sets the layout, then the toolbar, then the e-mail link. The
 * toolbar's back arrow and the Back key both end in onBackPressed, so either way the screen closes
 * with the same return animation.
 */
package com.zaldatec.whatsflash.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.zaldatec.whatsflash.R;

/**
 * Shows the publisher's contact e-mail address as a mailto link.
 */
public class ContactUsActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setupToolbar();
        setupEmail();
    }

    public void setupEmail() {
        TextView emailText = findViewById(R.id.tv_contact_email);
        emailText.setText(R.string.contact_email);
        // Turns the address into a link that opens a mail app.
        Linkify.addLinks(emailText, Linkify.EMAIL_ADDRESSES);
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is only read after setSupportActionBar has installed the toolbar, and the
        // null check keeps the title step from failing when none is set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.contact_us);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set right after super.onBackPressed finishes the activity, so it replaces the default
        // exit animation with the return pair.
        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
    }
}
