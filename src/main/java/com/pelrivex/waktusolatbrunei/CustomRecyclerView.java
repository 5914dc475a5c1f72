/*
 * A RecyclerView whose fling keeps the horizontal velocity but passes only forty percent of the
 * vertical velocity to the superclass, so vertical flings travel a shorter distance.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView  extends RecyclerView {

    /**
     * Set only by the one-argument constructor; views created from XML through the other
     * constructors leave it null.
     */
    Context context;

    public CustomRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Scale down the vertical velocity to make flinging slower
        return super.fling(velocityX, (int) (velocityY * 0.4));
    }
}
