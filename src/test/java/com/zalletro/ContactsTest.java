/*
 * Checks the contacts tab against the contacts provider, which holds three contacts before each
 * test. It covers listing by name, search filtering, and tapping a contact to place its digits on
 * the dialer. It also covers a denied contacts permission, the add-contact menu item, and finding
 * a dialed number's contact name for the call screen and the call log.
 */
package com.zalletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.zalletro.activity.CallActivity;
import com.zalletro.activity.MainActivity;
import com.zalletro.adapter.ContactListAdapter;
import com.zalletro.db.DBHandlerCallLog;
import com.zalletro.fragment.ContactListFragment;

import org.junit.Before;
import org.junit.Test;
import org.pjsip.pjsua2.StandInSipServer;
import org.robolectric.android.controller.ActivityController;

public class ContactsTest extends AppTestBase {

    @Before
    public void phoneContacts() {
        // The formats differ: "+1 555-123.4567" must reach the dialer as 15551234567, and 2002
        // must match a call dialed to 2002.
        addContact("Bob", "+1 555-123.4567");
        addContact("Alice", "0044 20 7946");
        addContact("Carol", "2002");
        settings("1001", "secret");
    }

    /**
     * Names are read from the adapter's filteredList, so they reflect the search, joined by single
     * spaces.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((ContactListAdapter) list.getAdapter()).filteredList.get(i).getContactName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void listFilterAndTapPutsTheNumberOnTheDialer() throws Exception {
        MainActivity main = start().get();
        main.findViewById(R.id.navigation).findViewById(R.id.nav_contacts).performClick();
        ListView list = tab(main, ContactListFragment.class).findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null);
        // Contacts were inserted as Bob, Alice, Carol, but the provider sorts by display name.
        assertEquals("Alice Bob Carol", names(list));

        ((EditText) main.findViewById(R.id.search)).setText("bo");
        // Filtering does not finish at once, so the list is polled; "bo" must match Bob whatever
        // the case.
        waitFor(() -> names(list).equals("Bob"));

        // The list's item listener gets position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The tap moves the pager to the dialer page, index 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("15551234567", text(main, R.id.phonedialpad));
    }

    @Test
    public void deniedContactsLeaveTheListEmpty() throws Exception {
        // Denied before start, so the permission check calls onDenied.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = start().get();
        // Real time plus looper time gives any background load a chance to run; the adapter must
        // still be unset.
        Thread.sleep(100);
        idle(100);
        assertNull(((ListView) tab(main, ContactListFragment.class).findViewById(R.id.rv)).getAdapter());
    }

    @Test
    public void addContactHandsTheEditorAnInsert() {
        MainActivity main = start().get();
        main.findViewById(R.id.navigation).findViewById(R.id.nav_contacts).performClick();
        idle(100);
        shadowOf(main).clickMenuItem(R.id.action_add_contact);
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
    }

    @Test
    public void callWithAContactShowsAndLogsItsName() throws Exception {
        ActivityController<MainActivity> controller = start();
        // "2002" finds Carol through the provider's phone lookup, both on the call screen and in
        // the saved log.
        CallActivity screen = call(controller.get(), "2002");
        assertEquals("Carol", text(screen, R.id.tv_name));
        StandInSipServer.end(StandInSipServer.lastCall());
        idle(100);
        assertEquals("Carol", new DBHandlerCallLog(app).getAllData().get(0).getName());
    }
}
