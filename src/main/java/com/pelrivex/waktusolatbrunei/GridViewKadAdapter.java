/*
 * Supplies the cells of a grid of PhotoItem entries, each showing a title and an image fetched
 * from a URL. getView inflates the cell layout only when no recycled view is offered, and keeps
 * the title and image views in a ViewHolder stored as the view's tag. Each bind then sets the
 * title and either starts an asynchronous image load or shows the placeholder drawable.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class GridViewKadAdapter extends ArrayAdapter<PhotoItem> {
	private Context context;
	private ArrayList<PhotoItem> data = new ArrayList<PhotoItem>();
	private int layoutResourceId;
	static class ViewHolder{
		TextView imageTitle;
		ImageView image;
	}
	/**
	 * The same list is handed to the superclass and kept in data; getCount and getView read only
	 * data.
	 */
	public GridViewKadAdapter(Context context, int layoutResourceId,
			ArrayList data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of throwing.
		if (data != null) {
			return data.size();

		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		ViewHolder holder = null;
		if (row == null) {
			// The context must be an Activity, or this cast throws ClassCastException on the first
			// inflate.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.imageTitle = (TextView) row.findViewById(R.id.row_grid_text);
			holder.image = (ImageView) row.findViewById(R.id.row_grid_image);
			// The tag carries the holder so later binds of this recycled view skip the
			// findViewById lookups.
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		PhotoItem item = data.get(position);
		holder.imageTitle.setText(item.getTitle());
				
		// The grid shows the item's image; without one the placeholder replaces a recycled row's
		// previous image.
		if(item.getImageUrl()!=null && item.getImageUrl().length()>0)
		{

            // Load the image from its URL, showing a placeholder meanwhile; cached for 10 minutes
            UrlImageViewHelper.setUrlDrawable(holder.image, item.getImageUrl(), R.drawable.mosque_img_data,
                    600000L, new UrlImageViewCallback() {
                        @Override
                        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                            // The scale-in runs only for network loads: it grows the image from 0
                            // to full size about its centre over 300 ms with an overshoot, while
                            // cached images appear at once.
                            if (!loadedFromCache) {
                                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                scale.setDuration(300);
                                scale.setInterpolator(new OvershootInterpolator());
                                imageView.startAnimation(scale);
                            }
                        }
                    });
		} else {
			holder.image.setImageResource(R.drawable.mosque_img_data);
		}
		return row;
	}
	


}
