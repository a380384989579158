/*
 * Launches MainActivity under Robolectric with a contacts provider registered, lets the main
 * looper run for one second, and then prints what the first screen holds. It prints the title, the
 * toolbar's menu items, the texts of the tab flagged as user-visible, and the bottom navigation
 * items with the checked one marked. It asserts nothing, so it fails only if a step throws, such
 * as a cast to Toolbar or BottomNavigationView.
 */
package com.zalletro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.zalletro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start here, not a test: Robolectric launches the launcher activity as Android would,
 * with the stand-in contacts provider in place, and this prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The provider must be registered before the activity is built, so that any contacts query
        // made during setup finds it under ContactsContract.AUTHORITY.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // setup() drives the activity through create, start, postCreate, resume and visible, as a
        // launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idleFor moves the main looper's clock on by one second and runs every posted or delayed
        // task that falls due, so work the activity posts at start appears in the printout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("== " + main.getTitle());
        Menu menu = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Only fragments flagged user-visible are printed, which skips pages the fragment
            // manager keeps off screen.
            if (tab.getUserVisibleHint()) {
                print(tab.getView(), "  ");
            }
        }
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        for (int i = 0; i < tabs.size(); i++) {
            System.out.println("tab: " + tabs.getItem(i).getTitle() + (tabs.getItem(i).isChecked() ? " (shown)" : ""));
        }
    }

    /**
     * Walks visible views depth first; a hidden group hides its whole subtree. Views that extend
     * TextView, such as buttons and edit fields, print as their id name and quoted text. Other
     * leaves print nothing, and the indent never grows, so nesting is not shown.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Views without an id get no prefix; otherwise the entry name comes first, e.g. an id
            // named balance_text prints balance_text: "Balance: 12.50".
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(indent + id + "\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
