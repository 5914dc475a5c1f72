/*
 * Reminder settings screen with one list preference per prayer time, each choosing a reminder
 * value, and one ringtone row per prayer time that opens the system ringtone picker. The list
 * listener stores the chosen label under key plus "_desc" and the raw entry value under key plus
 * "_value"; the value "0" is shown as "Disabled". A tap on a ringtone row records which row was
 * tapped in current_tone and currentPref. It then starts the picker, seeded from the URI stored
 * under that key plus "_uri". onActivityResult writes the picked URI back under "_uri" and its
 * title under "_desc". current_tone goes into the saved instance state, so a recreated screen can
 * still match the picker's result to its row. init restores every summary from the "_desc" keys,
 * with "Disabled" or "Default" as fallbacks.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class PrefReminderFragment extends PreferenceFragmentCompat {

    private ListPreference mRemImsakList, mRemSubuhList, mRemSyurukList, mRemDhuhaList, mRemZohorList, mRemAsarList, mRemMaghribList, mRemIsyakList;
    private Preference mRemImsakRingtone, mRemSubuhRingtone, mRemSyurukRingtone, mRemDhuhaRingtone, mRemZohorRingtone, mRemAsarRingtone, mRemMaghribRingtone, mRemIsyakRingtone;
    /**
     * Identifies the picker's result in onActivityResult; any other request code goes to the
     * superclass.
     */
    int REQUEST_CODE_ALERT_RINGTONE = 123;
    /**
     * Key of the ringtone row whose picker is open; it stays empty until a row is tapped and is
     * written to the saved state under "current_tone".
     */
    String current_tone = "";
    /**
     * The preference matching current_tone; onActivityResult sets its summary.
     */
    Preference currentPref = null;
    private Preference.OnPreferenceChangeListener mOnPreferenceChangeListener, mOnRingtonePreferenceChangeListener;

    SharedPreferences sharedPreferences;
    /**
     * Entry value of the most recent list change; being static, it is shared by every instance of
     * this fragment.
     */
    private static String remVal = "0";
    Context ctx = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_reminders);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker may return to a recreated screen, so the row it was opened for is restored.
        if (savedInstanceState != null) {
            current_tone = savedInstanceState.getString("current_tone", "");
            // super.onCreate has already inflated the preferences through onCreatePreferences, so
            // the saved key can be resolved to its row here.
            currentPref = findPreference(current_tone);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_tone", current_tone);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity().getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        initListener();
        init();
    }

    private void initListener() {
        mOnRingtonePreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Turns a ringtone URI string into its title for the summary and "_desc"; an empty
                // value leaves the summary and stored label unchanged.
                RingtonePreference ringtonePreference = (RingtonePreference) preference;
                String stringValue = (String) newValue;
                Ringtone ringtone;
                String name = "";
                if (stringValue.isEmpty() == false)
                {
                    Uri ringtoneUri = Uri.parse(stringValue);
                    ringtone = RingtoneManager.getRingtone(ctx, ringtoneUri);
                    name = ringtone.getTitle(ctx);
                    // Any title containing "default" in any letter case, e.g. "Default (Chime)",
                    // is shown simply as "Default".
                    if (name.toLowerCase().contains("default"))
                        name = "Default";
                    ringtonePreference.setSummary(name);
                    sharedPreferences.edit().putString(ringtonePreference.getKey() + "_desc", name).apply();
                }

                return true;
            }
        };
        mOnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ListPreference listPreference = (ListPreference) preference;
                // Worked case: with entry values {"0","5","10"} and newValue "10", idx is 2 and
                // remVal is "10", so the summary becomes entries[2]; with "0" the summary is
                // "Disabled" whatever that entry's label is.
                int idx = listPreference.findIndexOfValue((String) newValue);
                remVal = (String) listPreference.getEntryValues()[idx];
                listPreference.setSummary(remVal.equals("0") ? "Disabled" : listPreference.getEntries()[idx]);
                // The label and the raw value are written in one apply, so the "_desc" and
                // "_value" keys for a reminder never get out of step with each other.
                sharedPreferences.edit()
                        .putString(preference.getKey() + "_desc", !remVal.equals("0") ? (String) listPreference.getEntries()[idx] : "Disabled")
                        .putString(preference.getKey() + "_value", remVal).apply();
                return true;
            }
        };
    }

    private void init() {
        mRemImsakList = (ListPreference) findPreference(getString(R.string.imsak_reminder));
        mRemImsakList.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        // Each literal key here must equal the matching resource key plus "_desc", the key the
        // listener writes; otherwise the stored label is not found and the fallback shows.
        mRemImsakList.setSummary(sharedPreferences.getString("reminder_imsak_desc", "Disabled"));

        mRemSubuhList = (ListPreference) findPreference(getString(R.string.subuh_reminder));
        mRemSubuhList.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        mRemSubuhList.setSummary(sharedPreferences.getString("reminder_subuh_desc", "Disabled"));

        mRemSyurukList = (ListPreference) findPreference(getString(R.string.syuruk_reminder));
        mRemSyurukList.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        mRemSyurukList.setSummary(sharedPreferences.getString("reminder_syuruk_desc", "Disabled"));

        mRemDhuhaList = (ListPreference) findPreference(getString(R.string.dhuha_reminder));
        mRemDhuhaList.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        mRemDhuhaList.setSummary(sharedPreferences.getString("reminder_dhuha_desc", "Disabled"));

        mRemZohorList = (ListPreference) findPreference(getString(R.string.zohor_reminder));
        mRemZohorList.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        mRemZohorList.setSummary(sharedPreferences.getString("reminder_zohor_desc", "Disabled"));

        mRemAsarList = (ListPreference) findPreference(getString(R.string.asar_reminder));
        mRemAsarList.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        mRemAsarList.setSummary(sharedPreferences.getString("reminder_asar_desc", "Disabled"));

        mRemMaghribList = (ListPreference) findPreference(getString(R.string.maghrib_reminder));
        mRemMaghribList.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        mRemMaghribList.setSummary(sharedPreferences.getString("reminder_maghrib_desc", "Disabled"));

        mRemIsyakList = (ListPreference) findPreference(getString(R.string.isya_reminder));
        mRemIsyakList.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        mRemIsyakList.setSummary(sharedPreferences.getString("reminder_isya_desc", "Disabled"));

        // The ringtone rows get their summaries from "_desc", which onActivityResult writes;
        // "Default" shows until a tone is picked.
        mRemImsakRingtone = findPreference(getString(R.string.imsak_reminder_ringtone));
        mRemImsakRingtone.setSummary(sharedPreferences.getString("imsak_reminder_ringtone_desc", "Default"));

        mRemSubuhRingtone = findPreference(getString(R.string.subuh_reminder_ringtone));
        mRemSubuhRingtone.setSummary(sharedPreferences.getString("subuh_reminder_ringtone_desc", "Default"));

        mRemSyurukRingtone = findPreference(getString(R.string.syuruk_reminder_ringtone));
        mRemSyurukRingtone.setSummary(sharedPreferences.getString("syuruk_reminder_ringtone_desc", "Default"));

        mRemDhuhaRingtone = findPreference(getString(R.string.dhuha_reminder_ringtone));
        mRemDhuhaRingtone.setSummary(sharedPreferences.getString("dhuha_reminder_ringtone_desc", "Default"));

        mRemZohorRingtone = findPreference(getString(R.string.zohor_reminder_ringtone));
        mRemZohorRingtone.setSummary(sharedPreferences.getString("zohor_reminder_ringtone_desc", "Default"));

        mRemAsarRingtone = findPreference(getString(R.string.asar_reminder_ringtone));
        mRemAsarRingtone.setSummary(sharedPreferences.getString("asar_reminder_ringtone_desc", "Default"));

        mRemMaghribRingtone = findPreference(getString(R.string.maghrib_reminder_ringtone));
        mRemMaghribRingtone.setSummary(sharedPreferences.getString("maghrib_reminder_ringtone_desc", "Default"));

        mRemIsyakRingtone = findPreference(getString(R.string.isya_reminder_ringtone));
        mRemIsyakRingtone.setSummary(sharedPreferences.getString("isya_reminder_ringtone_desc", "Default"));
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // List preferences keep their normal dialog through the superclass.
        if (preference instanceof ListPreference) {
            return super.onPreferenceTreeClick(preference);
        } else if (preference.getKey().equals(preference.getKey())) {
            current_tone = preference.getKey();
            currentPref = preference;

            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // The two type flags are combined bitwise, so the picker lists both notification and
            // alarm sounds.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            // The silent entry is hidden; the default entry is offered and maps to the system
            // default notification sound.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);


            // With no stored "_uri" this returns null, and the picker starts on the default
            // notification tone below.
            String tempUri = getRingtonePreferenceValue(preference.getKey());

            // Three cases: a stored empty string starts the picker with nothing selected; a stored
            // URI preselects that tone; no stored value preselects the default notification sound.
            if (tempUri != null) {
                if (tempUri.length() == 0) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(tempUri));
                }
            } else {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
            }
            // The result comes back to onActivityResult under REQUEST_CODE_ALERT_RINGTONE.
            startActivityForResult(intent, REQUEST_CODE_ALERT_RINGTONE);
            return true;
        } else {
            return super.onPreferenceTreeClick(preference);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker result without data falls through to the superclass, so nothing stored changes.
        if (requestCode == REQUEST_CODE_ALERT_RINGTONE && data != null) {
            Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // When the picker returns no URI, only the "_desc" label is cleared to an empty
            // string; the "_uri" value and the visible summary stay as they were.
            if (ringtoneUri != null) {
                Ringtone tempRingtone = RingtoneManager.getRingtone(ctx, ringtoneUri);
                String ringtoneName = tempRingtone.getTitle(ctx);
                if (ringtoneName.toLowerCase().contains("default")) {
                    ringtoneName = "Default";
                }
                // currentPref comes from the tap in onPreferenceTreeClick or from the restore in
                // onCreate.
                currentPref.setSummary(ringtoneName);
                // The URI is stored under currentPref's key and the label under current_tone; both
                // hold the same key when set by one tap.
                sharedPreferences.edit().putString(currentPref.getKey() + "_uri", ringtoneUri.toString()).apply();
                setRingtonPreferenceValue(current_tone, ringtoneName);
            } else {
                setRingtonPreferenceValue(current_tone, "");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null when nothing has been stored, so the caller can tell "never chosen" from a
     * stored empty string.
     */
    private String getRingtonePreferenceValue(String key) {
        return sharedPreferences.getString(key + "_uri", null);
    }

    private void setRingtonPreferenceValue(String key, String value) {
        sharedPreferences.edit().putString(key + "_desc", value).apply();
    }

    /**
     * Looks up the same sixteen preferences as init without attaching listeners or setting
     * summaries, and casts the ringtone rows to RingtonePreference.
     */
    private void findReminderPreferences() {
        mRemImsakList = (ListPreference) findPreference(getString(R.string.imsak_reminder));
        mRemSubuhList = (ListPreference) findPreference(getString(R.string.subuh_reminder));
        mRemSyurukList = (ListPreference) findPreference(getString(R.string.syuruk_reminder));
        mRemDhuhaList = (ListPreference) findPreference(getString(R.string.dhuha_reminder));
        mRemZohorList = (ListPreference) findPreference(getString(R.string.zohor_reminder));
        mRemAsarList = (ListPreference) findPreference(getString(R.string.asar_reminder));
        mRemMaghribList = (ListPreference) findPreference(getString(R.string.maghrib_reminder));
        mRemIsyakList = (ListPreference) findPreference(getString(R.string.isya_reminder));

        mRemImsakRingtone = (RingtonePreference) findPreference(getString(R.string.imsak_reminder_ringtone));
        mRemSubuhRingtone = (RingtonePreference) findPreference(getString(R.string.subuh_reminder_ringtone));
        mRemSyurukRingtone = (RingtonePreference) findPreference(getString(R.string.syuruk_reminder_ringtone));
        mRemDhuhaRingtone = (RingtonePreference) findPreference(getString(R.string.dhuha_reminder_ringtone));
        mRemZohorRingtone = (RingtonePreference) findPreference(getString(R.string.zohor_reminder_ringtone));
        mRemAsarRingtone = (RingtonePreference) findPreference(getString(R.string.asar_reminder_ringtone));
        mRemMaghribRingtone = (RingtonePreference) findPreference(getString(R.string.maghrib_reminder_ringtone));
        mRemIsyakRingtone = (RingtonePreference) findPreference(getString(R.string.isya_reminder_ringtone));
    }
}
