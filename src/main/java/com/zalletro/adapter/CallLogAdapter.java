/*
 * Binds stored call log entries to RecyclerView rows. Each row is inflated from item_calllog and
 * holds five text views that ViewHolder finds once. onBindViewHolder copies one StoreCallLog's
 * strings into them.
 */
package com.zalletro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletro.R;
import com.zalletro.model.StoreCallLog;

import java.util.ArrayList;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is held by reference, so a caller that changes it must call a notify method for the
     * rows to update.
     */
    private final ArrayList<StoreCallLog> data;

    public CallLogAdapter(Context context, ArrayList<StoreCallLog> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_calllog, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every text is set on each bind because a recycled holder still shows the previous entry.
        // The image URI is kept in the log but not shown here.
        StoreCallLog log = data.get(position);
        holder.name.setText(log.getName());
        holder.number.setText(log.getNumber());
        holder.datetime.setText(log.getDatetime());
        holder.duration.setText(log.getDuration());
        holder.callType.setText(log.getCallType());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row and reused on every bind.
         */
        final TextView name, number, datetime, duration, callType;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            number = view.findViewById(R.id.tv_number);
            datetime = view.findViewById(R.id.tv_datetime);
            duration = view.findViewById(R.id.tv_duration);
            callType = view.findViewById(R.id.tv_call_type);
        }
    }
}
