package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * A reminder tone row of settings_reminders. It holds no value itself: a click reaches
 * PrefReminderFragment.onPreferenceTreeClick, which opens the system ringtone picker and stores the
 * chosen tone under the row's key plus "_uri" and "_desc".
 */
public class RingtonePreference extends Preference {
    /**
     * The preference inflater uses this two-argument constructor for rows declared in xml.
     */
    public RingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
