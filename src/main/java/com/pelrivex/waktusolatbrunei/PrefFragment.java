/*
 * Builds the alert settings screen for each prayer time from an XML preference layout, then finds
 * its switches, checkboxes and lists by string-resource keys and wires listeners to them. A
 * notification switch per time enables or disables that time's dependent settings through
 * validateNotification. The azan audio checkboxes open a MediaStore picker that stores a path and
 * title under "<key>_path" and "<key>_path_title". A stored title other than "Default" disables
 * the muazzin and azan-type choices. The muazzin checkboxes open a list that stores an index and a
 * summary, and one shared MediaPlayer previews the audio in both dialogs.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import java.io.IOException;

public class PrefFragment extends PreferenceFragmentCompat {
    /**
     * Application context taken in onActivityCreated, used for preference reads, MediaStore
     * queries and MediaPlayer.create.
     */
    Context ctx=null;
    /**
     * Cursor behind the open audio dialog; it is closed and replaced each time that dialog opens,
     * and closed in onDestroy.
     */
    Cursor mCursor=null;
    /**
     * Title and file path of the row tapped in the audio dialog; mPath stays null until a row is
     * tapped, and the OK button saves only when it is set.
     */
    String mTitle;
    String mPath;
    /**
     * Single preview player: created in init, reset for each audio pick, replaced for each muazzin
     * pick, stopped by stopMusic and released in onDestroy.
     */
    private MediaPlayer mp;
    /**
     * The checkbox whose click opened the current dialog, kept so the dialog's buttons can update
     * that row's summary.
     */
    private CheckBoxPreference currentChk,currentMuazzinChk;
    /**
     * Open dialogs; each button handler sets its field back to null after dismissing.
     */
    private AlertDialog mp3Dialog,muazzinMp3Dialog;
    /**
     * Entry value last chosen in an azan-type list, read only inside the type listener to pick the
     * summary text.
     */
    private String remVal = "full_azan";

    /**
     * Switches found in init; apart from the notification switches, validateNotification only
     * enables or disables them.
     */
    private SwitchPreferenceCompat mChkImsak,mChkSyuruk,mChkDhuha,mChkSubuh,mChkZohor,mChkZohorSilent,
            mChkAsar,mChkMaghrib,mChkIsyak,mChkImsakVibrate,mChkSubuhVibrate,mChkDhuhaVibrate,mChkSyurukVibrate,
            mChkZohorVibrate,mChkAsarVibrate,mChkMaghribVibrate,mChkIsyakVibrate,mChkSubuhMasjid,mChkZohorMasjid,mChkAsarMasjid,
            mChkMaghribMasjid,mChkIsyaMasjid,imsakNotification,subuhNotification,syurukNotification,dhuhaNotification
            ,zohorNotification,asarNotification,maghribNotification,isyaNotification;



    
    /**
     * The ...Azan checkboxes open the audio picker and the ...Muazzin ones open the muazzin list;
     * a click never sets a stored value directly.
     */
    private CheckBoxPreference mChkSubuhAzan,mChkZohorAzan,mChkAsarAzan,mChkMaghribAzan,mChkIsyakAzan,
        mChkSubuhMuazzin,mChkZohorMuazzin,mChkAsarMuazzin,mChkMaghribMuazzin,mChkIsyakMuazzin;

    private  String selectedMuazzinName;
    /**
     * Index into R.array.array_muazzin_entries checked in the muazzin dialog: the stored one when
     * the dialog opens, then the last item tapped.
     */
    private  int selectedMuaazinValue;

    /**
     * Azan-type lists, enabled only while the time's notification is on and its stored audio title
     * is "Default".
     */
    private ListPreference mRemSubuhList, mRemZohorList, mRemAsarList, mRemMaghribList, mRemIsyakList;

    /**
     * Built in onActivityCreated before init, because init attaches them to the preferences it
     * finds.
     */
    private Preference.OnPreferenceChangeListener mOnAzanTypePreferenceChangeListener,mOnNotificationPreferenceChangeListener;
    private Preference.OnPreferenceClickListener mMuazzinDialogOnPreferenceClickListener,mDialogOnPreferenceClickListener;

    private String[] mp3_array;

    private Button btnBack;

    /**
     * Default shared preferences, read for stored titles, summaries and muazzin indexes and
     * written by the dialogs.
     */
    SharedPreferences sharedPreferences;
 /**
  * Runs during fragment creation, before onActivityCreated, so the hierarchy exists when init
  * looks preferences up.
  */
 @Override
 public void onCreatePreferences(Bundle savedInstanceState, String rootKey){
     // Load the preferences from an XML resource
     addPreferencesFromResource(R.xml.settings);
 }

 /**
  * Sets up in a fixed order: context and preferences, then the listeners, then init, which
  * attaches them, then initNotification, which needs the fields init fills.
  */
 @Override
 public void onActivityCreated(Bundle savedInstanceState) {
     super.onActivityCreated(savedInstanceState);
     ctx = getActivity().getApplicationContext();
     sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

    //listener for azan type, full or short
    mOnAzanTypePreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
     @Override
     public boolean onPreferenceChange(Preference preference, Object newValue) {
         // The new value is mapped back to an entry value; "full_azan" shows "Type : Full Azan"
         // and any other value shows "Type : Short Azan".
         ListPreference lp = (ListPreference) preference;
         int index = lp.findIndexOfValue((String)newValue);
         remVal = (String)lp.getEntryValues()[index];
         lp.setSummary( remVal.equals("full_azan") ? "Type : Full Azan" : "Type : Short Azan");

         // The summary is also saved under "<list key>_desc" so that init can show it again when
         // the screen next opens.
         sharedPreferences.edit().putString(lp.getKey()+"_desc", remVal.equals("full_azan") ? "Type : Full Azan" : "Type : Short Azan").apply();
         //return true to save it into sharedpreferences
         return true;
     }
    };

    //listener for click and open the list of azan
    mDialogOnPreferenceClickListener = new Preference.OnPreferenceClickListener() {
     @Override
     public boolean onPreferenceClick(Preference preference) {
         // The cast holds because init attaches this listener only to CheckBoxPreference rows; the
         // row is kept so the OK and Use Default buttons can relabel it.
         final CheckBoxPreference currentPref = (CheckBoxPreference) preference;
         currentChk = currentPref;
         String prefKey=currentPref.getKey();
         openMp3Dialog(prefKey);
         return true;
     }
    };
    mMuazzinDialogOnPreferenceClickListener = new Preference.OnPreferenceClickListener() {
     @Override
     public boolean onPreferenceClick(Preference preference) {
         // Same pattern for muazzin rows: the clicked row's key selects the stored "_value" index
         // the dialog opens with.
         final CheckBoxPreference currentPref = (CheckBoxPreference) preference;

         currentMuazzinChk = currentPref;

         String prefKey=currentPref.getKey();
         openMuazzinMp3Dialog(prefKey);
         return true;
     }
    };

    // Applies a notification switch change to its dependents at once; returning true lets the
    // switch save the new value.
    mOnNotificationPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
     @Override
     public boolean onPreferenceChange(Preference preference, Object newValue) {
         boolean newResult=false;

         // A switch delivers a Boolean; any other value is read as text, so "TRUE" or "true"
         // counts as on and everything else as off.
         if (newValue instanceof Boolean)
             newResult=(boolean) newValue;
         else
             newResult=newValue.toString().toLowerCase().equals("true") ? true : false;

         validateNotification(preference.getKey(),newResult);
         return true;
     }
    };


    init();
    initNotification();
 }

 @Override
 public void onDestroy() {
     super.onDestroy();
     // The screen is gone: its player and the last audio cursor are released.
     if (mp != null)
         mp.release();
     if (mCursor != null)
         mCursor.close();
 }


 /**
  * Each findPreference result is cast to the type the XML must declare for that key; mp is created
  * first so both dialogs have a player to use.
  */
 private void init(){
    mp = new MediaPlayer();

     // All eight notification switches share one listener, which tells them apart by key in
     // validateNotification.
     imsakNotification=(SwitchPreferenceCompat)findPreference(getString(R.string.imsak_notification_key));
     imsakNotification.setOnPreferenceChangeListener(mOnNotificationPreferenceChangeListener);
     subuhNotification=(SwitchPreferenceCompat)findPreference(getString(R.string.subuh_notification_key));
     subuhNotification.setOnPreferenceChangeListener(mOnNotificationPreferenceChangeListener);
     syurukNotification=(SwitchPreferenceCompat)findPreference(getString(R.string.syuruk_notification_key));
     syurukNotification.setOnPreferenceChangeListener(mOnNotificationPreferenceChangeListener);
     dhuhaNotification=(SwitchPreferenceCompat)findPreference(getString(R.string.dhuha_notification_key));
     dhuhaNotification.setOnPreferenceChangeListener(mOnNotificationPreferenceChangeListener);
     zohorNotification=(SwitchPreferenceCompat)findPreference(getString(R.string.zohor_notification_key));
     zohorNotification.setOnPreferenceChangeListener(mOnNotificationPreferenceChangeListener);
     asarNotification=(SwitchPreferenceCompat)findPreference(getString(R.string.asar_notification_key));
     asarNotification.setOnPreferenceChangeListener(mOnNotificationPreferenceChangeListener);
     maghribNotification=(SwitchPreferenceCompat)findPreference(getString(R.string.maghrib_notification_key));
     maghribNotification.setOnPreferenceChangeListener(mOnNotificationPreferenceChangeListener);
     isyaNotification=(SwitchPreferenceCompat)findPreference(getString(R.string.isya_notification_key));
     isyaNotification.setOnPreferenceChangeListener(mOnNotificationPreferenceChangeListener);

     // These time switches get no listener; their state is stored by the preference itself and
     // only their enabled flag is changed here.
     mChkImsak=(SwitchPreferenceCompat)findPreference(getString(R.string.imsak_key));
     mChkSyuruk=(SwitchPreferenceCompat)findPreference(getString(R.string.syuruk_key));
     mChkDhuha=(SwitchPreferenceCompat)findPreference(getString(R.string.dhuha_key));
     mChkSubuh=(SwitchPreferenceCompat)findPreference(getString(R.string.subuh_key));
     mChkZohor=(SwitchPreferenceCompat)findPreference(getString(R.string.zohor_key));
     mChkZohorSilent=(SwitchPreferenceCompat)findPreference(getString(R.string.preference_silent_friday));
     mChkAsar=(SwitchPreferenceCompat)findPreference(getString(R.string.asar_key));
     mChkMaghrib=(SwitchPreferenceCompat)findPreference(getString(R.string.maghrib_key));
     mChkIsyak=(SwitchPreferenceCompat)findPreference(getString(R.string.isya_key));

     mChkSubuhAzan=(CheckBoxPreference)findPreference(getString(R.string.subuh_azan_key));
     mChkSubuhAzan.setOnPreferenceClickListener(mDialogOnPreferenceClickListener);
     // The stored title is shown, with "Audio : Default" when nothing has been picked yet.
     mChkSubuhAzan.setSummary("Audio : "+sharedPreferences.getString("azan_subuh_path_title","Default"));

     mChkZohorAzan=(CheckBoxPreference)findPreference(getString(R.string.zohor_azan_key));
     mChkZohorAzan.setOnPreferenceClickListener(mDialogOnPreferenceClickListener);
     mChkZohorAzan.setSummary("Audio : "+sharedPreferences.getString("azan_zohor_path_title","Default"));

     mChkAsarAzan=(CheckBoxPreference)findPreference(getString(R.string.asar_azan_key));
     mChkAsarAzan.setOnPreferenceClickListener(mDialogOnPreferenceClickListener);
     mChkAsarAzan.setSummary("Audio : "+sharedPreferences.getString("azan_asar_path_title","Default"));

     mChkMaghribAzan=(CheckBoxPreference)findPreference(getString(R.string.maghrib_azan_key));
     mChkMaghribAzan.setOnPreferenceClickListener(mDialogOnPreferenceClickListener);
     mChkMaghribAzan.setSummary("Audio : "+sharedPreferences.getString("azan_maghrib_path_title","Default"));

     mChkIsyakAzan=(CheckBoxPreference)findPreference(getString(R.string.isya_azan_key));
     mChkIsyakAzan.setOnPreferenceClickListener(mDialogOnPreferenceClickListener);
     mChkIsyakAzan.setSummary("Audio : "+sharedPreferences.getString("azan_isya_path_title","Default"));

    mChkImsakVibrate=(SwitchPreferenceCompat)findPreference(getString(R.string.imsak_vibrate_key));
    mChkSubuhVibrate=(SwitchPreferenceCompat)findPreference(getString(R.string.subuh_vibrate_key));
    mChkSyurukVibrate=(SwitchPreferenceCompat)findPreference(getString(R.string.syuruk_vibrate_key));
    mChkDhuhaVibrate=(SwitchPreferenceCompat)findPreference(getString(R.string.dhuha_vibrate_key));
    mChkZohorVibrate=(SwitchPreferenceCompat)findPreference(getString(R.string.zohor_vibrate_key));
    mChkAsarVibrate=(SwitchPreferenceCompat)findPreference(getString(R.string.asar_vibrate_key));
    mChkMaghribVibrate=(SwitchPreferenceCompat)findPreference(getString(R.string.maghrib_vibrate_key));
    mChkIsyakVibrate=(SwitchPreferenceCompat)findPreference(getString(R.string.isya_vibrate_key));

    mChkSubuhMuazzin=(CheckBoxPreference)findPreference(getString(R.string.preference_azan_subuh_muazzin_chk_key));
    mChkSubuhMuazzin.setOnPreferenceClickListener(mMuazzinDialogOnPreferenceClickListener);
    // Summary comes from the stored "_desc" text, or the first muazzin entry when none is stored;
    // validateMuazzinType then disables the row when a custom audio title is stored.
    mChkSubuhMuazzin.setSummary(sharedPreferences.getString("preference_azan_subuh_muazzin_chk_key_desc",getMuazzinSummary(0)));
    validateMuazzinType(ctx,mChkSubuhMuazzin,"subuh");

    mChkZohorMuazzin=(CheckBoxPreference)findPreference(getString(R.string.preference_azan_zohor_muazzin_chk_key));
    mChkZohorMuazzin.setOnPreferenceClickListener(mMuazzinDialogOnPreferenceClickListener);
    mChkZohorMuazzin.setSummary(sharedPreferences.getString("preference_azan_zohor_muazzin_chk_key_desc",getMuazzinSummary(0)));
    validateMuazzinType(ctx,mChkZohorMuazzin,"zohor");

    mChkAsarMuazzin=(CheckBoxPreference)findPreference(getString(R.string.preference_azan_asar_muazzin_chk_key));
    mChkAsarMuazzin.setOnPreferenceClickListener(mMuazzinDialogOnPreferenceClickListener);
    mChkAsarMuazzin.setSummary(sharedPreferences.getString("preference_azan_asar_muazzin_chk_key_desc",getMuazzinSummary(0)));
    validateMuazzinType(ctx,mChkAsarMuazzin,"asar");

    mChkMaghribMuazzin=(CheckBoxPreference)findPreference(getString(R.string.preference_azan_maghrib_muazzin_chk_key));
    mChkMaghribMuazzin.setOnPreferenceClickListener(mMuazzinDialogOnPreferenceClickListener);
    mChkMaghribMuazzin.setSummary(sharedPreferences.getString("preference_azan_maghrib_muazzin_chk_key_desc",getMuazzinSummary(0)));
    validateMuazzinType(ctx,mChkMaghribMuazzin,"maghrib");

    mChkIsyakMuazzin=(CheckBoxPreference)findPreference(getString(R.string.preference_azan_isya_muazzin_chk_key));
    mChkIsyakMuazzin.setOnPreferenceClickListener(mMuazzinDialogOnPreferenceClickListener);
    mChkIsyakMuazzin.setSummary(sharedPreferences.getString("preference_azan_isya_muazzin_chk_key_desc",getMuazzinSummary(0)));
    validateMuazzinType(ctx,mChkIsyakMuazzin,"isya");

    //add listener...when this listener fire..need to apply/save the value into sharedpreferences.
    mRemSubuhList = (ListPreference) findPreference(getString(R.string.preference_azan_subuh_type_key));
    // The type list summary falls back to "Type : Full Azan" until the listener has stored a
    // description.
    mRemSubuhList.setOnPreferenceChangeListener(mOnAzanTypePreferenceChangeListener);
    mRemSubuhList.setSummary(sharedPreferences.getString("preference_azan_subuh_type_key_desc","Type : Full Azan"));
    validateAzanType(ctx,mRemSubuhList,"subuh");

    mRemZohorList = (ListPreference) findPreference(getString(R.string.preference_azan_zohor_type_key));
    mRemZohorList.setOnPreferenceChangeListener(mOnAzanTypePreferenceChangeListener);
    mRemZohorList.setSummary(sharedPreferences.getString("preference_azan_zohor_type_key_desc","Type : Full Azan"));
    validateAzanType(ctx,mRemZohorList,"zohor");

    mRemAsarList = (ListPreference) findPreference(getString(R.string.preference_azan_asar_type_key));
    mRemAsarList.setOnPreferenceChangeListener(mOnAzanTypePreferenceChangeListener);
    mRemAsarList.setSummary(sharedPreferences.getString("preference_azan_asar_type_key_desc","Type : Full Azan"));
    validateAzanType(ctx,mRemAsarList,"asar");

    mRemMaghribList = (ListPreference) findPreference(getString(R.string.preference_azan_maghrib_type_key));
    mRemMaghribList.setOnPreferenceChangeListener(mOnAzanTypePreferenceChangeListener);
    mRemMaghribList.setSummary(sharedPreferences.getString("preference_azan_maghrib_type_key_desc","Type : Full Azan"));
    validateAzanType(ctx,mRemMaghribList,"maghrib");

    mRemIsyakList = (ListPreference) findPreference(getString(R.string.preference_azan_isya_type_key));
    mRemIsyakList.setOnPreferenceChangeListener(mOnAzanTypePreferenceChangeListener);
    mRemIsyakList.setSummary(sharedPreferences.getString("preference_azan_isya_type_key_desc","Type : Full Azan"));
    validateAzanType(ctx,mRemIsyakList,"isya");


    //masjid yang pasang waktu

    mChkSubuhMasjid=(SwitchPreferenceCompat)findPreference(getString(R.string.preference_masjid_subuh_key));

    mChkZohorMasjid=(SwitchPreferenceCompat)findPreference(getString(R.string.preference_masjid_zohor_key));

    mChkAsarMasjid=(SwitchPreferenceCompat)findPreference(getString(R.string.preference_masjid_asar_key));

    mChkMaghribMasjid=(SwitchPreferenceCompat)findPreference(getString(R.string.preference_masjid_maghrib_key));

    mChkIsyaMasjid=(SwitchPreferenceCompat)findPreference(getString(R.string.preference_masjid_isya_key));


 }

    /**
     * A notification switch with no stored value counts as on. Running after init, this can
     * disable rows init enabled, so the screen opens matching each switch.
     */
    private void initNotification() {

        boolean masterNotification;

        masterNotification=sharedPreferences.getBoolean(imsakNotification.getKey(),true);
        validateNotification(imsakNotification.getKey(),masterNotification);

        masterNotification=sharedPreferences.getBoolean(subuhNotification.getKey(),true);
        validateNotification(subuhNotification.getKey(),masterNotification);

        masterNotification=sharedPreferences.getBoolean(syurukNotification.getKey(),true);
        validateNotification(syurukNotification.getKey(),masterNotification);

        masterNotification=sharedPreferences.getBoolean(dhuhaNotification.getKey(),true);
        validateNotification(dhuhaNotification.getKey(),masterNotification);

        masterNotification=sharedPreferences.getBoolean(zohorNotification.getKey(),true);
        validateNotification(zohorNotification.getKey(),masterNotification);

        masterNotification=sharedPreferences.getBoolean(asarNotification.getKey(),true);
        validateNotification(asarNotification.getKey(),masterNotification);

        masterNotification=sharedPreferences.getBoolean(maghribNotification.getKey(),true);
        validateNotification(maghribNotification.getKey(),masterNotification);

        masterNotification=sharedPreferences.getBoolean(isyaNotification.getKey(),true);
        validateNotification(isyaNotification.getKey(),masterNotification);
    }

    /**
     * check if azan is default , muazzin is enable
     * @param ctx - context
     * @param target - checkbox preference that need to validate
     * @param waktu - subuh, zohor, asar, maghrib, isya
     */
    private void validateMuazzinType(Context ctx, CheckBoxPreference target, String waktu) {
        // Example: a stored "azan_asar_path_title" of "Default", or no stored title at all,
        // enables the row; the title of a picked track disables it.
        if(PreferenceManager.getDefaultSharedPreferences(ctx).getString("azan_" + waktu+"_path_title", "Default").equals("Default"))
            target.setEnabled(true);
        else
            target.setEnabled(false); //disbled when azan path is not default
    }

    /**
     * check if azan is default , azan type is enable
     * @param ctx - context
     * @param target - list preference that need to validate
     * @param waktu - subuh, zohor, asar, maghrib, isya
     */
    private void validateAzanType(Context ctx,ListPreference target, String waktu) {
        // Same title check as validateMuazzinType, applied to the azan-type list.
        if(PreferenceManager.getDefaultSharedPreferences(ctx).getString("azan_" + waktu+"_path_title", "Default").equals("Default"))
            target.setEnabled(true);
        else
            target.setEnabled(false); //disbled when azan path is not default
    }

    /**
     * enable/disable the settings of a prayer time according to its notification switch
     * @param key - notification key
     * @param mValue - true/false
     */
    private void validateNotification(String key,boolean mValue){
        // Keys are compared as literal strings, so a key that matches none of the branches changes
        // nothing. Imsak, syuruk and dhuha have only a main switch and a vibrate switch.
        if(key.equals("imsak_notification_key")){
            mChkImsak.setEnabled(mValue);
            mChkImsakVibrate.setEnabled(mValue);
        } else if(key.equals("subuh_notification_key")){
            mChkSubuh.setEnabled(mValue);
            mChkSubuhVibrate.setEnabled(mValue);
            mChkSubuhAzan.setEnabled(mValue);
            mChkSubuhMasjid.setEnabled(mValue);
            mChkSubuhMuazzin.setEnabled(mValue);
            mRemSubuhList.setEnabled(mValue);
            // Plain enabling would also turn on the muazzin and type rows when custom audio is
            // stored, so the title check runs again afterwards; switching off needs no check.
            if(mValue){
                validateMuazzinType(ctx,mChkSubuhMuazzin,"subuh");
                validateAzanType(ctx,mRemSubuhList,"subuh");
            }

        } else if(key.equals("syuruk_notification_key")){
            mChkSyuruk.setEnabled(mValue);
            mChkSyurukVibrate.setEnabled(mValue);
        } else if(key.equals("dhuha_notification_key")){
            mChkDhuha.setEnabled(mValue);
            mChkDhuhaVibrate.setEnabled(mValue);
        } else if(key.equals("zohor_notification_key")){
            mChkZohor.setEnabled(mValue);
            mChkZohorVibrate.setEnabled(mValue);
            mChkZohorAzan.setEnabled(mValue);
            mChkZohorMasjid.setEnabled(mValue);
            mChkZohorMuazzin.setEnabled(mValue);
            mRemZohorList.setEnabled(mValue);
            if(mValue){
                validateMuazzinType(ctx,mChkZohorMuazzin,"zohor");
                validateAzanType(ctx,mRemZohorList,"zohor");
            }
            // Zohor alone also controls the Friday silent switch.
            mChkZohorSilent.setEnabled(mValue);
        } else if(key.equals("asar_notification_key")){
            mChkAsar.setEnabled(mValue);
            mChkAsarVibrate.setEnabled(mValue);
            mChkAsarAzan.setEnabled(mValue);
            mChkAsarMasjid.setEnabled(mValue);
            mChkAsarMuazzin.setEnabled(mValue);
            mRemAsarList.setEnabled(mValue);
            if(mValue){
                validateMuazzinType(ctx,mChkAsarMuazzin,"asar");
                validateAzanType(ctx,mRemAsarList,"asar");
            }
        } else if(key.equals("maghrib_notification_key")){
            mChkMaghrib.setEnabled(mValue);
            mChkMaghribVibrate.setEnabled(mValue);
            mChkMaghribAzan.setEnabled(mValue);
            mChkMaghribMasjid.setEnabled(mValue);
            mChkMaghribMuazzin.setEnabled(mValue);
            mRemMaghribList.setEnabled(mValue);
            if(mValue){
                validateMuazzinType(ctx,mChkMaghribMuazzin,"maghrib");
                validateAzanType(ctx,mRemMaghribList,"maghrib");
            }
        } else if(key.equals("isya_notification_key")){
            mChkIsyak.setEnabled(mValue);
            mChkIsyakVibrate.setEnabled(mValue);
            mChkIsyakAzan.setEnabled(mValue);
            mChkIsyaMasjid.setEnabled(mValue);
            mChkIsyakMuazzin.setEnabled(mValue);
            mRemIsyakList.setEnabled(mValue);
            if(mValue){
                validateMuazzinType(ctx,mChkIsyakMuazzin,"isya");
                validateAzanType(ctx,mRemIsyakList,"isya");
            }
        }
    }

    private void openMp3Dialog(final String prefKey){
        // Audio rows come from MediaStore sorted by title. The dialog list shows the same cursor,
        // so a tapped position is also the cursor row. The previous dialog's cursor is closed first.
        if (mCursor != null)
            mCursor.close();
        // Cleared so that a row tapped in an earlier dialog is not saved by this dialog's OK
        // button.
        mPath = null;
        mCursor = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE);
        // A checked index of -1 opens the list with no row selected, and the TITLE column supplies
        // each row's label.
        mp3Dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Azan File")
                .setSingleChoiceItems(mCursor,
                        -1
                        , MediaStore.Audio.Media.TITLE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int item) {
                                // The tapped position is the cursor row; DATA gives the file path
                                // to play and save, and TITLE gives the summary text.
                                mCursor.moveToPosition(item);
                                mPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                                mTitle = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                                try {

                                    // reset puts the player back to idle so a new source can be
                                    // set after an earlier preview; prepare runs synchronously. A
                                    // failure is only printed, and mPath stays set, so OK can
                                    // still save the pick.
                                    mp.reset();
                                    mp.setDataSource(mPath);
                                    mp.prepare();
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopMusic();

                        //simpan pencapaian ke dalam sharedPreferences
                        // OK without a tapped row keeps the stored audio.
                        if (mPath != null) {
                            // With prefKey "azan_subuh" this writes "azan_subuh_path" and
                            // "azan_subuh_path_title", the title key the validate methods and init
                            // read; the type list is then disabled because custom audio is set.
                            sharedPreferences.edit()
                                    .putString(prefKey+"_path", mPath)
                                    .putString(prefKey+"_path_title", mTitle)
                                    .apply();

                            currentChk.setSummary("Audio : "+mTitle);
                            ToggleAzanType(prefKey,false);//non-aktifkan combobox azan type
                        }
                        //hapuskan instance dialog yang wujud
                        dialog.dismiss();
                        mp3Dialog=null;
                    }
                })
                .setNeutralButton("Use Default", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopMusic();

                        // Writes the literal "Default" to both keys, which the title checks treat
                        // as no custom audio, and enables the type list again.
                        sharedPreferences.edit()
                                .putString(prefKey+"_path", "Default")
                                .putString(prefKey+"_path_title", "Default")
                                .apply();

                        currentChk.setSummary("Audio : Default");
                        ToggleAzanType(prefKey,true);
                        //hapuskan instance dialog yang wujud
                        dialog.dismiss();
                        mp3Dialog=null;
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the preview and saves nothing, so stored values and summaries stay
                        // as they were.
                        stopMusic();

                        //hapuskan instance dialog yang wujud
                        dialog.dismiss();
                        mp3Dialog=null;
                    }
                })
                .create();
        mp3Dialog.show();
    }

    private void openMuazzinMp3Dialog(String currentKey) {

        // The stored index is parsed from its string form; with nothing stored, "0" checks the
        // first entry.
        String muazzin = getMuazzinSelected(ctx,currentKey);
        int muazzinId = Integer.parseInt(muazzin);
        selectedMuaazinValue = muazzinId;

        muazzinMp3Dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Select muazzin")
                .setSingleChoiceItems(getResources().getStringArray(R.array.array_muazzin_entries), muazzinId
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int item) {

                                // A tap records the index and plays the short clip whose Uri
                                // CariMasjidConstants.getMuazzinShort returns for that index.
                                String[] muazname = getResources().getStringArray(R.array.array_muazzin_entries);
                                selectedMuazzinName = muazname[item];
                                selectedMuaazinValue = item;

                                Uri uri=CariMasjidConstants.getMuazzinShort(item,ctx);

                                try {

                                    // MediaPlayer.create returns a new, already prepared player,
                                    // which replaces mp, so the earlier instance is released.
                                    mp.release();
                                    mp = MediaPlayer.create(ctx, uri);
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK saves even without a tap, storing the index the dialog opened with.
                        // Example: index 2 stores "Muazzin : " plus entry 2 under "<key>_desc" and
                        // "2" under "<key>_value".
                        stopMusic();

                        //simpan pencapaian ke dalam sharedPreferences
                        sharedPreferences.edit()
                                .putString(currentMuazzinChk.getKey()+"_desc", getMuazzinSummary(selectedMuaazinValue))
                                .putString(currentMuazzinChk.getKey() + "_value", Integer.toString(selectedMuaazinValue))
                                .apply();

                        currentMuazzinChk.setSummary(getMuazzinSummary(selectedMuaazinValue));

                        //hapuskan instance dialog yang wujud
                        dialog.dismiss();
                        muazzinMp3Dialog=null;
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel stores nothing; the next open reads the stored index again.
                        stopMusic();

                        //hapuskan instance dialog yang wujud
                        dialog.dismiss();
                        muazzinMp3Dialog=null;
                    }
                })
                .create();
        muazzinMp3Dialog.show();
    }

    /**
     * get index of the muazzin selected by user
     * @param ctx - context
     * @param currentKey - muazzin preference key
     * @return selected muazzin index as string, "0" if none
     */
    private String getMuazzinSelected(Context ctx, String currentKey) {

        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(currentKey + "_value", "0");
    }

    /**
     * enable/disable azan type selection
     * @param prefKey - azan_subuh/azan_zohor/azan_asar/azan_maghrib/azan_isya
     * @param enabled - enable value
     */
    private void ToggleAzanType(String prefKey, boolean enabled) {

        // Only the five "azan_<time>" keys match; any other key leaves every list as it is.
        if(prefKey.equals("azan_subuh")){
            mRemSubuhList.setEnabled(enabled);
        } else if(prefKey.equals("azan_zohor")){
            mRemZohorList.setEnabled(enabled);
        } else if(prefKey.equals("azan_asar")){
            mRemAsarList.setEnabled(enabled);
        } else if(prefKey.equals("azan_maghrib")){
            mRemMaghribList.setEnabled(enabled);
        } else if(prefKey.equals("azan_isya")){
            mRemIsyakList.setEnabled(enabled);
        }
    }

    /**
     * return muazzin summary text
     * @param index - muazzin index
     * @return "Muazzin : " followed by the muazzin name
     */
    private String getMuazzinSummary(int index){
        // The index must lie within R.array.array_muazzin_entries; init passes 0 when no summary
        // is stored.
        String text="Muazzin : ";
        text+=getResources().getStringArray(R.array.array_muazzin_entries)[index];
        return text;
    }

    /**
     * stop mp3
     */
    private void stopMusic(){
        // Stops playback only; the player is kept for the next preview, which resets or replaces
        // it.
        if(mp!=null)
            mp.stop();
    }

}
