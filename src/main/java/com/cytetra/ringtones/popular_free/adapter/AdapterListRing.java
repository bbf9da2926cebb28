/*
 * Adapts a RecyclerView to show each Ringtone of the current list as a row, with its name drawn in
 * MainActivity's typeface. A tap on the row or on its play button hands the ringtone to ThePlayer,
 * which plays it, or pauses or resumes it if it is already loaded. The option button passes the
 * ringtone to MainActivity.showOption. setListRing swaps in a whole new list and redraws every
 * row.
 */
package com.cytetra.ringtones.popular_free.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.cytetra.ringtones.popular_free.*;
import com.cytetra.ringtones.popular_free.model.Ringtone;

import java.util.List;

public class AdapterListRing extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity activity;
    private List<Ringtone> listRing;

    public AdapterListRing(MainActivity activity, List<Ringtone> listRing, RecyclerView recyclerView) {
        this.activity = activity;
        this.listRing = listRing;
    }

    public void setListRing(List<Ringtone> listRing) {
        this.listRing = listRing;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_ring, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Ringtone ring = listRing.get(position);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        name.setText(ring.getName());
        name.setTypeface(activity.getTypeface());
        // One listener serves both the row and its play button, so both act on the same ringtone
        // in the same way.
        View.OnClickListener play = v -> ThePlayer.getInstance().play(activity, ring);
        holder.itemView.setOnClickListener(play);
        holder.itemView.findViewById(R.id.btn_play).setOnClickListener(play);
        holder.itemView.findViewById(R.id.btn_option).setOnClickListener(v -> activity.showOption(ring));
    }

    @Override
    public int getItemCount() {
        return listRing.size();
    }
}
