/*
 * Inflates the azan and notification preference XML under the app theme and checks that every key
 * the readers build from a prayer name resolves to a preference of the expected widget type. A
 * renamed key or a swapped widget fails here. Keys are built as in the readers: the prayer name
 * joined with a fixed prefix or suffix.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screens store each choice under the key that Prefs, AzanChecker and
 * ReceiverMusicPlayer build from the prayer name and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsKeysTest {

    /**
     * The theme wrapper supplies the attributes the AndroidX preference widgets resolve when they
     * are built; a null root makes the inflater return a fresh screen.
     */
    private static PreferenceScreen inflate(int xml) {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return new PreferenceManager(ctx).inflateFromResource(ctx, xml, null);
    }

    @Test
    public void azanSettingsUseTheKeysTheReadersBuild() {
        PreferenceScreen s = inflate(R.xml.settings);
        // All eight prayer names must carry the notification, main and vibrate switches.
        for (String p : new String[] {"imsak", "subuh", "syuruk", "dhuha", "zohor", "asar", "maghrib", "isya"}) {
            assertTrue(p, s.findPreference(p + "_notification_key") instanceof SwitchPreferenceCompat);
            assertTrue(p, s.findPreference(p + "_key") instanceof SwitchPreferenceCompat);
            assertTrue(p, s.findPreference(p + "_vibrate") instanceof SwitchPreferenceCompat);
        }
        // Only these five names are checked for the azan audio, muazzin, masjid and azan type
        // entries.
        for (String p : new String[] {"subuh", "zohor", "asar", "maghrib", "isya"}) {
            assertTrue(p, s.findPreference("azan_" + p) instanceof CheckBoxPreference);
            assertTrue(p, s.findPreference("preference_azan_" + p + "_muazzin_chk_key") instanceof CheckBoxPreference);
            assertTrue(p, s.findPreference("preference_masjid_" + p + "_key") instanceof SwitchPreferenceCompat);
            // A missing key yields null and the next line throws, failing the test;
            // findIndexOfValue gives -1 when "full_azan" is not among the entry values.
            ListPreference type = s.findPreference("preference_azan_" + p + "_type_key");
            assertTrue(p, type.findIndexOfValue("full_azan") >= 0);
        }
        assertTrue(s.findPreference("preference_silent_friday") instanceof SwitchPreferenceCompat);

        PreferenceScreen n = inflate(R.xml.settings_notifications);
        ListPreference notiType = n.findPreference("preference_noti_type");
        // Both "0" and "1" must be offered as notification type values.
        assertTrue(notiType.findIndexOfValue("0") >= 0 && notiType.findIndexOfValue("1") >= 0);
        assertTrue(n.findPreference("preference_noti_sound") instanceof ListPreference);
    }
}
