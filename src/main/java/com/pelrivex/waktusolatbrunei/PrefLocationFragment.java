package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

/**
 * Location settings hosted by PrefsLocation: automatic location, travel mode, detailed place name
 * and the time corrections, which are kept for the provider in use. A change leaves the task flag
 * SolatMainActivity.onResume acts on when the user returns.
 */
public class PrefLocationFragment extends PreferenceFragmentCompat {

    SharedPreferences sharedPreferences;
    Context ctx = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_location);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context, so the preferences do not hold on to the activity.
        ctx = getActivity().getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        init();
    }

    private void init() {
        // Automatic and detailed location share the "task" flag, so the later change is the one
        // left. Travel has its own flag.
        setTask(findPreference(getString(R.string.preference_auto_location)), "task", "auto_location");
        setTask(findPreference(getString(R.string.preference_travel)), "taskTravel", "travel");
        setTask(findPreference(getString(R.string.preference_detail_location)), "task", "detail_location");

        // The xml keys name the correction only; the stored key adds the provider, as
        // PrefsLocation.getCorrectionMinute, getCorrectionHour and getCorrectionDaylight read it.
        String provider = PrefsProvider.getProviderValue(ctx);
        // Each name needs a ListPreference keyed correction_<name> in settings_location. Example:
        // "asar" with provider p becomes correction_asar_p_value.
        for (String name : new String[] {"hour", "daylight", "imsak", "subuh", "syuruk", "zohor", "asar", "maghrib", "isya"}) {
            ListPreference correction = (ListPreference) findPreference("correction_" + name);
            correction.setKey("correction_" + name + "_" + provider + "_value");
            // "0" when nothing is stored for this provider. setValue does not fire the change
            // listener, so loading leaves no task.
            correction.setValue(sharedPreferences.getString(correction.getKey(), "0"));
            // The flag holds the full key, which says which correction changed.
            setTask(correction, "task_correction", correction.getKey());
        }
    }

    /**
     * A change of the preference stores value under the task flag.
     */
    private void setTask(Preference preference, final String task, final String value) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                sharedPreferences.edit().putString(task, value).apply();
                // true lets the preference save the new value itself.
                return true;
            }
        });
    }
}
