/*
 * Shows a list of items as grid cells, each with a title and an image, and records which item was
 * last clicked. onCreateViewHolder inflates a cell and its holder registers itself as the click
 * handler. onBindViewHolder then fills that cell from the list entry at its position. A click
 * stores the entry as the selected item, which getSelectedItem returns, and passes the position
 * and view to the listener set through setOnItemClickListener.
 */
package com.pelrivex.waktusolatbrunei;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewGridAdapter
        extends RecyclerView.Adapter<RecyclerViewGridAdapter.RecyclerViewHolder> {

    /**
     * Each adapter keeps its own listener.
     */
    private ClickListener clickListener;
    public int mSelectedItem = -1;
    private List<Item> listData = new ArrayList<>();
    /**
     * Stays null until the first click, so callers of getSelectedItem must handle null.
     */
    private Item selectedItem = null;

    public RecyclerViewGridAdapter(List<Item> _listData) {
        // Keeps the caller's list object itself, so later changes to that list are read by
        // getItemCount and onBindViewHolder.
        this.listData = _listData;
    }

    public void setOnItemClickListener(ClickListener _clickListener) {
        clickListener = _clickListener;
    }

    public Item getSelectedItem() {
        return selectedItem;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = mInflater.inflate(R.layout.row_grid, viewGroup, false);

        // here uses view holder custom class defined below here
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int i) {
        Item item = listData.get(i);
        // The title is trimmed before display, so " Subuh " shows as "Subuh".
        viewHolder.txtTitle.setText(item.getTitle().trim());
        viewHolder.imageItem.setImageBitmap(item.getImage());
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTitle;
        ImageView imageItem;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            //Recycle view grid
            txtTitle = itemView.findViewById(R.id.row_grid_text);
            imageItem = itemView.findViewById(R.id.row_grid_image);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() is -1 while the item is being removed or not yet laid out, so
            // such a click is ignored. A click before setOnItemClickListener throws a
            // NullPointerException.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The holder is an inner class, so it reads and writes the adapter's own list and
            // selection directly.
            selectedItem = listData.get(getAdapterPosition());
            clickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

}
