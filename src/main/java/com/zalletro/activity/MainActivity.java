/*
 * Builds the main screen. It starts the SIP stack through ZemProfile.initPjSip, sets up four tab
 * fragments in a ViewPager, and keeps the BottomNavigationView in step with the pager in both
 * directions. A menu tap moves the pager to the item's order. A swipe checks the menu item at the
 * page's index.
 */
package com.zalletro.activity;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zalletro.R;
import com.zalletro.engine.ZemProfile;
import com.zalletro.fragment.CallLogListFragment;
import com.zalletro.fragment.ContactListFragment;
import com.zalletro.fragment.DialerFragment;
import com.zalletro.fragment.InfoFragment;
import com.zalletro.utils.BottomNavigationViewHelper;

/**
 * The main screen: the four tabs in a ViewPager, mirrored by the bottom navigation. Every page is
 * kept alive, since the dialer and info tabs use their views when they come into sight.
 */
public class MainActivity extends AppCompatActivity {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs on every creation of this screen, including the new one LoginActivity starts after
        // saving.
        ZemProfile.getInstance().initPjSip(this);

        final Fragment[] tabs = {new CallLogListFragment(), new DialerFragment(), new ContactListFragment(), new InfoFragment()};
        viewPager = findViewById(R.id.viewpager);
        // With four tabs the limit is 3, so from any page all three other fragments stay created.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });

        final BottomNavigationView navigation = findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        // Each item's orderInCategory is its page.
        navigation.setOnNavigationItemSelectedListener(item -> {
            viewPager.setCurrentItem(item.getOrder());
            return true;
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This path uses the menu index, not the order, so the menu and the tabs array
                // must be listed in the same sequence. For example, swiping to page 2 checks the
                // third item, contacts.
                navigation.getMenu().getItem(position).setChecked(true);
            }
        });
        setBottomNavigationPosition(1);
    }

    /** Shows the tab at position: 0 call log, 1 dialer, 2 contacts, 3 info. */
    public void setBottomNavigationPosition(int position) {
        viewPager.setCurrentItem(position);
    }
}
