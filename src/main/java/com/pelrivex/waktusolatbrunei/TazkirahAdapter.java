// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 11).
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TazkirahAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    public TazkirahAdapter(ArrayList<TazkirahModel> items, Context context) {
    }

    public void setOnItemClickListener(ClickListener listener) {
    }

    public TazkirahModel getSelectedItem() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
