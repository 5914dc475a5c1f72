package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map of HalalMapActivity: a SupportMapFragment whose view tells its listener of each touch,
 * so that the scrolling page around it can leave the gesture to the map.
 */
public class MySupportMapFragment extends SupportMapFragment {
    /**
     * Null until setListener; until then touches go only to the map.
     */
    private OnTouchListener listener;

    public interface OnTouchListener {
        void onTouch();
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map's view sits inside the wrapper, so every touch passes the wrapper first.
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(super.onCreateView(inflater, container, savedInstanceState));
        return wrapper;
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Told on every event: a parent clears its disallow flag when a new gesture starts.
            if (listener != null) {
                listener.onTouch();
            }
            // The wrapper only watches: the event reaches the map unchanged.
            return super.dispatchTouchEvent(event);
        }
    }
}
