/*
 * Checks the main screen at start: four pager pages with the dialer at index 1 and selected in the
 * bottom navigation, the shifting style off, and a settings item in the toolbar menu. Choosing the
 * call log tab must move the pager to page 0 and replace the menu's items.
 */
package com.zalletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.zalletro.activity.MainActivity;
import com.zalletro.fragment.DialerFragment;

import org.junit.Test;

import java.lang.reflect.Field;

public class MainScreenTest extends AppTestBase {

    @Test
    public void startShowsFourTabsOnTheDialerWithItsMenu() throws Exception {
        MainActivity main = start().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem returns the fragment held for page 1, which must be the dialer.
        assertEquals(DialerFragment.class, pager.getAdapter().instantiateItem(pager, 1).getClass());
        assertEquals(R.id.nav_dialer, navigation.getSelectedItemId());
        // The support library keeps shifting mode in a private field of BottomNavigationMenuView,
        // the navigation's first child, so it is read by reflection. false means unselected items
        // keep their labels.
        Field shiftingMode = BottomNavigationMenuView.class.getDeclaredField("mShiftingMode");
        shiftingMode.setAccessible(true);
        assertFalse(shiftingMode.getBoolean(navigation.getChildAt(0)));

        Menu menu = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_settings));

        // The navigation moves the pager, and the action bar shows the new tab's menu.
        navigation.findViewById(R.id.nav_calllog).performClick();
        // The same Menu object is read again after the tab change.
        idle(100);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(menu.findItem(R.id.action_delete));
        assertNull(menu.findItem(R.id.action_settings));
    }
}
