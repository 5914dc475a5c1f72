package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

/**
 * Settings menu hosted by PrefsMenu: theme, night mode, 24-hour time, anti-clockwise clock and the
 * Hijri date, plus the entries opening the other settings screens (their intents are in the xml).
 * A change leaves the task flag SolatMainActivity.onResume acts on when the user returns.
 */
public class PrefMenuFragment extends PreferenceFragmentCompat {

    SharedPreferences sharedPreferences;
    Context ctx = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_menu);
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
        // Each setting has its own flag, except Hijri sync. It shares "task" with the location
        // settings, so the later change there is the one left.
        setTask(getString(R.string.preference_night_mode), "taskNightMode", "updateNightMode");
        setTask(getString(R.string.preference_theme_new), "taskTheme", "updateTheme");
        setTask(getString(R.string.preference_use_24jam), "task24jam", "updateUse24jam");
        setTask(getString(R.string.preference_use_anticlock), "taskAntiClock", "updateUseAntiClock");
        setTask(getString(R.string.preference_sync_hijri), "task", "updateHijri");

        // The offset shows the "_desc" label, which DBUtil.doSyncHijriResult also writes.
        ListPreference hijriOffset = (ListPreference) findPreference(getString(R.string.preference_hijri_offset));
        // The summary comes from the stored label; "No offset" until a label has been stored.
        hijriOffset.setSummary(sharedPreferences.getString("preference_hijri_offset_desc", "No offset"));
        hijriOffset.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ListPreference listPreference = (ListPreference) preference;
                // The chosen value's index picks the label at the same index of the entries.
                String desc = (String) listPreference.getEntries()[listPreference.findIndexOfValue((String) newValue)];
                listPreference.setSummary(desc);
                // Stored under the key plus "_desc", so the label is back in the summary when the
                // screen opens again.
                sharedPreferences.edit().putString(listPreference.getKey() + "_desc", desc).apply();
                // true lets the preference save newValue itself.
                return true;
            }
        });
    }

    /**
     * A change of the preference under key stores value under the task flag.
     */
    private void setTask(String key, final String task, final String value) {
        // Each key passed must exist in settings_menu.
        findPreference(key).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                sharedPreferences.edit().putString(task, value).apply();
                return true;
            }
        });
    }
}
