// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 11).
package com.pelrivex.waktusolatbrunei;

import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {
    public interface OnTouchListener {
        void onTouch();
    }

    public void setListener(OnTouchListener listener) {
    }
}
