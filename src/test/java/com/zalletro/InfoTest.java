/*
 * Checks the info tab after a start with the balance fetched. The tab must show the user name,
 * password and balance and hide the about button. Each of the terms, disclaimer and privacy
 * buttons must open HtmlActivity on the matching HTML asset.
 */
package com.zalletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalletro.activity.HtmlActivity;
import com.zalletro.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoTest extends AppTestBase {

    @Test
    public void infoTabShowsTheAccountAndOpensEachPage() throws Exception {
        MainActivity main = startWithBalance();

        main.findViewById(R.id.navigation).findViewById(R.id.nav_info).performClick();
        idle(100);
        assertEquals("Username : 1001", text(main, R.id.tv_username));
        assertEquals("Password : secret", text(main, R.id.tv_password));
        // The label holds two spaces before the colon, and the match is exact.
        assertEquals("Balance  : 12.50", text(main, R.id.tv_balance));
        assertFalse(shown(main, R.id.btn_about));

        int[] buttons = {R.id.btn_terms, R.id.btn_disclaimer, R.id.btn_privacy};
        String[] pages = {"terms", "disclaimer", "privacy"};
        // buttons and pages are paired by index: terms is checked against terms.html.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            // The recorded intent is built into HtmlActivity, whose WebView is the content view's
            // first child.
            HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, page).setup().get();
            WebView web = (WebView) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
        }
    }
}
