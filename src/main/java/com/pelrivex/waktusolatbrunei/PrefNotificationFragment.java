/*
 * Builds the notification settings screen from its XML resource and, once the host activity
 * exists, wires one alarm-clock switch and two list preferences to change listeners. The two list
 * listeners show the chosen entry's label as the summary and store that label under the preference
 * key plus "_desc". On the next open, init reads these labels back to restore the summaries. The
 * switch listener sends a broadcast to ServiceReceiver. Each listener also hands the choice to
 * CariMasjidConstants.logFirebaseEvent. initListener must run before init, because init attaches
 * the listener fields and they stay null until initListener fills them.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

public class PrefNotificationFragment extends PreferenceFragmentCompat {

    private SwitchPreferenceCompat mAlarmClockNoti;
    private ListPreference mNotiTypeList, mNotiSoundList;

    SharedPreferences sharedPreferences;
    private Preference.OnPreferenceChangeListener mOnAlarmClockNotiPreferenceChangeListener, mNotiTypeOnPreferenceChangeListener, mNotiSoundOnPreferenceChangeListener;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Application context set in onActivityCreated; the listeners use it later for the broadcast,
     * so they only work after that callback.
     */
    Context ctx = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_notifications);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity().getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        // Order matters: init hands the listener fields to setOnPreferenceChangeListener, so
        // creating them first keeps init from attaching null listeners.
        initListener();
        init();
    }

    private void initListener() {
        mOnAlarmClockNotiPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean isTrue;
                // The switch normally delivers a Boolean; any other value is read as text, so
                // "TRUE" or "true" enables and everything else disables.
                if (newValue instanceof Boolean)
                    isTrue = (boolean) newValue;
                else
                    isTrue = newValue.toString().toLowerCase().equals("true");
                CariMasjidConstants.logFirebaseEvent(mFirebaseAnalytics, "Alarm_Clock_Settings", isTrue ? "Enabled" : "Disabled", "set_alarm_clock");
                // A failure to send the broadcast is only printed, so the switch still accepts the
                // new value below.
                try {
                    Intent intent = new Intent(ctx, ServiceReceiver.class);
                    intent.setAction("com.pelrivex.waktusolatbrunei.startService");
                    ctx.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
        mNotiTypeOnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ListPreference listPreference = (ListPreference) preference;
                // newValue must be one of the list's entry values; its index picks the matching
                // human-readable entry, e.g. a value at position 1 makes entries[1] the summary.
                int idx = listPreference.findIndexOfValue((String) newValue);
                listPreference.setSummary(listPreference.getEntries()[idx]);
                // For the summary to survive reopening, this key plus "_desc" must equal the
                // literal that init reads, "preference_noti_type_desc".
                sharedPreferences.edit().putString(listPreference.getKey() + "_desc", (String) listPreference.getEntries()[idx]).apply();
                // Only the notification-type change leaves this "task" marker in the shared
                // preferences; the sound listener does not write it.
                sharedPreferences.edit().putString("task", "updateNotiType").apply();
                CariMasjidConstants.logFirebaseEvent(mFirebaseAnalytics, "Notification_Style_Settings", (String) listPreference.getEntries()[idx], "set_notification_style");
                return true;
            }
        };

        mNotiSoundOnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ListPreference listPreference = (ListPreference) preference;
                int idx = listPreference.findIndexOfValue((String) newValue);
                listPreference.setSummary(listPreference.getEntries()[idx]);
                sharedPreferences.edit().putString(listPreference.getKey() + "_desc", (String) listPreference.getEntries()[idx]).apply();
                CariMasjidConstants.logFirebaseEvent(mFirebaseAnalytics, "Azan_Audio_Stream_Settings", (String) listPreference.getEntries()[idx], "set_azan_audio_stream");
                return true;
            }
        };
    }

    private void init() {
        mAlarmClockNoti = (SwitchPreferenceCompat) findPreference(getString(R.string.preference_noti_alarm));
        mAlarmClockNoti.setOnPreferenceChangeListener(mOnAlarmClockNotiPreferenceChangeListener);

        mNotiTypeList = (ListPreference) findPreference(getString(R.string.preference_noti_type));
        mNotiTypeList.setOnPreferenceChangeListener(mNotiTypeOnPreferenceChangeListener);
        // Before any choice has been stored, the summaries fall back to the fixed labels "Azan
        // Player" and "Media".
        mNotiTypeList.setSummary(sharedPreferences.getString("preference_noti_type_desc", "Azan Player"));

        mNotiSoundList = (ListPreference) findPreference(getString(R.string.preference_noti_sound));
        mNotiSoundList.setOnPreferenceChangeListener(mNotiSoundOnPreferenceChangeListener);
        mNotiSoundList.setSummary(sharedPreferences.getString("preference_noti_sound_desc", "Media"));
    }

}
