/*
 * Checks that the upgrade reminder, shown on a device whose network operator is Telkomsel, carries
 * that operator's own message about paying with Telkomsel credit.
 */
package com.zenvavio.lib.adutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpgradePremiumReminderDialogTest {

    @Test
    public void reminderOnTheSixthUseShowsTheTelkomselMessage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Telkomsel");
        // With a stored count of 5, the use begun by init is the sixth, the one on which the test
        // expects the reminder.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("USING_COUNT", 5).apply();

        // No listener is passed, since showing the reminder does not need one.
        UpgradePremiumWrapper wrapper = new UpgradePremiumWrapper(activity, null);
        wrapper.init();
        wrapper.showUpgradeReminder();
        // Advancing the paused main looper by one second runs a reminder posted with a delay
        // before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(R.id.reminderMessageTextView);
        assertEquals("Gunakan pulsa Telkomsel Anda untuk menghilangkan iklan. Caranya lihat di sini http://www.telkomsel.com/googleplay",
                message.getText().toString());
    }
}
