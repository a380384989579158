/*
 * Loads one HTML page bundled in the app's assets into a full-screen WebView, choosing the file
 * from the intent's "value" extra.
 */
package com.zalletro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the page that the int extra "value" names: 1001 About, 1002 Privacy policy, 1003
 * Disclaimer, 1004 Terms.
 */
public class HtmlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String page;
        // A missing extra defaults to 1004, and any unlisted value also falls to the default
        // branch. For example, value 1005 loads terms.html.
        switch (getIntent().getIntExtra("value", 1004)) {
            case 1001:
                page = "about";
                break;
            case 1002:
                page = "privacy";
                break;
            case 1003:
                page = "disclaimer";
                break;
            default:
                page = "terms";
                break;
        }
        webView.loadUrl("file:///android_asset/" + page + ".html");
    }
}
