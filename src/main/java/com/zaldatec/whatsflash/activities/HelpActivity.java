/*
 * Help screen with a toolbar whose navigation arrow acts as Back and two rows that open
 * ContactUsActivity and PrivacyPolicyActivity. onCreate sets the layout first, because
 * setupToolbar and setupLinkButtons look up views in it. Moving forward uses the left-to-right
 * animations, and Back uses the matching return animations.
 */
package com.zaldatec.whatsflash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldatec.whatsflash.R;

/**Activity to display Information about App and other Information*/

public class HelpActivity extends BaseActivity {
    private Toolbar toolbar;
    private LinearLayout contactUsButton;
    private LinearLayout privacyButton;

    /**
     * Both rows must exist in activity_help; a missing id leaves a null view, and the
     * setOnClickListener call throws with nothing here to catch it.
     */
    public void setupLinkButtons() {
        contactUsButton = findViewById(R.id.ll_contact_us);
        privacyButton = findViewById(R.id.ll_privacy);
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HelpActivity.this,ContactUsActivity.class);
                startActivity(intent);
                // Called right after startActivity so the opening screen slides in with these
                // animations.
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);

            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HelpActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);

            }
        });
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.help);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toolbar arrow through onBackPressed so it gets the same return
                // animation as the Back key.
                onBackPressed();
            }
        });
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setupToolbar();
        setupLinkButtons();
    }
}
