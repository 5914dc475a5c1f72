/*
 * Binds Venue records into cardview_product cards showing a name, a city that is hidden when
 * blank, a distance string and a thumbnail loaded from a URL. The fromServer flag chosen at
 * construction decides whether a distance is read as metres or as kilometres. Each holder listens
 * for clicks on its whole card. A click records the venue in selectedItem and then forwards the
 * position to the ClickListener given to setOnItemClickListener. That listener must be set before
 * the first click or long click, because the holder calls it without a null check.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that lists venues with a name, a city, a distance and a thumbnail, and
 * reports clicks to its listener.
 */
public class HalalAdapter extends RecyclerView.Adapter<HalalAdapter.RecyclerViewHolder> {
    private List<Venue> listData = new ArrayList<Venue>();
    private Typeface oswald = null;
    private Typeface roboto = null;
    /**
     * Highest position animated so far by setAnimation; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    /**
     * Each adapter keeps its own listener.
     */
    private ClickListener clickListener;

    private Context context = null;
    /**
     * Set just before the click listener runs, so the listener can read it through
     * getSelectedItem.
     */
    private Venue selectedItem = null;
    private boolean fromServer = false;
    public int mSelectedItem = -1;
    /**
     * One decimal place with at least one integer digit, so 0.85 formats as "0.8" or "0.9" and
     * never as ".9".
     */
    DecimalFormat dec = new DecimalFormat("#0.0");

    public HalalAdapter(List<Venue> listData, Context context, boolean fromServer) {
        this.listData = listData;
        this.context = context;
        this.fromServer = fromServer;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_product, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        Venue item = listData.get(position);
        holder.name.setText(item.getName().trim());
        String distance = "";

        // Local distances are metres held as text. Four or more characters switch to kilometres:
        // "1500" gives 1.5 and shows "1.5 km", while "850" shows "850 m". Server distances are
        // already kilometres, so "2.34" shows "2.3 km". A value that does not parse as a number
        // throws NumberFormatException on both paths that parse it.
        if (!fromServer) {
            distance = item.getDistance() + " m";
            if (item.getDistance().trim().length() > 3) {
                distance = dec.format(Double.parseDouble(item.getDistance()) * 0.001) + " km";
            }
        } else {
            distance = dec.format(Double.parseDouble(item.getDistance())) + " km";
        }

        if (item.getCity().trim().length() > 0) {
            holder.address.setText(item.getCity().trim());
            // Shown again, as a recycled holder may have hidden it for a venue without a city.
            holder.address.setVisibility(View.VISIBLE);
        } else {
            holder.address.setVisibility(View.GONE);
        }
        holder.distance.setText(distance);
        // A URL equal to "original" is treated like a missing one and gets the placeholder, which
        // also replaces a recycled holder's old thumbnail.
        if (item.getImageUrl() != null && item.getImageUrl().length() > 0 && !item.getImageUrl().equals("original")) {

            // Load the image from its URL, showing a placeholder meanwhile; cached for 10 minutes
            UrlImageViewHelper.setUrlDrawable(holder.thumb_image, item.getImageUrl(), R.drawable.halal_data,
                    600000L, new UrlImageViewCallback() {
                        @Override
                        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                            if (!loadedFromCache) {
                                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                scale.setDuration(300);
                                scale.setInterpolator(new OvershootInterpolator());
                                imageView.startAnimation(scale);
                            }
                        }
                    });
        } else {
            holder.thumb_image.setImageResource(R.drawable.halal_data);
        }

    }

    /**
     * Only positions above lastPosition animate, and lastPosition then advances to that position.
     * Scrolling back over rows already seen therefore plays nothing, and every animation that does
     * run uses up_from_bottom.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Venue getSelectedItem() {
        return selectedItem;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        Venue venue;
        TextView name;
        TextView distance;
        ImageView thumb_image;
        TextView address;

        public RecyclerViewHolder(View view) {
            super(view);
            // Both listeners sit on the whole card view, so a tap anywhere on the card counts.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            name = (TextView) view.findViewById(R.id.json_name);
            distance = (TextView) view.findViewById(R.id.json_place);
            address = (TextView) view.findViewById(R.id.json_address);
            thumb_image = (ImageView) view.findViewById(R.id.list_image);
            thumb_image.setAnimation(null);

        }

        @Override
        public void onClick(View v) {
            // A holder being removed or not yet laid out has no position, so its click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The adapter position is read again at each use. Checking it for NO_POSITION first
            // keeps listData.get from receiving -1.
            selectedItem = listData.get(getAdapterPosition());
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // The position is passed without the NO_POSITION check that onClick makes. Returning
            // false leaves the long press unconsumed, so the view can still deliver a normal click
            // when the finger lifts.
            clickListener.onItemLongClick(getAdapterPosition(), v);
            return false;
        }
    }

    /**
     * Implemented by the screen that owns the list; both calls receive the adapter position and
     * the card view that was touched.
     */
    public static interface ClickListener {
        public void onItemClick(int position, View v);

        public void onItemLongClick(int position, View v);
    }


}
