/*
 * Drives the help screen in Robolectric by clicking its two rows and reading the intent each click
 * started from the application shadow. It then builds the target activity from that same intent
 * and checks what it shows. The contact screen must render the configured e-mail as a mailto link,
 * and the privacy screen's WebView must be asked to load the policy page.
 */
package com.zaldatec.whatsflash.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaldatec.whatsflash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** Help opens contact us (the e-mail as a link) and the privacy policy (its address in the WebView). */
    @Test
    public void opensContactUsAndPrivacyPolicy() {
        Application app = RuntimeEnvironment.getApplication();
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

        help.findViewById(R.id.ll_contact_us).performClick();
        // getNextStartedActivity removes the intent it returns, so the later read after the
        // privacy click sees only that click's intent.
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        // The captured intent is passed to the builder so the contact screen gets whatever extras
        // the help screen put on it.
        Activity contactUs = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        TextView email = (TextView) contactUs.findViewById(R.id.tv_contact_email);
        // getUrls returns the link spans on the text, and the first one must be "mailto:" followed
        // by the contact_email string.
        assertEquals("mailto:" + app.getString(R.string.contact_email), email.getUrls()[0].getURL());

        help.findViewById(R.id.ll_privacy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        // The WebView shadow records the URL given to loadUrl without fetching anything, so only
        // the requested address is checked.
        String url = shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://www.publisher.example/products/flashapp/privacy-policy.html", url);
    }
}
