/*
 * Binds a list of Item objects to grid cells, each showing a title and a bitmap. A RecordHolder
 * kept in each cell's tag means that recycled cells skip findViewById. getCount, getItem and
 * getView all read the same list that was handed to the superclass. clear releases each item's
 * bitmap before emptying that list.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomGridViewAdapter extends ArrayAdapter<Item> {
	Context context;
	int layoutResourceId;
	ArrayList<Item> data = new ArrayList<Item>();
	public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<Item> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	/**
	 * Calls clearBitmap on every item before removing it, then notifies the grid so that it
	 * redraws with no cells.
	 */
	@Override
	public void clear() {
		if(data != null){
			if (data.size() > 0){
				for (Item b: data){
					b.clearBitmap();
				}
			}
			data.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list is reported as zero cells rather than throwing.
		if(data != null){
			return data.size();
		}
		return 0;
	}
	@Override
	public Item getItem(int position) {
		return data.get(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder = null;
		
		if (convertView == null) {
			// The context must be an Activity, because the cast fails for any other Context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.row_grid_text);
			holder.imageItem = (ImageView) convertView.findViewById(R.id.row_grid_image);
			// Storing the holder in the tag lets the else branch reuse the looked-up child views
			// for a recycled cell.
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		
		Item item = data.get(position);
		holder.txtTitle.setText(item.getTitle());
			
		holder.imageItem.setImageBitmap(item.getImage());


		return convertView;

	}

	static class RecordHolder {
		TextView txtTitle;
		ImageView imageItem;
		LinearLayout lin;
	}
	private void setBitmap(RecordHolder holder, Bitmap bm){
			holder.imageItem.setImageBitmap( bm);
	}
}
