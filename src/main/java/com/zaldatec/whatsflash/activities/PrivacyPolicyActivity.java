/*
 * Shows the privacy policy page in a WebView with JavaScript on. The WebViewClient shows a
 * progress dialog on the first resource load and dismisses it when the page finishes. It also
 * sends every link navigation back to policyUrl, so the view never leaves that page. onResume logs
 * each visit to Answers and Firebase Analytics, and back leaves with the return slide animation.
 */
package com.zaldatec.whatsflash.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;

public class PrivacyPolicyActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setupToolbar();
        setupWebView();
    }

    /**
     * Cleared once the dialog is shown, so the dialog appears at most once per screen even though
     * more resources load.
     */
    boolean showProgressOnLoad = true;

    ProgressDialog progressDialog;

    String policyUrl = "http://www.publisher.example/products/flashapp/privacy-policy.html";

    public void setupWebView() {
        WebView mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            public void onLoadResource(WebView view, String url) {
                // Called for every resource. The null check and the flag let only the first call
                // create the dialog.
                if (progressDialog == null && showProgressOnLoad) {
                    progressDialog = new ProgressDialog(PrivacyPolicyActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    showProgressOnLoad = false;
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any clicked link reloads the policy page instead. Returning true keeps the
                // WebView from loading the clicked URL itself.
                view.loadUrl(policyUrl);
                return true;
            }

        });
        mWebView.loadUrl(policyUrl);
    }


    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.privacy_policy);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves its dialog open, so it is closed with the screen.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen();
    }

    private FirebaseAnalytics analytics;
    public void trackScreen(){
        try{
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Privacy Screen")
                    .putContentType("PrivacyPolicyActivity")
                    .putContentId("app page- 5 "));
            // The analytics field is set only here.
            analytics = FirebaseAnalytics.getInstance(this);
            AnalyticsHelper.logAnalyticsEvent(analytics, "PrivacyPolicyActivity");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


}
