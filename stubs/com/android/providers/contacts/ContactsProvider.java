// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
// lacks. Runs and tests register it, then insert contacts as display_name and data1 (the number).
// It answers the phone list, the phone lookup and the photo queries; it holds no photos.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private final List<ContentValues> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues contact = new ContentValues(values);
        contact.put(ContactsContract.Contacts._ID, contacts.size() + 1);
        contact.put(ContactsContract.Contacts.LOOKUP_KEY, "lookup" + (contacts.size() + 1));
        contacts.add(contact);
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.getAsString(ContactsContract.Contacts._ID));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, its arguments and sortOrder are ignored, unlike Android's contacts provider,
        // which applies them; the phone list is always sorted by name.
        List<String> path = uri.getPathSegments();
        List<ContentValues> rows = new ArrayList<>();
        if (path.size() == 2 && path.get(0).equals("phone_lookup")) {
            for (ContentValues contact : contacts) {
                if (PhoneNumberUtils.compare(contact.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER), path.get(1))) {
                    rows.add(contact);
                }
            }
        } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            rows.addAll(contacts);
            rows.sort(Comparator.comparing(row -> row.getAsString(ContactsContract.Contacts.DISPLAY_NAME)));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * Update and delete change nothing and report 0 rows, while Android's provider edits and
     * removes contacts.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
