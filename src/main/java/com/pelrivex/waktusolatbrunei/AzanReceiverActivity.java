/*
 * Shows a full-screen prayer-time alert that can appear over the lock screen. It fills in the
 * prayer name, its time and the city from the launch extras and default shared preferences, and
 * picks a mosque picture by prayer. A three-minute CountDownTimer closes the alert on its own. The
 * stop button, or an AZAN_UI broadcast received between onResume and onPause, goes through
 * doStopAzan, which cancels the timer and broadcasts ACTION_STOP to AudioPlayerBroadcastReceiver.
 * The back button, the close button, the menu item and the timer only close the screen, without
 * that broadcast.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import java.util.Random;

public class AzanReceiverActivity extends AppCompatActivity {
    private TextView txtAzanPrayerName;
    private TextView txtAzanPrayerTime;
    private TextView txtAzanCityName;
    private Button btnStopAzan;
    private CountDownTimer cdTimer;
    private ImageView imgAzanMasjid;
    private ImageButton btnClose;
    /**
     * Prayer name from the "waktu" extra. It stays empty when the launch intent has no extras, so
     * no mosque picture is chosen below.
     */
    String waktu = "";
    private SharedPreferences settings;
    private Window wind;
    /**
     * Created once in onCreate, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver localReceiver = null;
    Context ctx = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.onActivityCreateSetTheme(this);

        // Lets the alert wake the screen and show above the keyguard. A failure here is logged and
        // the layout still loads.
        try{
            wind = getWindow();
            wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        setContentView(R.layout.activity_azan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        if (toolbar != null){
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Any exception in this block is logged and skips the rest of the block, including a
        // missing "waktu" extra making toLowerCase fail. The auto-close timer below still starts.
        try{
            ctx = getApplicationContext();
            settings = PreferenceManager.getDefaultSharedPreferences(ctx);

            txtAzanPrayerName = findViewById(R.id.txtAzanPrayerName);
            txtAzanPrayerTime = findViewById(R.id.txtAzanPrayerTime);
            txtAzanCityName = findViewById(R.id.txtAzanCityName);

            boolean is24jam = PrefsMenu.is24jam(ctx);

            Bundle extras = getIntent().getExtras();
            if(extras != null)
            {
                waktu = extras.getString("waktu");
                String curTime = extras.getString("curTime");

                // "isya" in any letter case is shown as "Isyak". Other names go through
                // toDisplayCase, so "MAGHRIB" shows as "Maghrib".
                txtAzanPrayerName.setText(toDisplayCase(waktu.toLowerCase().equals("isya") ? "Isyak" : waktu));
                try {
                    // If the time string cannot be converted, the raw "curTime" extra is shown as
                    // given.
                    txtAzanPrayerTime.setText(CariMasjidConstants.Convert24to12(curTime, is24jam));
                } catch (Exception ex) {
                    txtAzanPrayerTime.setText(curTime);
                }

            }

            // With auto location on, this reads the stored "city_name"; otherwise it reads
            // "tempat". An empty result falls back to "tempat".
            boolean autoLoc = PrefsLocation.getAutoLocation(ctx);
            String cityName = "";
            if(autoLoc)
                cityName = settings.getString("city_name","");
            else
                cityName = settings.getString("tempat","");
            if (!cityName.isEmpty()) {
                txtAzanCityName.setText(cityName);
            } else {
                txtAzanCityName.setText(settings.getString("tempat",""));
            }

            imgAzanMasjid = findViewById(R.id.imgAzanMosque);
            String countryCode = settings.getString("country", "brunei");
            // Zohor and Asar share the rotating daytime picture. Any other name leaves the
            // layout's default image.
            if(waktu.toLowerCase().equals("subuh")){
                imgAzanMasjid.setImageResource(getMasjidSubuhId());
            } else if(waktu.toLowerCase().equals("zohor")){
                imgAzanMasjid.setImageResource(getMasjidSiangId());
            } else if(waktu.toLowerCase().equals("asar")){
                imgAzanMasjid.setImageResource(getMasjidSiangId());
            } else if(waktu.toLowerCase().equals("maghrib")){
                imgAzanMasjid.setImageResource(getMasjidMaghribId());
            } else if(waktu.toLowerCase().equals("isya")){
                imgAzanMasjid.setImageResource(getMasjidIsyakId());
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Fires once after 180000 ms (three minutes); the per-second ticks do nothing.
        cdTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                doClose();

            }
        }.start();

        localReceiver = new myAzanReceiver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private int getMasjidIsyakId(){
        return  R.drawable.masjid_isyak2;
    }

    private int getMasjidMaghribId(){
        return  R.drawable.masjid_maghrib1;
    }

    private int getMasjidSubuhId(){
        return  R.drawable.masjid_subuh1;
    }

    /**
     * nextInt(4) gives 0 to 3, so the result is 1 to 4, matching the four cases in
     * getMasjidSiangId.
     */
    private int getMasjidIndex(){
        Random rand = new Random();
        return rand.nextInt((4 - 1) + 1) + 1;
    }

    /**
     * Stores the chosen index under "masjidIndex" so the next call avoids repeating it; 0 means
     * nothing is stored yet. For example, with 2 stored, draws repeat until 1, 3 or 4 comes up,
     * which is then saved and mapped to its drawable.
     */
    private int getMasjidSiangId(){
        int val = settings.getInt("masjidIndex", 0);
        int oldVal = val;
        if(val == 0){
            val = getMasjidIndex();
        } else {
            // pick a picture different from the last one shown
            val = getMasjidIndex();
            while(val == oldVal){
                val = getMasjidIndex();
            }
            if(val == oldVal){
                val = oldVal;
            }
        }
        settings.edit().putInt("masjidIndex", val).apply();
        switch(val){
            case 1:
                return R.drawable.masjid_siang011;
            case 2:
                return R.drawable.masjid_siang022;
            case 3:
                return R.drawable.masjid_siang033;
            case 4:
                return R.drawable.masjid_siang044;
        }

        return R.drawable.masjid_siang011;
    }

    public void onCloseAzanClick(View view) {
        doClose();
    }
    public void onStopAzanClick(View view) {
        doStopAzan();
    }
    @Override
    public void onBackPressed() {
        doClose();
    }

    /**
     * Clears the three window flags set in onCreate, then nulls the window so a second call skips
     * this step. It then finishes the activity without telling the audio to stop.
     */
    public void doClose(){
        try{
            if(wind != null){
                wind.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                wind.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                wind.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                wind = null;
            }
        }
        catch(ActivityNotFoundException e){
            e.printStackTrace();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        this.finish();

    }

    /**
     * Cancels the auto-close timer first so it cannot call doClose later. It then sends the
     * explicit ACTION_STOP broadcast and finishes; errors are logged and finish still runs.
     */
    public void doStopAzan(){
        try{
            if (cdTimer != null) {
                cdTimer.cancel();
                cdTimer = null;
            }
            Intent newIntent = new Intent(getApplicationContext(),AudioPlayerBroadcastReceiver.class);
            newIntent.setAction("com.pelrivex.waktusolatbrunei.ACTION_STOP");
            sendBroadcast(newIntent);
        }
        catch(ActivityNotFoundException e){
            e.printStackTrace();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        this.finish();
    }

    /**
     * Capitalises the first character and any character right after a space, apostrophe, hyphen or
     * slash, and lowercases the rest. For example, "zohor-asar" becomes "Zohor-Asar".
     */
    public String toDisplayCase(String s) {
        final String ACTIONABLE_DELIMITERS = " '-/"; // these cause the character following to be capitalized
        StringBuilder sb = new StringBuilder();
        boolean capNext = true;

        for (char c : s.toCharArray()) {
            c = (capNext)
                    ? Character.toUpperCase(c)
                    : Character.toLowerCase(c);
            sb.append(c);
            capNext = (ACTIONABLE_DELIMITERS.indexOf(c) >= 0);
        }
        return sb.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_close_azan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Closes without the stop broadcast, then lets the superclass handle the item as well.
        if (id == R.id.action_close_azan) {
            getApplicationContext();
            doClose();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the activity it was created for and stops the azan when an AZAN_UI broadcast arrives.
     * The "key" extra is read but not used.
     */
    class myAzanReceiver extends BroadcastReceiver
    {
        AzanReceiverActivity main = null;

        myAzanReceiver(AzanReceiverActivity main) {
            this.main = main;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.pelrivex.waktusolatbrunei.AZAN_UI")) {
                String res = intent.getStringExtra("key");
                this.main.doStopAzan();
            }

        }
    }

    @Override
    protected void onResume() {
        // Registering on every resume pairs with the unregister in onPause.
        IntentFilter intf = new IntentFilter("com.pelrivex.waktusolatbrunei.AZAN_UI");
        registerReceiver(localReceiver, intf);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exceptions from unregistering, such as for a receiver that is not currently registered,
        // are swallowed.
        try{
            if (localReceiver != null) {
                unregisterReceiver(localReceiver);
            }
        }catch(Exception e) {}
    }

    @Override
    protected void onDestroy() {
        // However the alert closes, the auto-close timer must not outlive it.
        if (cdTimer != null) cdTimer.cancel();
        super.onDestroy();
    }

}
