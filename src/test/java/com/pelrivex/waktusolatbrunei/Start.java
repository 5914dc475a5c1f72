package com.pelrivex.waktusolatbrunei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrivex.server.SolatServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowView;

/**
 * The start (README): Robolectric hosts the app as Android would, on a phone in Brunei, with the
 * stand-in server up. The application is created from the manifest and the launcher activity is
 * started through its MAIN/LAUNCHER intent; on this first run the place is picked as a user would
 * (the first negeri and its first place). The screen is saved to target/start.png and what it
 * shows is printed. Its name keeps it out of the default test run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The zone is set before the activity starts, so the dates and times it shows are
        // Brunei's; the change holds for the whole JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Brunei"));
        // Background work runs at once, so the screen has settled when the main looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Views animate as on a device (the compass needles turn by animations).
        ShadowView.setUseRealViewAnimations(true);
        // The phone's compass: an accelerometer and a magnetometer.
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        // Both sensors are registered before the launch, so the activity finds them when it
        // registers its listeners.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        // The server is up before the first activity runs, so the first-run download reaches it;
        // the finally block stops it even when a step throws.
        SolatServer.start(app.getString(R.string.server_url));
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // resolveActivity returns null when the package has no MAIN/LAUNCHER activity, and
            // then this line throws.
            ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
            launch.setClassName(launcher.packageName, launcher.name);
            Activity activity = launch(launch);

            // No more than three pickers are answered, so a dialog that keeps coming back cannot
            // loop forever; the idle lets the next picker appear.
            for (int picker = 0; picker < 3 && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(); picker++) {
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                System.out.println("picked: " + dialog.getListView().getAdapter().getItem(0));
                shadowOf(dialog.getListView()).performItemClick(0);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The app restarts itself to change its theme (at nightfall): start what it asks for.
            while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
                activity = launch(shadowOf(activity).getNextStartedActivity());
            }

            // The phone lies flat, its top to the north (the compass smooths its readings over several).
            for (int reading = 0; reading < 20; reading++) {
                // Gravity is along +z (face up) and the field has a y part, so the top of the
                // phone points north.
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.81f}).build());
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0f, 30f, -40f}).build());
            }
            // One second of looper time lets the needle animations finish before the screen is
            // drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            View screen = activity.getWindow().getDecorView();
            // setup() has laid out the decor view; a zero width or height would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and target/ must already exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            System.out.println(app.getClass().getSimpleName() + " started " + activity.getClass().getSimpleName() + ", screen in target/start.png:");
            for (int id : new int[]{R.id.txtCityName, R.id.txtWeekDay, R.id.txtGreg, R.id.txtDate}) {
                System.out.println("  " + ((TextView) activity.findViewById(id)).getText().toString().trim());
            }
            for (int id : new int[]{R.id.imsak_time, R.id.subuh_time, R.id.syuruk_time, R.id.dhuha_time, R.id.zohor_time, R.id.asar_time,
                    R.id.maghrib_time, R.id.isya_time}) {
                TextView time = activity.findViewById(id);
                // Each time sits in a row whose first child is the prayer's name.
                TextView name = (TextView) ((ViewGroup) time.getParent()).getChildAt(0);
                // A disabled row is the next prayer; widgets mark it the same way.
                System.out.println("  " + name.getText() + " " + time.getText() + (((View) time.getParent()).isEnabled() ? "" : "  (marked)"));
            }
        } finally {
            SolatServer.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must be explicit; setup()
        // takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
