/*
 * Binds each TazkirahModel in the given list to a cardview_tazkirah card. Each holder listens to
 * its own view. A click stores the entry and then calls the listener, while a long click only
 * calls the listener. The adapter keeps the list reference it was given, so counts and binding
 * read that same list object.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter that lists tazkirah entries with their title, date and the start of their
 * text, and reports clicks to its listener after recording the entry clicked.
 */
public class TazkirahAdapter extends RecyclerView.Adapter<TazkirahAdapter.RecyclerViewHolder> {
    private ArrayList<TazkirahModel> listData;
    private ClickListener clickListener;
    /**
     * Null until the first click; after that it holds the last entry clicked, and a long click
     * does not change it.
     */
    private TazkirahModel selectedItem = null;

    public TazkirahAdapter(ArrayList<TazkirahModel> listData, Context context) {
        this.listData = listData;
    }

    /**
     * May stay unset: both click handlers check for null before calling.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TazkirahModel getSelectedItem() {
        return selectedItem;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_tazkirah, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The position indexes listData directly; title, date and description go to the card
        // unchanged.
        TazkirahModel item = listData.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getTarikh());
        holder.desc.setText(item.getDesc());
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView title;
        TextView date;
        TextView desc;

        public RecyclerViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            title = (TextView) view.findViewById(R.id.tazkirah_title);
            date = (TextView) view.findViewById(R.id.tazkirah_date);
            desc = (TextView) view.findViewById(R.id.tazkirah_desc);
        }

        @Override
        public void onClick(View v) {
            // Recorded first, as TazkirahActivity reads the entry through getSelectedItem.
            selectedItem = listData.get(getAdapterPosition());
            // The listener gets the holder's current adapter position, the same index used to pick
            // selectedItem.
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onItemLongClick(getAdapterPosition(), v);
            }
            // Returning false leaves the long click unconsumed, so when the finger lifts Android
            // can still deliver the ordinary click, and onClick then runs after onItemLongClick.
            return false;
        }
    }

    /**
     * An implementer must supply both callbacks; each receives the adapter position and the card's
     * view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
