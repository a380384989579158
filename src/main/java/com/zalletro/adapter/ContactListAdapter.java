/*
 * Feeds a ListView of contacts and filters it by typed text. The full list stays in contacts.
 * filteredList, which getCount, getItem and getView read, starts as that same list and is replaced
 * by each filter result. Filtering runs off the UI thread in performFiltering, and publishResults
 * swaps the list in and redraws.
 */
package com.zalletro.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletro.R;
import com.zalletro.model.StoreContacts;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A row a contact. The filter keeps those whose name or number holds the typed text.
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final int resource;
    private final ArrayList<StoreContacts> contacts;
    /** The rows shown. */
    public ArrayList<StoreContacts> filteredList;

    public ContactListAdapter(Context context, int resource, ArrayList<StoreContacts> contacts) {
        this.context = context;
        this.resource = resource;
        this.contacts = contacts;
        // This is the same list object, so until a filter runs, changes to contacts show directly.
        filteredList = contacts;
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public StoreContacts getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so the same id points to a different contact
        // after the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered. Every field is set again below, so nothing
        // from the previous contact remains.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        StoreContacts contact = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(contact.getContactName());
        ((TextView) view.findViewById(R.id.tv_number)).setText(contact.getContactNumber());
        ImageView photo = view.findViewById(R.id.iv_photo);
        // INVISIBLE keeps the photo's space, so rows with and without photos line up.
        photo.setVisibility(contact.getPhotoUri() == null ? View.INVISIBLE : View.VISIBLE);
        if (contact.getPhotoUri() != null) {
            photo.setImageURI(Uri.parse(contact.getPhotoUri()));
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Only the name is compared case-insensitively; the number is matched as stored.
                // For example, "ann" keeps "Anna", and "5550" keeps "5550100" but not "555 0100".
                // An empty constraint keeps every contact.
                String typed = constraint.toString().toLowerCase(Locale.getDefault());
                ArrayList<StoreContacts> kept = new ArrayList<>();
                for (StoreContacts contact : contacts) {
                    // String.valueOf turns a null name or number into the text "null", so a
                    // missing field never throws here.
                    if (String.valueOf(contact.getContactName()).toLowerCase(Locale.getDefault()).contains(typed)
                            || String.valueOf(contact.getContactNumber()).contains(typed)) {
                        kept.add(contact);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the reference is swapped; filtering never modifies contacts itself.
                filteredList = (ArrayList<StoreContacts>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
