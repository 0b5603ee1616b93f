/*
 * Shows one ac_row_data row per list entry and copies the four preformatted strings of each
 * Time_Picker into the row's TextViews. The list is held by reference, and its size is the item
 * count.
 */
package com.obleria.speed.meter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Binds each Time_Picker to a row of ac_row_data.
 */
public class InternetSpeedDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Time_Picker> List_Internet_Data;

    public InternetSpeedDataAdapter(List<Time_Picker> list_Internet_Data) {
        // The list is stored without copying, so later changes to it appear only after the adapter
        // is notified.
        List_Internet_Data = list_Internet_Data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; attachToRoot is
        // false because RecyclerView adds the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ac_row_data, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Time_Picker tp = List_Internet_Data.get(position);
        // Each TextView is looked up again on every bind, and the texts are shown exactly as
        // stored, with no formatting here.
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.txt_date)).setText(tp.Date);
        ((TextView) row.findViewById(R.id.txt_row_wifi)).setText(tp.Wifi);
        ((TextView) row.findViewById(R.id.txt_row_mobile)).setText(tp.Mobile);
        ((TextView) row.findViewById(R.id.txt_row_total)).setText(tp.Total);
    }

    @Override
    public int getItemCount() {
        return List_Internet_Data.size();
    }
}
