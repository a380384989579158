/*
 * Lists the device contacts with a search filter and hands a tapped contact's number to another
 * bottom-navigation tab. onCreateView asks for READ_CONTACTS and, once it is granted, runs
 * LoadContact. That task reads the contacts through ContactUtils off the main thread, then
 * installs a new ContactListAdapter. Typing in the search field filters that adapter. A tap reads
 * the row from the adapter's filtered list, strips punctuation from the number, puts it in
 * StaticVars.carryNum and switches MainActivity to bottom-navigation position 1. The options menu
 * opens the system screen for inserting a contact.
 */
package com.zalletro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.zalletro.R;
import com.zalletro.activity.MainActivity;
import com.zalletro.adapter.ContactListAdapter;
import com.zalletro.model.StoreContacts;
import com.zalletro.utils.ContactUtils;
import com.zalletro.utils.KeyboardControl;
import com.zalletro.utils.StaticVars;

import java.util.ArrayList;

public class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener {

    public ContactListAdapter mAdapter;
    EditText searchEditText;
    ArrayList<StoreContacts> contacts;
    View headerView;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_contacts, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_contacts, null);

        listView = fragmentView.findViewById(R.id.rv);
        searchEditText = fragmentView.findViewById(R.id.search);
        listView.setOnItemClickListener(this);


        // The check runs each time the view is created, so contacts reload with every new view; if
        // the permission is denied, no task runs, mAdapter stays null and the list and search stay
        // inert.
        Permissions.check(getActivity(), new String[]{"android.permission.READ_CONTACTS"}, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                new LoadContact(getActivity()).execute();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                super.onDenied(context, deniedPermissions);
            }


        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mAdapter is null until LoadContact finishes; text typed before then is not
                // applied to the adapter once it arrives, because filtering happens only on a
                // later text change.
                if (mAdapter == null)
                    return;
                mAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        setHasOptionsMenu(true);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        KeyboardControl.hideKeyboard(getActivity(), view);
        // i indexes filteredList, so while a search is active the tapped row maps to the visible
        // entry rather than to the full contact list.
        String number = mAdapter.filteredList.get(i).getContactNumber();
        // The class removes double quotes, spaces, hyphens, plus signs, dots, carets, colons and
        // commas but keeps every other character; for example "+44 20-7946.0000" becomes
        // "442079460000".
        number = number.replaceAll("[\" \"\\-\\+\\.\\^:,]", "");
        number = number.trim();
        MainActivity act = (MainActivity) getActivity();
        // DialerFragment.setMenuVisibility reads carryNum when its menu becomes visible, copies it
        // into its number field and resets it to empty.
        StaticVars.carryNum = number;
        act.setBottomNavigationPosition(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_contact:
                addContact();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    void addContact() {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION,
                ContactsContract.Contacts.CONTENT_URI);
        // Asks the contacts app to return here after saving rather than stay on the new contact;
        // the request goes through the activity, so request code 10 comes back to the activity's
        // onActivityResult, not to this fragment.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        getActivity().startActivityForResult(intent, 10);
    }

    class LoadContact extends AsyncTask<String, String, String> {
        Context context;

        public LoadContact(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // contacts is written on the background thread and read in onPostExecute on the UI
            // thread, which runs after this method returns.
            contacts = new ContactUtils(context).getAllContacts();
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (contacts != null) {
                try {
                    // An exception while building or setting the adapter is printed, and the
                    // previously set adapter, if any, stays on the list.
                    mAdapter = new ContactListAdapter(getActivity(), R.layout.item_contact, contacts);

                    if (headerView != null) {
                        listView.removeHeaderView(headerView);
                    }
                    listView.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
