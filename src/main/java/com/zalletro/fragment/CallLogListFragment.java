/*
 * Shows the stored call-log entries in a vertical RecyclerView and lets the user clear them from
 * the options menu. onCreate opens the DBHandlerCallLog, onCreateView wires up the list, and each
 * onResume starts a LoadCallLog task. That task reads every row on a background thread and then,
 * on the UI thread, installs a new adapter. The delete action empties the database and starts the
 * same task, so the list is rebuilt from the emptied store. The fragment and the task share the
 * data and adapter fields.
 */
package com.zalletro.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zalletro.R;
import com.zalletro.adapter.CallLogAdapter;
import com.zalletro.db.DBHandlerCallLog;
import com.zalletro.model.StoreCallLog;

import java.util.ArrayList;

public class CallLogListFragment extends Fragment {
    DBHandlerCallLog dbHandler;
    private RecyclerView mRecyclerView;
    private CallLogAdapter adapter;
    private ArrayList<StoreCallLog> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here so it exists before onResume or a menu action uses it.
        dbHandler = new DBHandlerCallLog(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_calllog, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_calllogs, null);

        mRecyclerView = fragmentView.findViewById(R.id.rv);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setClipToPadding(true);
        // adapter is null the first time through, so the list stays empty until LoadCallLog's
        // onPostExecute sets one; when the view is recreated, the last loaded adapter is shown at
        // once.
        mRecyclerView.setAdapter(adapter);

        setHasOptionsMenu(true);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()==R.id.action_delete){
            dbHandler.deleteAll();
            // deleteAll finishes on the UI thread before the task starts, so the reload reads the
            // table after the rows are gone.
            new LoadCallLog(getActivity()).execute();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows entries that were written while the fragment was hidden.
        new LoadCallLog(getActivity()).execute();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    class LoadCallLog extends AsyncTask<String, String, String> {
        Context context;
        public LoadCallLog(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {

                // If getAllData throws, data keeps its previous value, and onPostExecute shows
                // that older list again.
                data = dbHandler.getAllData();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fresh adapter is built on every load rather than the existing one being updated in
            // place.
            if (data != null) {
                adapter = new CallLogAdapter(getActivity(), data);
                mRecyclerView.setAdapter(adapter);
            }
        }
    }

}
