/*
 * Offers eight prayer-time provider switches that behave as a single-choice group, so exactly one
 * provider stays on. init collects the switches into chkArray in a fixed order and checks the one
 * whose key matches PrefsProvider.getProviderValue. When a switch is tapped, the shared listener
 * calls ToggleChecked to turn on only that key and write true or false for every key. It then
 * stores the key under "task_provider" and "key_provider_selected" and starts DelayTask. That task
 * waits half a second off the main thread, then leaves the screen through onBackPressed.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

public class PrefProviderFragment extends PreferenceFragmentCompat {
    SharedPreferences sharedPreferences;
    private SwitchPreferenceCompat providerJakim, providerMWL, providerISNA, providerEGAS, providerOAQU, providerUISKS, providerUISKH,providerDIYANET;
    /**
     * Holds exactly eight slots, filled in init; ToggleChecked walks every slot, so a ninth
     * provider needs a larger array and an assignment here.
     */
    private SwitchPreferenceCompat[] chkArray = new SwitchPreferenceCompat[8];
    private Preference.OnPreferenceChangeListener mOnPreferenceChangeListener;
    private SharedPreferences settings;
    /**
     * Static value that this class never reads or writes.
     */
    private static String remVal = "0";

    Context ctx = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_provider);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity().getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        initListener();
        // initListener must come first, because init attaches mOnPreferenceChangeListener to each
        // switch.
        init();
    }

    private void initListener() {
        mOnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ToggleChecked(preference.getKey());
                // Both keys get the same provider key in one apply, so a reader of either sees the
                // same selection.
                sharedPreferences.edit().putString("task_provider", preference.getKey()).putString("key_provider_selected", preference.getKey()).apply();
                // ToggleChecked has already set every switch, so false keeps the tapped one from
                // being turned off again; the switches show their state before the delayed exit.
                new DelayTask().execute();
                return false;
            }
        };
    }

    private void init() {

        providerJakim = (SwitchPreferenceCompat) findPreference(getString(R.string.key_JAKIM));
        providerJakim.setOnPreferenceChangeListener(mOnPreferenceChangeListener);

        providerMWL = (SwitchPreferenceCompat) findPreference(getString(R.string.key_MWL));
        providerMWL.setOnPreferenceChangeListener(mOnPreferenceChangeListener);

        providerISNA = (SwitchPreferenceCompat) findPreference(getString(R.string.key_ISNA));
        providerISNA.setOnPreferenceChangeListener(mOnPreferenceChangeListener);

        providerEGAS = (SwitchPreferenceCompat) findPreference(getString(R.string.key_EGAS));
        providerEGAS.setOnPreferenceChangeListener(mOnPreferenceChangeListener);

        providerOAQU = (SwitchPreferenceCompat) findPreference(getString(R.string.key_OAQU));
        providerOAQU.setOnPreferenceChangeListener(mOnPreferenceChangeListener);

        providerUISKS = (SwitchPreferenceCompat) findPreference(getString(R.string.key_UISKS));
        providerUISKS.setOnPreferenceChangeListener(mOnPreferenceChangeListener);

        providerUISKH = (SwitchPreferenceCompat) findPreference(getString(R.string.key_UISKH));
        providerUISKH.setOnPreferenceChangeListener(mOnPreferenceChangeListener);

        providerDIYANET = (SwitchPreferenceCompat) findPreference(getString(R.string.key_DIYANET));
        providerDIYANET.setOnPreferenceChangeListener(mOnPreferenceChangeListener);

        chkArray[0] = providerJakim;
        chkArray[1] = providerMWL;
        chkArray[2] = providerISNA;
        chkArray[3] = providerEGAS;
        chkArray[4] = providerOAQU;
        chkArray[5] = providerUISKS;
        chkArray[6] = providerUISKH;
        chkArray[7] = providerDIYANET;

        // If the stored provider matches none of the eight keys, every switch ends up unchecked.
        ToggleChecked(PrefsProvider.getProviderValue(ctx));
    }

    /**
     * Makes the switches mutually exclusive and mirrors each state into the default preferences,
     * e.g. with the MWL key, slot 1 becomes true and slots 0 and 2 to 7 become false.
     */
    private void ToggleChecked(String key) {
        for (int i = 0; i < chkArray.length; i++) {
            // A null key never equals a switch key, so every switch is turned off in that case.
            if (chkArray[i].getKey().equals(key)) {
                chkArray[i].setChecked(true);
                sharedPreferences.edit().putBoolean(chkArray[i].getKey(), true).apply();
            } else {
                chkArray[i].setChecked(false);
                sharedPreferences.edit().putBoolean(chkArray[i].getKey(), false).apply();
            }
        }
    }

    // Leaves the screen shortly after a provider has been picked
    private class DelayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The half-second pause runs on the background thread, so the user sees the new
                // check state without the UI freezing.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // The fragment can be detached during the pause, so going back only happens while an
            // activity is still attached.
            if (getActivity() != null)
                getActivity().onBackPressed();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
