// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 10).
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class RingtonePreference extends Preference {
    public RingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
