/*
 * Runs the main prayer-times screen. It reads today's row for the saved area code from the SolatDB
 * table waktusolatbrunei, shows the eight times, works out which period the clock is in, and saves
 * that period as curwaktu and nextwaktu in default SharedPreferences. Most state lives in those
 * preferences: first-run dialogs chain negeri, kawasan and tempat choices into keys such as
 * kod_kawasan and tempat_gps, and other screens leave one-shot task flags that onResume reads and
 * clears. Timetable and sync requests start through CommunicationUtil, and myReceiver (registered
 * in onResume, unregistered in onPause) reacts to UPDATE_UI broadcasts by reloading and redrawing.
 * Location requests go through LocationRepository as Rx subscriptions collected in mSubscription;
 * their errors lead to a permission request, a resolution dialog or location settings, and the
 * answers come back to onActivityResult or onRequestPermissionsResult.
 */
package com.pelrivex.waktusolatbrunei;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.pelrivex.waktusolatbrunei.rx.HiddenPreferences;
import com.pelrivex.waktusolatbrunei.rx.LocationDisabledException;
import com.pelrivex.waktusolatbrunei.rx.LocationPreferences;
import com.pelrivex.waktusolatbrunei.rx.LocationRepository;
import com.pelrivex.waktusolatbrunei.rx.LocationService;
import com.pelrivex.waktusolatbrunei.rx.LocationTimeoutException;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SolatMainActivity extends BaseCompatActivity {

	private static final String TAG = "waktusolat";
	private int BNN = 0;

	private static PendingIntent pendingAlarm;

	static final int pick_kawasan_request = 0;
	static final int pick_calendar_request = 1;

	TextView txtGreg;

	private TextView imsak_time;
	private TextView subuh_time;
	private TextView syuruk_time;
	private TextView dhuha_time;
	private TextView zohor_time;
	private TextView asar_time;
	private TextView maghrib_time;
	private TextView isya_time;
	private TextView txtWeekDay;
	private TextView txtDate;
	private TextView txtCityName;
	private TextView txtWeekDayShare;
	private TextView textTimeSubuhShare;
	private TextView textTimeZohorShare;
	private TextView textTimeAsarShare;
	private TextView textTimeMaghribShare;
	private TextView textTimeIsyakShare;
	private TextView txtHijriShare;

	private GridView gridView;
	private CustomGridViewAdapter customGridAdapter;
	private ArrayList<Item> gridArray = new ArrayList<Item>();

	private ImageButton btnShare;
	private Button btnBack;

	private TextView textLogo;
	private ImageView imageCompass;
	private SolatCompass compass;

	/**
	 * Set while a timetable fetch or location refresh is running (clearText,
	 * LocationInfoTask.onPreExecute). While it is true, onCreate, onResume and updateUse24jam skip
	 * updateview, so the "Updating..." placeholder is not redrawn over. It is cleared by a
	 * successful updateview, by LocationInfoTask.onPostExecute, by the "updating" broadcast keys,
	 * and when updateview finds no row and no network.
	 */
	public boolean isUpdating = false;

	/**
	 * Index into gridArray of the menu item last tapped, or -1. A tap only closes the sliding
	 * menu; the OnClosedListener in setMenuPrefs launches the item and puts this back to -1, so a
	 * close without a tap launches nothing.
	 */
	private int gridPosition = -1;

	private CountDownTimer cdTimer;
	private CountDownTimer cdTimerLocation;

	private int retryCount = 0;
	private String dateType = "Hijri";

	private boolean use24jam = false;
	private boolean syncHijri = false;
	private boolean useAntiClock = false;

	private String currentDirection = "0:0:0";
	private boolean isSensorWorking = false;

	HashMap<String, String> waktunames;
	/**
	 * Times from today's row that getWaktusFromDb had to reshape, keyed by the database column
	 * name; updateTimeFormatInDb writes each entry back to that column of the same row.
	 */
	HashMap<String, String> waktus;
	private SlidingMenu menuPrefs;

	/**
	 * tempats and tempats_gps are parallel arrays split on ", " from one kawasan's names and its
	 * GPS strings; the tempat handlers read the same index from both, so the two strings must list
	 * the same number of parts in the same order.
	 */
	private String[] tempats;
	private String[] tempats_gps;

	/**
	 * The dialog handles also act as state: updateview returns early while negeriDialog,
	 * kawasanDialog or tempatDialog2 is set, and onCreate only checks for timetable updates when
	 * all four are null. Every handler therefore nulls its handle once a choice is made.
	 */
	private AlertDialog tempatDialog;
	private AlertDialog negeriDialog;
	private AlertDialog kawasanDialog;
	private AlertDialog tempatDialog2;

	private RelativeLayout layout_network;

	private Location locc;
	private AlertDialog ad;
	boolean networkResult = false;
	boolean running = false;
	private RelativeLayout layout_search_location;
	private boolean isInit = true;
	private float currentDegree = 0f;
	private float currentQiblahDegree = 0f;

	TextView txtDegree;
	private ImageView imgQiblah;

	boolean isMobile = false;
	boolean isWifi = false;
	private float offsetQiblahDegree = 0f;

	private Kiblat mQiblah;
	Context ctx = null;

	private CheckBox chkTravel;
	private Dialog alertDialogLS;

	private LinearLayout layoutSubuhShare;
	private LinearLayout layoutZohorShare;
	private LinearLayout layoutAsarShare;
	private LinearLayout layoutMaghribShare;
	private LinearLayout layoutIsyakShare;
	private LinearLayout layoutWSMShare;
	private SolatDB solatdb;
	private FrameLayout headerLayoutShare;
	private AlertDialog updateDialog;
	private CoordinatorLayout main_coord;
	private AlertDialog xiaomiDialog;
	private BroadcastReceiver localReceiver = null;

	HiddenPreferences mHiddenPreferences = null;
	LocationRepository mLocationRepository = null;
	/**
	 * Holds the running location subscriptions; each location method adds its subscription here,
	 * and clearSubscriptions empties it after a result or error and on destroy.
	 */
	private CompositeSubscription mSubscription = new CompositeSubscription();
	/**
	 * Set by setErrorFlags from the last location error. The disabled-location exception is kept
	 * so its status can supply a resolution IntentSender.
	 */
	private boolean mPermissionError = false;
	private boolean mLocationError = false;
	private LocationDisabledException mLocationDisabledException;

	/**
	 * Request codes that let onActivityResult pick out the results it handles; location settings
	 * and the resolution dialog share the same handling there.
	 */
	private final int DEFAULT_LOCATION_REQUEST_CODE = 4079;
	private final int DEFAULT_PERMISSIONS_REQUEST_CODE = 4857;
	private final int DEFAULT_RESOLUTION_REQUEST_CODE = 2540;

	/**
	 * Chooses a layout by device model, then builds views, menu and defaults before anything reads
	 * them: findViews must run before setSettings, which touches chkTravel, and before the compass
	 * is built from txtDegree, imageCompass and imgQiblah. With no negeri, kawasan and tempat
	 * saved it opens the first-run negeri dialog; otherwise it loads today's times, schedules the
	 * alarms and sends the device sync.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FirebaseApp.initializeApp(this);

		// Particular Build.MODEL values get their own layout files; every other device uses
		// solat_main.
		if (Build.MODEL.equals("GT-I9205") || Build.MODEL.equals("GT-I9200")) {
			setContentView(R.layout.solat_main_mega);
		} else if (Build.MODEL.contains("Nexus 9")) {
			setContentView(R.layout.solat_main_nexus9);
		} else {
			setContentView(R.layout.solat_main);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The toolbar overflow holds the share actions handled in onOptionsItemSelected, so its
		// icon is replaced with a share icon.
		final Drawable overflowIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_share_white);
		toolbar.setOverflowIcon(overflowIcon);

		// Show menu icon
		final ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
		}

		if (toolbar != null) {
			toolbar.setNavigationIcon(R.drawable.ic_drawer);
			// show the menu when clicking on the menu icon
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					menuPrefs.showMenu();
				}
			});
		}

		waktunames = new HashMap<String, String>();
		waktus = new HashMap<String, String>();

		ctx = getApplicationContext();

		// Created before the location methods can run, since getTravelLoc, getAutoLoc and
		// getLocAndPromptAutoStart all subscribe through mLocationRepository; onResume rebuilds
		// both if they are null.
		mHiddenPreferences = new HiddenPreferences(ctx);
		mLocationRepository = new LocationRepository(ctx, mHiddenPreferences);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		// Order matters: views first, then the sliding menu, then defaults that touch chkTravel,
		// then gridArray, and only then the grid adapter, which needs both menuPrefs and a filled
		// gridArray.
		findViews();
		setMenuPrefs();
		setSettings();
		setGridIcons();
		addItemsRunTime(menuPrefs);

		// initialize and set the compass image
		compass = new SolatCompass(this, currentQiblahDegree, offsetQiblahDegree, txtDegree);
		compass.arrowView = imageCompass;
		compass.arrowKiblatView = imgQiblah;
		// Read by checkKiblat to choose between showing the qiblah arrow and the one-time "not
		// supported" Snackbar; onResume checks it again.
		isSensorWorking = compass.isSensorAvailable();

		// Hidden until checkKiblat finds a usable angle and a working sensor.
		imgQiblah.setVisibility(View.INVISIBLE);

		use24jam = PrefsMenu.is24jam(ctx);
		syncHijri = PrefsMenu.isSyncHijri(ctx);
		useAntiClock = PrefsMenu.isAntiClock(ctx);

		updateUseAntiClock(useAntiClock);

		String negeri_selected = prefs.getString("negeri", "");
		String kawasan_selected = prefs.getString("kawasan", "");
		String tempat_selected = prefs.getString("tempat", "");

		// All three empty means no region was ever chosen, so the selection chain starts;
		// otherwise today's times are loaded and shown.
		if (negeri_selected.isEmpty() && kawasan_selected.isEmpty() && tempat_selected.isEmpty()) {
			openNegeriDialog();
		} else {
			init();
			if (!isUpdating) {
				updateview();
			}
			createService();
			setLotame();
		}

		// Refreshes the home-screen widget on every create, whether or not a region is saved yet.
		CariMasjidConstants.UpdateWidgetTask(ctx);

		// seterusnya kita x-cek adakah perlu kemaskini jadual
		if (negeriDialog == null && kawasanDialog == null && tempatDialog == null && tempatDialog2 == null) {

			if (CariMasjidConstants.isNetworkAvailable(ctx)) {

				String country = prefs.getString("country", "brunei");
				CommunicationUtil.getAppUpdate(ctx);

				if (syncHijri) {
					CommunicationUtil.getSyncHijri(country, ctx);
				} else {
					CommunicationUtil.getSyncDB(country, ctx);
				}

				checkNextMonth(ctx);

			}
		}


		// Only created here; onResume registers it and onPause unregisters it, so broadcasts are
		// handled only while the screen is in the foreground.
		localReceiver = new myReceiver(this);


	}

	/**
	 * Receives the UPDATE_UI broadcast and acts on its "key" extra. "updating" and
	 * "updatinginitupdateview" both clear isUpdating and reload today's row before redrawing;
	 * "updateview" only redraws; "checkupdate" passes the "version" extra to checkUpdate;
	 * "synchijri" redraws the Islamic date and refreshes the widget; "travelinfo" resyncs the
	 * travel checkbox. It keeps the activity it was built with and calls its methods directly.
	 */
	class myReceiver extends BroadcastReceiver {

		SolatMainActivity main = null;

		myReceiver(SolatMainActivity main) {
			this.main = main;
		}

		@Override
		public void onReceive(Context ctx, Intent intent) {

			if (intent != null) {
				if (intent.getAction().equals("com.pelrivex.waktusolatbrunei.UPDATE_UI")) {
					String key_update = intent.getStringExtra("key");
					if (key_update.equals("updateview")) {
                        this.main.updateview();
                    } else if (key_update.equals("updating")) {

						// isUpdating is cleared first because updateview does not refuse to run
						// when it is set, but callers elsewhere check it; init then reloads and
						// reshapes today's row before updateview draws it.
						this.main.isUpdating = false;
						this.main.init();
						this.main.updateview();
					} else if (key_update.equals("checkupdate")) {

						String version = intent.getStringExtra("version");
						this.main.checkUpdate(version);

					} else if (key_update.equals("synchijri")) {
						this.main.doSyncHijriResult();
						CariMasjidConstants.UpdateWidgetTask(getApplicationContext());

					} else if (key_update.equals("updatinginitupdateview")) {
                        this.main.isUpdating = false;
                        this.main.init();
                        this.main.updateview();
                    } else if (key_update.equals("travelinfo")) {
                        this.main.setTravelInfo();
                    }

				}
			}
		}
	}

	/**
	 * Binds gridArray, already filled by setGridIcons, to the grid inside the sliding menu's
	 * layout. A tap records its position and closes the menu, leaving the launch to the
	 * OnClosedListener set in setMenuPrefs, which therefore has to run first.
	 */
	private void addItemsRunTime(final SlidingMenu menuPrefs) {

		gridView = (GridView) menuPrefs.findViewById(R.id.grid_view_settings);

		// A previous adapter is dropped so a repeat call binds a fresh one to the current
		// gridArray.
		if (customGridAdapter != null) {
			customGridAdapter = null;
		}

		customGridAdapter = new CustomGridViewAdapter(this, R.layout.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				gridPosition = position;
				menuPrefs.showContent();
			}
		});
	}

	/**
	 * Back first closes the sliding menu; with the menu closed the whole task is sent to the
	 * background instead of finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		if (menuPrefs.isMenuShowing()) {
			menuPrefs.showContent();
		} else {
			try {
				moveTaskToBack(true);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
			    e.printStackTrace();
            }
		}
	}

	/**
	 * Returning true keeps the options menu shown exactly as inflated in onCreateOptionsMenu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Runs only with a network connection: it reads the stored country and mobile_device_id and
	 * passes them to CommunicationUtil.syncLotame, using a new random UUID for this call when no
	 * id is stored.
	 */
	private void setLotame() {

		if (CariMasjidConstants.isNetworkAvailable(ctx)) {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			String country = prefs.getString("country", "brunei");

			String mobile_device_id = prefs.getString("mobile_device_id", "");

			if (TextUtils.isEmpty(mobile_device_id)) {
				mobile_device_id = UUID.randomUUID().toString();
			}

			CommunicationUtil.syncLotame(country, mobile_device_id, ctx);

		}
	}

	/**
	 * Builds a left-side sliding menu attached to the activity content, opened by a full-screen
	 * swipe or the navigation icon. Its closed listener is where grid taps actually launch, after
	 * the menu has closed.
	 */
	private void setMenuPrefs() {
		menuPrefs = new SlidingMenu(this);
		menuPrefs.setMode(SlidingMenu.LEFT);
		menuPrefs.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menuPrefs.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menuPrefs.setMenu(R.layout.settings_grid_layout);
		menuPrefs.setShadowWidthRes(R.dimen.shadow_width);
		menuPrefs.setShadowDrawable(R.drawable.shadow);
		menuPrefs.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menuPrefs.setSlidingEnabled(true);
		menuPrefs.setOnClosedListener(new OnClosedListener() {
			@Override
			public void onClosed() {
				if (gridPosition != -1) {
					try {
						// The chosen item's intent gets the source screen name, the stored theme
						// colour strings, the theme id and the Hijri offset as extras; a failed
						// launch is only logged, and gridPosition is reset either way.
						Intent intent = gridArray.get(gridPosition).getIntent();
						intent.putExtra("sourceActivity", "waktusolat");

						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
						String headerColor = settings.getString("preference_theme_value", "");
						String backColor = settings.getString("preference_theme_desc", "");

						int theme = PrefsMenu.getTheme(ctx);
						int offset = PrefsMenu.getHijriOffset(ctx);

						intent.putExtra("headerColor", headerColor);
						intent.putExtra("backColor", backColor);

						intent.putExtra("themeColor", theme);
						intent.putExtra("offset", offset);

						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
					    e.printStackTrace();
                    }

					gridPosition = -1;
				}
			}
		});
		// Starts with the content showing and the menu closed.
		menuPrefs.showContent();
	}

	/**
	 * Seeds missing preference defaults each time the screen is created: country "brunei", a
	 * 5-minute reminder with its "5 minutes" label for each of the five prayers, and the provider
	 * key. It also renames the Indonesian negeri "Jakarta Raya" to "Jakarta", switches auto
	 * location on when travel mode is on, and sets chkTravel to match the stored travel flag.
	 */
	private void setSettings() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		String country = prefs.getString("country", "");

		if (country.isEmpty()) {
			prefs.edit().putString("country", "brunei").apply();
		}

		if (country.toLowerCase().equals("indonesia")) {

			String negeri = prefs.getString("negeri", "");

			// A saved Indonesian negeri of "Jakarta Raya" is rewritten as "Jakarta"; any other
			// value is kept.
			if (!negeri.isEmpty() && negeri.equals("Jakarta Raya")) {
				prefs.edit().putString("negeri", "Jakarta").apply();
			}

		}

		String subuh_time = prefs.getString("reminder_subuh", "");

		// An empty value means the reminder was never set, so the value "5" and its label are
		// written together in one edit.
		if (subuh_time.isEmpty()) {
			prefs.edit().putString("reminder_subuh_desc", "5 minutes").putString("reminder_subuh", "5").apply();
		}

		String zohor_time = prefs.getString("reminder_zohor", "");

		if (zohor_time.isEmpty()) {
			prefs.edit().putString("reminder_zohor_desc", "5 minutes").putString("reminder_zohor", "5").apply();
		}

		// Asar

		String asar_time = prefs.getString("reminder_asar", "");

		if (asar_time.isEmpty()) {
			prefs.edit().putString("reminder_asar_desc", "5 minutes").putString("reminder_asar", "5").apply();
		}

		// Maghrib
		String maghrib_time = prefs.getString("reminder_maghrib", "");

		if (maghrib_time.isEmpty()) {
			prefs.edit().putString("reminder_maghrib_desc", "5 minutes").putString("reminder_maghrib", "5").apply();
		}

		// Isya'

		String isya_time = prefs.getString("reminder_isya", "");

		if (isya_time.isEmpty()) {
			prefs.edit().putString("reminder_isya_desc", "5 minutes").putString("reminder_isya", "5").apply();
		}

		String provider = prefs.getString("key_provider_selected", "");

		if (provider.isEmpty()) {
			// The default provider comes from the key_JAKIM string resource and is only written
			// when no provider is stored.
			prefs.edit().putString("key_provider_selected", getResources().getString(R.string.key_JAKIM)).apply();
		}

		boolean isAuto = prefs.getBoolean(ctx.getString(R.string.preference_auto_location), true);
		boolean isTravel = PrefsLocation.getTravel(ctx);

		// Travel mode relies on automatic location, so a stored manual setting is overridden while
		// travel is on.
		if (isTravel && !isAuto) {
			prefs.edit().putBoolean(ctx.getString(R.string.preference_auto_location), true).apply();
		}

		if (isTravel) {
			// Wherever chkTravel is set from code, its listener is removed first, the check state
			// is set, and setTravelOnClick installs a new listener afterwards.
			chkTravel.setOnClickListener(null);
			chkTravel.setChecked(true);
			setTravelOnClick();
		} else {
			chkTravel.setOnClickListener(null);
			chkTravel.setChecked(false);
			setTravelOnClick();
		}
	}

	/**
	 * Called for the "travelinfo" broadcast; it reads the stored travel flag and applies it to
	 * chkTravel with the same remove-set-reattach steps as setSettings.
	 */
	public void setTravelInfo() {

		boolean isTravel = PrefsLocation.getTravel(ctx);

		if (isTravel) {
			chkTravel.setOnClickListener(null);
			chkTravel.setChecked(true);
			setTravelOnClick();
		} else {
			chkTravel.setOnClickListener(null);
			chkTravel.setChecked(false);
			setTravelOnClick();
		}
	}

	/**
	 * Reloads and reshapes today's times, writes the reshaped values back, then recomputes the
	 * qiblah; callers run updateview themselves afterwards to draw the result.
	 */
	public void init() {
		isInit = true;
		getWaktusFromDb();
		updateTimeFormatInDb();
		drawKiblat();
	}

	/**
	 * Parses the latitude and longitude strings, adds the magnetic declination to the Kiblat
	 * angle, and keeps the result only when it is neither 0 nor 360. The offset is the rest of the
	 * circle: a qibla of 292.5 gives an offset of 67.5. Both values go into the compass fields
	 * before checkKiblat decides what to show; empty strings leave everything unchanged.
	 */
	private void runQiblahFromGps(String latitude, String longitude) {
		if (!latitude.isEmpty() && !longitude.isEmpty()) {
			mQiblah = new Kiblat(Double.parseDouble(latitude), Double.parseDouble(longitude));
			float qibla = mQiblah.getQiblahAngle() + mQiblah.getDeclination();
			if (qibla != 0.0f && qibla != 360.0f) {
				currentQiblahDegree = qibla;
				offsetQiblahDegree = 360.f - currentQiblahDegree;
				compass.currentKiblatAzimuth = currentQiblahDegree;
				compass.offsetKiblatAzimuth = offsetQiblahDegree;

				checkKiblat();
			}
		}
	}

	/**
	 * Shown by checkUpdate when a newer version is reported. OK opens the app's store page through
	 * a market: URI and Cancel just closes; both clear updateDialog.
	 */
	public void showUpdateAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Waktu Solat Update");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("New version available for updates. Do you want to update now?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelrivex.waktusolatbrunei"));
					startActivity(i);
				} catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
				    e.printStackTrace();
                }
				updateDialog = null;

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				updateDialog = null;

			}
		});
		updateDialog = builder.show();
	}

	/**
	 * Registers the compass's sensor listeners each time the screen becomes visible; a failure
	 * there is logged and the screen carries on without the compass.
	 */
	@Override
	public void onStart() {
		super.onStart();

		try {

			// for the system's orientation sensor registered listeners
			compass.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the compass listeners and dismisses and nulls all four selection dialogs. If the
	 * region is still unset when the screen comes back, onResume opens the chain again from the
	 * negeri dialog.
	 */
	@Override
	public void onStop() {
		super.onStop();

		try {

			// to stop the listener and save battery
			compass.stop();

			if (tempatDialog != null) {
				tempatDialog.dismiss();
				tempatDialog = null;
			}
			if (tempatDialog2 != null) {
				tempatDialog2.dismiss();
				tempatDialog2 = null;
			}
			if (negeriDialog != null) {
				negeriDialog.dismiss();
				negeriDialog = null;
			}
			if (kawasanDialog != null) {
				kawasanDialog.dismiss();
				kawasanDialog = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the Rx location subscriptions so no location callback runs against this finished
	 * activity, then dismisses the same dialogs as onStop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {

			clearSubscriptions();
			Log.d(TAG, "Destroying doalogs.");
			if (tempatDialog != null) {
				tempatDialog.dismiss();
				tempatDialog = null;
			}
			if (tempatDialog2 != null) {
				tempatDialog2.dismiss();
				tempatDialog2 = null;
			}
			if (negeriDialog != null) {
				negeriDialog.dismiss();
				negeriDialog = null;
			}
			if (kawasanDialog != null) {
				kawasanDialog.dismiss();
				kawasanDialog = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Consumes one-shot task flags that other screens leave in preferences, clearing each one
	 * before acting so it runs only once. Night-mode and theme flags recreate the screen; "task"
	 * chooses a timetable refresh, an auto-location request or a Hijri sync; the 24-hour,
	 * anticlockwise, travel, provider and correction flags apply their settings. It also registers
	 * myReceiver, restarts the region chain when nothing is saved, redraws unless updating, and
	 * restarts the compass.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// These are rebuilt if missing, because the location and preference code below reads them
		// before anything else runs.
		if (ctx == null) {
			ctx = getApplicationContext();
		}

		if (mHiddenPreferences == null) {
			mHiddenPreferences = new HiddenPreferences(ctx);
		}

		if (mLocationRepository == null) {
			mLocationRepository = new LocationRepository(ctx, mHiddenPreferences);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		String taskNightMode = prefs.getString("taskNightMode", "");

		// finish followed by startActivity recreates the screen so the new night-mode setting
		// applies to a fresh instance; the rest of onResume still runs in this one.
		if (taskNightMode.equals("updateNightMode")) {
			prefs.edit().putString("taskNightMode", "").apply();
			boolean useAntiClock = prefs.getBoolean("preference_use_anticlock", false);
			updateUseAntiClock(useAntiClock);
			finish();
			startActivity(new Intent(this, getClass()));
		}

		String TaskTheme = prefs.getString("taskTheme", "");
		if (TaskTheme.equals("updateTheme")) {
			prefs.edit().putString("taskTheme", "").apply();
			finish();
			startActivity(new Intent(this, getClass()));
		}

		// Paired with the unregisterReceiver call in onPause.
		registerReceiver(localReceiver, new IntentFilter("com.pelrivex.waktusolatbrunei.UPDATE_UI"));

		String negeri_selected = prefs.getString("negeri", "");
		String kawasan_selected = prefs.getString("kawasan", "");
		String tempat_selected = prefs.getString("tempat", "");

		// No region saved: any half-finished kawasan or tempat dialog is closed and the chain
		// restarts at the negeri dialog.
		if (negeri_selected.isEmpty() && kawasan_selected.isEmpty() && tempat_selected.isEmpty()) {

			if (tempatDialog2 != null) {
				tempatDialog2.dismiss();
				tempatDialog2 = null;
			}
			if (kawasanDialog != null) {
				kawasanDialog.dismiss();
				kawasanDialog = null;
			}
			if (negeriDialog != null) {
				negeriDialog.dismiss();
				negeriDialog = null;
			}
			openNegeriDialog();
		}

		// Redraws on every resume so the highlighted period follows the clock, unless a fetch is
		// still pending.
		if (!isUpdating) {
			updateview();
		}

		drawKiblat();

		CariMasjidConstants.UpdateWidgetTask(ctx);

		String task = prefs.getString("task", "");
		// "updateJadualByTask" refetches the timetable, "auto_location" requests a location only
		// while auto location is on, "detail_location" is only cleared, and "updateHijri" syncs
		// Hijri dates when that option is on.
		if (task.equals("updateJadualByTask")) {
			prefs.edit().putString("task", "").apply();
			updateJadualByTask();
		} else if (task.equals("auto_location")) {
			prefs.edit().putString("task", "").apply();

			boolean isAuto = PrefsLocation.getAutoLocation(ctx);
			if (isAuto) {
				getAutoLocation();
			}

		} else if (task.equals("detail_location")) {
			prefs.edit().putString("task", "").apply();
		} else if (task.equals("updateHijri")) {
			prefs.edit().putString("task", "").apply();

			if (PrefsMenu.isSyncHijri(ctx)) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
				String country = settings.getString("country", "brunei");
				CommunicationUtil.getSyncHijri(country, ctx);
			}
		}

		String task24jam = prefs.getString("task24jam", "");
		// The new 24-hour setting is read from preference_use_24jam and applied through
		// updateUse24jam, which redraws and updates the widget.
		if (task24jam.equals("updateUse24jam")) {
			prefs.edit().putString("task24jam", "").apply();
			boolean use24jam = prefs.getBoolean("preference_use_24jam", false);
			updateUse24jam(use24jam);
		}

		String taskAntiClock = prefs.getString("taskAntiClock", "");
		if (taskAntiClock.equals("updateUseAntiClock")) {
			prefs.edit().putString("taskAntiClock", "").apply();
			boolean useAntiClock = prefs.getBoolean("preference_use_anticlock", false);
			updateUseAntiClock(useAntiClock);
		}

		String taskTravel = prefs.getString("taskTravel", "");
		if (taskTravel.equals("travel")) {
			prefs.edit().putString("taskTravel", "").apply();

			// Travel turned on: auto location is forced on if it was off (which also starts a
			// location request), and the checkbox is checked if it is not. Travel turned off: the
			// checkbox is unchecked. In both cases LocationInfoTask then refreshes the location
			// when online.
			boolean isTravel = PrefsLocation.getTravel(ctx);

			if (isTravel) {
				boolean isAuto = prefs.getBoolean(ctx.getString(R.string.preference_auto_location), true);
				if (!isAuto) {
					prefs.edit().putBoolean(ctx.getString(R.string.preference_auto_location), true).apply();
					getAutoLocation();
				}
				if (!chkTravel.isChecked()) {
					chkTravel.setOnClickListener(null);
					chkTravel.setChecked(true);
					setTravelOnClick();
				}
			} else {
				if (chkTravel.isChecked()) {
					chkTravel.setOnClickListener(null);
					chkTravel.setChecked(false);
					setTravelOnClick();
				}
			}

			if (CariMasjidConstants.isNetworkAvailable(ctx)) {
				LocationInfoTask lInfo = new LocationInfoTask(this);
				lInfo.execute();
			}

		}

		String taskProvider = prefs.getString("task_provider", "");

		// A changed provider or a changed correction both trigger a forced location request;
		// task_correction is only looked at when task_provider is empty.
		if (!taskProvider.isEmpty()) {
			prefs.edit().putString("task_provider", "").apply();
			getAutoLoc(true);
		} else {
			String taskCorrection = prefs.getString("task_correction", "");
			if (!taskCorrection.isEmpty()) {
				prefs.edit().putString("task_correction", "").apply();
				getAutoLoc(true);
			}
		}

		// stop then start re-registers the sensor listeners, and sensor availability is checked
		// again.
		try {
			compass.stop();
			compass.start();

			isSensorWorking = compass.isSensorAvailable();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does no work in the background. onPreExecute blanks the times and sets isUpdating on the
	 * main thread; onPostExecute, also on the main thread, forces auto location on and starts a
	 * location request, whose fix later arrives through getAutoLoc's subscription.
	 */
	private class LocationInfoTask extends AsyncTask<Void, Void, Void> {
		Context context;

		public LocationInfoTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			txtWeekDay.setText("Updating...");
			imsak_time.setText("");
			subuh_time.setText("");
			syuruk_time.setText("");
			dhuha_time.setText("");
			zohor_time.setText("");
			asar_time.setText("");
			maghrib_time.setText("");
			isya_time.setText("");
			isUpdating = true;
		}

		@Override
		protected void onPostExecute(Void nothing) {
			startLocationServices();
			isUpdating = false;
		}

		@Override
		protected Void doInBackground(Void... args0) {

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Chooses between the night theme and the user's theme from nightMode and the time of day.
	 * Between syuruk and maghrib, mode 2 keeps the night theme while modes 0 and 1 restore the
	 * user's theme; outside that window, modes 0 and 2 switch to night and mode 1 restores the
	 * user's theme. ThemeManager.changeToTheme is called only when the current theme disagrees
	 * with the chosen one.
	 */
	private void checkNight() {
		int setThemeColor = PrefsMenu.getTheme(getApplicationContext());
		int checkTheme = getThemeId();

		int nightMode = PrefsMenu.nightMode(getApplicationContext());
		if (!CariMasjidConstants.maghribPassed(getApplicationContext()) && CariMasjidConstants.syurukPassed(getApplicationContext())) {
			if (!CariMasjidConstants.maghribPassed(getApplicationContext()) && CariMasjidConstants.syurukPassed(getApplicationContext())) {

				if (nightMode == 0) {
					if (R.style.AppThemeNight == checkTheme) {
						ThemeManager.changeToTheme(this, setThemeColor);
					}
				} else if (nightMode == 2) {
					if (R.style.AppThemeNight != checkTheme) {
						ThemeManager.changeToTheme(this, CariMasjidConstants.THEME_NIGHT);
					}
				} else if (nightMode == 1) {
					if (R.style.AppThemeNight == checkTheme) {
						ThemeManager.changeToTheme(this, setThemeColor);
					}
				}

			}
		} else {
			if (nightMode == 0) {
				if (R.style.AppThemeNight != checkTheme) {
					ThemeManager.changeToTheme(this, CariMasjidConstants.THEME_NIGHT);
				}
			} else if (nightMode == 2) {
				if (R.style.AppThemeNight != checkTheme) {
					ThemeManager.changeToTheme(this, CariMasjidConstants.THEME_NIGHT);
				}
			} else if (nightMode == 1) {
				if (R.style.AppThemeNight == checkTheme) {
					ThemeManager.changeToTheme(this, setThemeColor);
				}
			}
		}

	}

	/**
	 * Calls Context.getThemeResId by reflection to find the theme resource now applied. Any
	 * failure returns 0; resource ids are never 0, so checkNight then treats the current theme as
	 * not the night theme.
	 */
	int getThemeId() {
		Class<?> c = Context.class;
		Method m;
		try {
			m = c.getMethod("getThemeResId");
			m.setAccessible(true);
			return (Integer) m.invoke(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Stops the compass to release the sensors and unregisters myReceiver. unregisterReceiver
	 * throws IllegalArgumentException when the receiver is not registered, and the empty catch
	 * absorbs that.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			compass.stop();
		} catch (Exception e) {
            e.printStackTrace();
        }
		try {
			if (localReceiver != null) {
				unregisterReceiver(localReceiver);
			}
		} catch (Exception ex) {
		}

	}

	// Admob

	@Override
	protected void updateAds(boolean show) {
		if (show) {
			showAds();
		}
	}

	// Compass

	private void checkKiblat() {
		if (currentQiblahDegree != 0f && offsetQiblahDegree != 360.f && offsetQiblahDegree != 0f) {

			if (isSensorWorking) {
				imgQiblah.setVisibility(View.VISIBLE);
				txtDegree.setVisibility(View.VISIBLE);
			} else {
				imgQiblah.setVisibility(View.INVISIBLE);
				txtDegree.setVisibility(View.INVISIBLE);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
				boolean isShowWarningCompass = prefs.getBoolean("isShowWarningCompass", false);
				if (!isShowWarningCompass) {
					try {
						Snackbar.make(main_coord, "Compass is not supported in your device. Kiblat disabled.", Snackbar.LENGTH_LONG).show();
					} catch (Exception ex) {
					}
					prefs.edit().putBoolean("isShowWarningCompass", true).apply();
				}
			}
		} else {
			imgQiblah.setVisibility(View.INVISIBLE);
			txtDegree.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Checking the travel box first requires a location fix; the confirmation dialog appears only
	 * after getTravelLoc succeeds.
	 */
	private void OnTravelClick() {
		getTravelLoc(true);
	}

	/**
	 * Confirmation for turning travel mode on. OK stores preference_travel and request_travel and
	 * runs LocationInfoTask to fetch a location; Cancel unchecks the box. The dialog cannot be
	 * cancelled, so one of the two buttons decides, and alertDialogLS keeps only one travel dialog
	 * open at a time.
	 */
	private void showTravelOnAlert() {

		if (alertDialogLS != null) {
			alertDialogLS.dismiss();
			alertDialogLS = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Travelling Alert");
		builder.setMessage("Turn ON this feature only when you travel outside Malaysia, Brunei, Singapore and Indonesia. \n\nClick OK to proceed.");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("preference_travel", true).putBoolean("request_travel", true).apply();

					LocationInfoTask lInfo = new LocationInfoTask(getApplicationContext());
					lInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					chkTravel.setOnClickListener(null);
					chkTravel.setChecked(false);
					setTravelOnClick();
				} catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
			}
		});
		alertDialogLS = builder.create();
		alertDialogLS.setCanceledOnTouchOutside(false);
		alertDialogLS.setCancelable(false);
		alertDialogLS.show();
	}

	/**
	 * Confirmation for turning travel mode off. OK clears preference_travel, sets request_travel,
	 * refreshes the location and leaves the box unchecked; Cancel re-checks the box, undoing the
	 * tap that unchecked it.
	 */
	private void showTravelOffAlert() {

		if (alertDialogLS != null) {
			alertDialogLS.dismiss();
			alertDialogLS = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Travelling Alert");
		builder.setMessage("Are you sure to turn OFF this feature?\n\nClick OK to proceed.");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("preference_travel", false).putBoolean("request_travel", true).apply();

					LocationInfoTask lInfo = new LocationInfoTask(getApplicationContext());
					lInfo.execute();

					chkTravel.setOnClickListener(null);
					chkTravel.setChecked(false);
					setTravelOnClick();
				} catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					chkTravel.setOnClickListener(null);
					chkTravel.setChecked(true);
					setTravelOnClick();
				} catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
			}
		});
		alertDialogLS = builder.create();
		alertDialogLS.setCanceledOnTouchOutside(false);
		alertDialogLS.setCancelable(false);
		alertDialogLS.show();
	}

	// Auto Location

	private void startLocationServices() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		boolean isAuto = prefs.getBoolean(ctx.getString(R.string.preference_auto_location), true);

		if (!isAuto) {
			prefs.edit().putBoolean(ctx.getString(R.string.preference_auto_location), true).apply();
		}

		getAutoLocation();
	}

	/**
	 * Starts a forced location request and returns true straight away; the fix itself arrives
	 * later through the subscription.
	 */
	private boolean getAutoLocation() {
		getAutoLoc(true);
		return true;
	}

	/* End auto location */

	private void findViews() {

		imsak_time = (TextView) findViewById(R.id.imsak_time);
		subuh_time = (TextView) findViewById(R.id.subuh_time);
		syuruk_time = (TextView) findViewById(R.id.syuruk_time);
		dhuha_time = (TextView) findViewById(R.id.dhuha_time);
		zohor_time = (TextView) findViewById(R.id.zohor_time);
		asar_time = (TextView) findViewById(R.id.asar_time);
		maghrib_time = (TextView) findViewById(R.id.maghrib_time);
		isya_time = (TextView) findViewById(R.id.isya_time);

		txtCityName = (TextView) findViewById(R.id.txtCityName);

		txtCityName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With auto location on, each tap flips between the plain city name and the
				// detailed one: the name for the new state is saved as city_name, the detail flag
				// is inverted, and the header, share text and widget are refreshed. With auto
				// location off the tap does nothing.
				boolean isAuto = PrefsLocation.getAutoLocation(ctx);
				boolean isDetail = PrefsLocation.getDetailLocation(ctx);
				if (isAuto) {

					try {

						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

						if (isDetail) {
							String city = PrefsLocation.getCity(ctx);
							prefs.edit().putString("city_name", city).apply();
						} else {
							String cityDetail = PrefsLocation.getCityDetail(ctx);
							prefs.edit().putString("city_name", cityDetail).apply();
						}

						PrefsLocation.setDetailLocation(ctx, !isDetail);

						String country = prefs.getString("country", "brunei");

						// The name falls back from city_name to tempat to the country's default
						// kawasan.
						txtCityName.setText("  " + prefs.getString("city_name", prefs.getString("tempat", CariMasjidConstants.getDefaultKawasan(country))).toUpperCase()
								+ "  ");
						txtWeekDayShare.setText(prefs.getString("city_name", prefs.getString("tempat", CariMasjidConstants.getDefaultKawasan(country))).toUpperCase());

						CariMasjidConstants.UpdateWidgetTask(ctx);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		});

		txtWeekDay = (TextView) findViewById(R.id.txtWeekDay);
		txtWeekDay.setText(CariMasjidConstants.getDayName());

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/trajan.ttf");

		txtGreg = (TextView) findViewById(R.id.txtGreg);
		txtGreg.setTypeface(tf);

		txtDate = (TextView) findViewById(R.id.txtDate);
		txtDate.setTypeface(tf);

		// Kiblat
		txtDegree = (TextView) findViewById(R.id.txtDegree);
		txtDegree.setTypeface(tf);

		txtWeekDayShare = (TextView) findViewById(R.id.txtWeekDay_share);
		textTimeSubuhShare = (TextView) findViewById(R.id.textTimeSubuhShare);
		textTimeZohorShare = (TextView) findViewById(R.id.textTimeZohorShare);
		textTimeAsarShare = (TextView) findViewById(R.id.textTimeAsarShare);
		textTimeMaghribShare = (TextView) findViewById(R.id.textTimeMaghribShare);
		textTimeIsyakShare = (TextView) findViewById(R.id.textTimeIsyakShare);
		txtHijriShare = (TextView) findViewById(R.id.txtHijriShare);
		headerLayoutShare = (FrameLayout) findViewById(R.id.headerLayoutShare);
		// Enabled up front so ShareTask can read the header as a bitmap through getDrawingCache.
		headerLayoutShare.setDrawingCacheEnabled(true);

		layoutSubuhShare = (LinearLayout) findViewById(R.id.layoutSubuhShare);
		layoutZohorShare = (LinearLayout) findViewById(R.id.layoutZohorShare);
		layoutAsarShare = (LinearLayout) findViewById(R.id.layoutAsarShare);
		layoutMaghribShare = (LinearLayout) findViewById(R.id.layoutMaghribShare);
		layoutIsyakShare = (LinearLayout) findViewById(R.id.layoutIsyakShare);
		layoutWSMShare = (LinearLayout) findViewById(R.id.layoutWSMShare);

		// kiblat
		imageCompass = (ImageView) findViewById(R.id.imgCompass);
		imgQiblah = (ImageView) findViewById(R.id.imgQiblah);

		layout_network = (RelativeLayout) findViewById(R.id.h_linear_layout_network_main);
		layout_search_location = (RelativeLayout) findViewById(R.id.layout_search_location);
		chkTravel = (CheckBox) findViewById(R.id.chk_travel);

		setTravelOnClick();

		main_coord = (CoordinatorLayout) findViewById(R.id.main_coord);

	}

	/**
	 * Replaces any previous listener: checking the box starts the location-gated turn-on flow,
	 * unchecking shows the turn-off confirmation.
	 */
	private void setTravelOnClick() {
		chkTravel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					OnTravelClick();
				} else {
					showTravelOffAlert();
				}

			}
		});
	}

	/**
	 * Reads today's row (tarikh as dd-MM-yyyy) for the current area code and puts into waktus only
	 * the values that need reshaping. For imsak, subuh, syuruk and dhuha a two-character hour
	 * loses its first character, so "05:42" becomes "5:42"; for zohor, asar, maghrib and isya a
	 * one-character hour gets 12 added, so "1:05" becomes "13:05". Values already in the target
	 * shape are left out, so updateTimeFormatInDb does not touch them.
	 */
	private void getWaktusFromDb() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		waktus.clear();

		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		solatdb = SolatDB.getInstance(ctx);
		SQLiteDatabase db = solatdb.getReadableDatabase();
		Cursor c = null;

		try {
			String currentTime = (String) DateFormat.format("kk:mm", new java.util.Date());
			String currentDate = (String) DateFormat.format("dd-MM-yyyy", new java.util.Date());

			String kawasan = getkodkawasan();

			// An empty area code, or no row for today, leaves waktus empty.
			if (!TextUtils.isEmpty(kawasan)) {
				String query = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,direction,dhuha from waktusolatbrunei where tarikh=? and kawasan=?";
				c = db.rawQuery(query, new String[] { currentDate, kawasan });

				if (c.getCount() > 0) {
					c.moveToFirst();
					String[] parts = c.getString(0).split(":");
					if (parts[0].length() == 2) {
						waktus.put("imsak", parts[0].substring(1) + ":" + parts[1]);
					}
					String text_subuh = c.getString(1);
					String[] split_subuh = text_subuh.split(":");
					if (split_subuh[0].length() == 2) {
						waktus.put("subuh", split_subuh[0].substring(1) + ":" + split_subuh[1]);
					}

					String text_syuruk = c.getString(2);
					String[] split_syuruk = text_syuruk.split(":");
					if (split_syuruk[0].length() == 2) {
						waktus.put("syuruk", split_syuruk[0].substring(1) + ":" + split_syuruk[1]);
					}

					String dhuha_time = "";

					String country = prefs.getString("country", "brunei");

					// Brunei and Indonesia rows carry their own dhuha column, with "." turned into
					// ":"; for other countries dhuha comes from subuh and syuruk through
					// CariMasjidConstants.getDhuhaTime.
					if (country.equals("brunei") || country.equals("indonesia")) {
						dhuha_time = c.getString(10).replace(".", ":");
					} else {
						dhuha_time = CariMasjidConstants.getDhuhaTime(text_subuh, text_syuruk);
					}

					String[] split_dhuha = dhuha_time.split(":");

					if (split_dhuha[0].length() == 2) {
						waktus.put("dhuha", split_dhuha[0].substring(1) + ":" + split_dhuha[1]);
					}

					// A dhuha value without any ":" is stored whole, with any "." replaced.
					if (split_dhuha.length == 1) {
						waktus.put("dhuha", dhuha_time.replace(".", ":"));
					}

					String text_zohor = c.getString(3);
					String[] split_zohor = text_zohor.split(":");
					if (split_zohor[0].length() == 1) {
						text_zohor = Convert12to24(text_zohor);
						waktus.put("zohor", text_zohor);
					}

					String text_asar = c.getString(4);
					String[] split_asar = text_asar.split(":");
					if (split_asar[0].length() == 1) {
						text_asar = Convert12to24(text_asar);
						waktus.put("asar", text_asar);
					}

					String text_maghrib = c.getString(5);
					String[] split_maghrib = text_maghrib.split(":");
					if (split_maghrib[0].length() == 1) {
						text_maghrib = Convert12to24(text_maghrib);
						waktus.put("maghrib", text_maghrib);
					}

					String text_isya = c.getString(6);
					String[] split_isya = text_isya.split(":");
					if (split_isya[0].length() == 1) {
						text_isya = Convert12to24(text_isya);

						waktus.put("isya", text_isya);
					}
				}
			}

		} catch (Exception e) {
			Log.d(TAG, "Rejectedexception", e);
		} finally {
			// The cursor and the database handle are both closed here, whether or not the read
			// failed.
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Takes tempat_gps, or the country's default from CariMasjidConstants.getTempatGps when none
	 * is stored, in "lat:lon" form. A value that does not split into exactly two parts leaves the
	 * qiblah as it was.
	 */
	private void drawKiblat() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String country = prefs.getString("country", "brunei");

		String tempat_gps = prefs.getString("tempat_gps", "");

		if (tempat_gps.isEmpty()) {
			tempat_gps = CariMasjidConstants.getTempatGps(country, ctx);
		}

		// Kiblat
		String[] gps = tempat_gps.split(":");
		if (gps.length == 2) {
			runQiblahFromGps(gps[0], gps[1]);
		}

	}

	/**
	 * Writes each reshaped waktus entry back to today's row, one update per key, so the next read
	 * already finds the new shape and getWaktusFromDb skips it. Does nothing when waktus is empty
	 * or no area code is stored.
	 */
	private void updateTimeFormatInDb() {

		if (waktus.size() > 0) {
			solatdb = SolatDB.getInstance(ctx);
			SQLiteDatabase db = solatdb.getWritableDatabase();
			try {

				String currentDate = (String) DateFormat.format("dd-MM-yyyy", new java.util.Date());

				String kawasan = getkodkawasan();

				if (!TextUtils.isEmpty(kawasan)) {

					for (String key : waktus.keySet()) {
						String value = waktus.get(key);
						ContentValues values = new ContentValues();
						values.put(key, value);
						db.update("waktusolatbrunei", values, "tarikh=? AND kawasan=?", new String[] { currentDate, kawasan });
					}

				}

			} catch (Exception e) {
				Log.d(TAG, "Rejectedexception", e);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Handler for the openTempatDialog list: it stores the chosen name and GPS as tempat,
	 * tempat_gps and city_name together with the index keys, then redraws the qiblah and requests
	 * a location. Unlike selecttempat2 it leaves kod_kawasan as it is.
	 */
	private void selecttempat(int pos) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);

		String kawasan = tempats[pos];
		String kawasan_gps = tempats_gps[pos];

		tempatDialog = null;

		txtCityName.setText(kawasan);

		SharedPreferences.Editor editor = settings.edit();

		// The long negeri_d and kawasan_d selections are copied into the int keys negeri_idx and
		// kawasan_idx next to the tempat index.
		editor.putLong("tempat_d", pos).putLong("tempat_gps_d", pos).putString("tempat", kawasan).putString("tempat_gps", kawasan_gps).putString("city_name", kawasan)
				.putInt("negeri_idx", (int) settings.getLong("negeri_d", 0)).putInt("kawasan_idx", (int) settings.getLong("kawasan_d", 0))
				.putInt("tempat_idx", pos).putInt("tempat_gps_idx", pos).apply();

		drawKiblat();
		getLocAndPromptAutoStart(true);

	}

	/**
	 * The list cannot be dismissed; a choice goes to selecttempat.
	 */
	private void openTempatDialog() {
		tempatDialog = new AlertDialog.Builder(this).setTitle(R.string.select_tempat_default).setItems(tempats, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				selecttempat(item);
			}
		}).create();
		tempatDialog.setCancelable(false);
		tempatDialog.show();
	}

	/**
	 * Redraws the date headers, the city name and all eight times, then works out the current
	 * period. It returns early while a selection dialog is open, before findViews has set txtGreg,
	 * or when no region is saved. With no row for today it fetches the timetable, or in travel
	 * mode a fresh location, instead of drawing; offline it only clears isUpdating.
	 */
	public void updateview() {

		if (negeriDialog != null || kawasanDialog != null || tempatDialog2 != null) {
			return;
		}

		if (txtGreg == null) {
			return;
		}

		ctx = getApplicationContext();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);

		String negeri_selected = settings.getString("negeri", "");
		String kawasan_selected = settings.getString("kawasan", "");
		String tempat_selected = settings.getString("tempat", "");

		if (negeri_selected.isEmpty() && kawasan_selected.isEmpty() && tempat_selected.isEmpty()) {
			return;
		}

		int offset = 0;

		if (layout_search_location.getVisibility() == View.VISIBLE) {
			layout_search_location.setVisibility(View.GONE);
		}

		boolean isAuto = PrefsLocation.getAutoLocation(ctx);

		offset = PrefsMenu.getHijriOffset(ctx);

		java.util.Date date = new java.util.Date();

		txtGreg.setText(DateFormat.format("d MMMM yyyy", date));

		// hijriDate holds today's Gregorian date as dd-MM-yyyy; it is joined with the Islamic date
		// text for the share header.
		String hijriDate = DateFormat.format("dd-MM-yyyy", new java.util.Date()).toString().toUpperCase();

		// First drawn for today; once the row is read the Islamic date is drawn again, moved
		// forward a day after maghrib.
		txtDate.setText(CariMasjidConstants.getCurrentIslamicDateInTitle(getApplicationContext(), new GregorianCalendar(), offset));
		txtHijriShare.setText(CariMasjidConstants.getDayName().toUpperCase() + " " + hijriDate + " | " + txtDate.getText().toString().toUpperCase());

		txtWeekDay.setText(CariMasjidConstants.getDayName());

		String country = settings.getString("country", "brunei");

		String temp = settings.getString("tempat", "");

		// No tempat yet: a kawasan with several ", "-separated towns needs the selection chain
		// (opened only when the negeri dialog is not already up), while a single-town kawasan is
		// stored as the tempat directly.
		if (temp.isEmpty()) {
			tempats = settings.getString("kawasan", CariMasjidConstants.getDefaultKawasan(country)).split(", ");

			if (tempats.length > 1) {
				if (negeriDialog == null) {
					openNegeriDialog();
				}
			} else {
				settings.edit().putString("tempat", settings.getString("kawasan", CariMasjidConstants.getDefaultKawasan(country))).apply();
				if (isAuto) {
					txtCityName.setText("  " + settings.getString("city_name", settings.getString("tempat", CariMasjidConstants.getDefaultKawasan(country))) + "  ");
					txtWeekDayShare.setText(settings.getString("city_name", settings.getString("tempat", CariMasjidConstants.getDefaultKawasan(country)))
							.toUpperCase());
				} else {
					txtCityName.setText("  " + settings.getString("tempat", CariMasjidConstants.getDefaultKawasan(country)) + "  ");
					txtWeekDayShare.setText(settings.getString("tempat", CariMasjidConstants.getDefaultKawasan(country)).toUpperCase());
				}
			}
		} else {
			if (isAuto) {
				txtCityName.setText("  " + settings.getString("city_name", settings.getString("tempat", CariMasjidConstants.getDefaultKawasan(country))) + "  ");
				txtWeekDayShare.setText(settings.getString("city_name", settings.getString("tempat", CariMasjidConstants.getDefaultKawasan(country))).toUpperCase());
			} else {
				txtCityName.setText("  " + settings.getString("tempat", CariMasjidConstants.getDefaultKawasan(country)) + "  ");
				txtWeekDayShare.setText(settings.getString("tempat", CariMasjidConstants.getDefaultKawasan(country)).toUpperCase());
			}
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		solatdb = SolatDB.getInstance(ctx);
		SQLiteDatabase db = solatdb.getReadableDatabase();
		Cursor c = null;

		try {
			String currentTime = (String) DateFormat.format("kk:mm", new java.util.Date());
			String currentDate = (String) DateFormat.format("dd-MM-yyyy", new java.util.Date());

			String kawasan = getkodkawasan();

			if (!TextUtils.isEmpty(kawasan)) {
				String query = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,direction,dhuha from waktusolatbrunei where tarikh=? and kawasan=?";
				c = db.rawQuery(query, new String[] { currentDate, kawasan });

				if (c.getCount() > 0) {
					c.moveToFirst();
					// The current time is formatted and then parsed with the same HH:mm pattern as
					// the row values, so both land on the same epoch day and compare by clock time
					// alone.
					Date t = dateFormat.parse(currentTime);

					String waktu_imsak = c.getString(0);
					String text_imsak = c.getString(0);

					String waktu_subuh = c.getString(1);
					String text_subuh = c.getString(1);

					String waktu_syuruk = c.getString(2);
					String text_syuruk = c.getString(2);

					String waktu_dhuha = "";
					String text_dhuha = "";

					// Here only Brunei reads the stored dhuha column; other countries compute it
					// from subuh and syuruk.
					if (country.equals("brunei")) {
						waktu_dhuha = c.getString(10).replace(".", ":");
						text_dhuha = c.getString(10).replace(".", ":");
					} else {
						waktu_dhuha = CariMasjidConstants.getDhuhaTime(waktu_subuh, waktu_syuruk);
						text_dhuha = CariMasjidConstants.getDhuhaTime(waktu_subuh, waktu_syuruk);
					}

					String waktu_zohor = c.getString(3);
					String text_zohor = c.getString(3);

					String waktu_asar = c.getString(4);
					String text_asar = c.getString(4);

					String waktu_maghrib = c.getString(5);
					String text_maghrib = c.getString(5);

					String waktu_isya = c.getString(6);
					String text_isya = c.getString(6);

					// imsak
					imsak_time.setText(text_imsak);

					String curWaktu = "";
					String nextWaktu = "";

					boolean is24jam = PrefsMenu.is24jam(ctx);
					boolean isTravel = PrefsLocation.getTravel(ctx);

					// Each period runs from its own time up to, but not including, the next one. A
					// match disables the background of the following period's row and sets
					// curWaktu and nextWaktu; the checks run in day order, so a later match
					// overwrites an earlier one.
					if (t.equals(dateFormat.parseObject(waktu_imsak)) || (t.after(dateFormat.parse(waktu_imsak)) && t.before(dateFormat.parse(waktu_subuh)))) {
						RelativeLayout imsakBg = (RelativeLayout) findViewById(R.id.subuhBg);
						imsakBg.setEnabled(false);
						curWaktu = "imsak";
						nextWaktu = waktu_subuh;
					} else {
						RelativeLayout imsakBg = (RelativeLayout) findViewById(R.id.subuhBg);
						imsakBg.setEnabled(true);
						// Only this first check resets curWaktu and nextWaktu, so they start empty
						// on every pass.
						curWaktu = "";
						nextWaktu = "";
					}

					subuh_time.setText(text_subuh);
					textTimeSubuhShare.setText(text_subuh);

					if (t.equals(dateFormat.parseObject(waktu_subuh)) || (t.after(dateFormat.parse(waktu_subuh)) && t.before(dateFormat.parse(waktu_syuruk)))) {
						RelativeLayout subuhBg = (RelativeLayout) findViewById(R.id.syurukBg);
						subuhBg.setEnabled(false);
						curWaktu = "subuh";
						nextWaktu = waktu_syuruk;
					} else {
						RelativeLayout subuhBg = (RelativeLayout) findViewById(R.id.syurukBg);
						subuhBg.setEnabled(true);
					}

					syuruk_time.setText(text_syuruk);

					if (t.equals(dateFormat.parseObject(waktu_syuruk)) || (t.after(dateFormat.parse(waktu_syuruk)) && t.before(dateFormat.parse(waktu_dhuha)))) {
						RelativeLayout syurukBg = (RelativeLayout) findViewById(R.id.dhuhaBg);
						syurukBg.setEnabled(false);
						curWaktu = "syuruk";
						nextWaktu = waktu_dhuha;
					} else {
						RelativeLayout syurukBg = (RelativeLayout) findViewById(R.id.dhuhaBg);
						syurukBg.setEnabled(true);
					}

					dhuha_time.setText(text_dhuha);

					if (t.equals(dateFormat.parseObject(waktu_dhuha)) || (t.after(dateFormat.parse(waktu_dhuha)) && t.before(dateFormat.parse(waktu_zohor)))) {
						RelativeLayout dhuhaBg = (RelativeLayout) findViewById(R.id.zohorBg);
						dhuhaBg.setEnabled(false);
						curWaktu = "dhuha";
						nextWaktu = waktu_zohor;
					} else {
						RelativeLayout dhuhaBg = (RelativeLayout) findViewById(R.id.zohorBg);
						dhuhaBg.setEnabled(true);
					}

					// In travel mode zohor to isya are shown as stored; otherwise Convert24to12
					// formats them according to the 24-hour setting. Each share field then copies
					// the displayed text.
					if (isTravel) {
						zohor_time.setText(text_zohor);
						asar_time.setText(text_asar);
						maghrib_time.setText(text_maghrib);
						isya_time.setText(text_isya);
					} else {
						zohor_time.setText(CariMasjidConstants.Convert24to12(text_zohor, is24jam));
						asar_time.setText(CariMasjidConstants.Convert24to12(text_asar, is24jam));
						maghrib_time.setText(CariMasjidConstants.Convert24to12(text_maghrib, is24jam));
						isya_time.setText(CariMasjidConstants.Convert24to12(text_isya, is24jam));
					}

					textTimeZohorShare.setText(zohor_time.getText().toString());

					if (t.equals(dateFormat.parseObject(waktu_zohor)) || (t.after(dateFormat.parse(waktu_zohor)) && t.before(dateFormat.parse(waktu_asar)))) {
						RelativeLayout asarBg = (RelativeLayout) findViewById(R.id.asarBg);
						asarBg.setEnabled(false);
						curWaktu = "zohor";
						nextWaktu = waktu_asar;
					} else {
						RelativeLayout asarBg = (RelativeLayout) findViewById(R.id.asarBg);
						asarBg.setEnabled(true);
					}

					textTimeAsarShare.setText(asar_time.getText().toString());

					if (t.equals(dateFormat.parseObject(waktu_asar)) || (t.after(dateFormat.parse(waktu_asar)) && t.before(dateFormat.parse(waktu_maghrib)))) {
						RelativeLayout maghribBg = (RelativeLayout) findViewById(R.id.maghribBg);
						maghribBg.setEnabled(false);
						curWaktu = "asar";
						nextWaktu = waktu_maghrib;
					} else {
						RelativeLayout maghribBg = (RelativeLayout) findViewById(R.id.maghribBg);
						maghribBg.setEnabled(true);
					}

					textTimeMaghribShare.setText(maghrib_time.getText().toString());

					if (t.equals(dateFormat.parseObject(waktu_maghrib)) || (t.after(dateFormat.parse(waktu_maghrib)) && t.before(dateFormat.parse(waktu_isya)))) {
						RelativeLayout isyakBg = (RelativeLayout) findViewById(R.id.isyakBg);
						isyakBg.setEnabled(false);
						curWaktu = "maghrib";
						nextWaktu = waktu_isya;
					} else {
						RelativeLayout isyakBg = (RelativeLayout) findViewById(R.id.isyakBg);
						isyakBg.setEnabled(true);
					}

					textTimeIsyakShare.setText(isya_time.getText().toString());

					// isya runs past midnight until imsak
					if (t.equals(dateFormat.parseObject(waktu_isya)) || t.after(dateFormat.parse(waktu_isya)) || t.before(dateFormat.parse(waktu_imsak))) {
						RelativeLayout imsakBg = (RelativeLayout) findViewById(R.id.imsakBg);
						imsakBg.setEnabled(false);
						curWaktu = "isya";
						nextWaktu = waktu_imsak;
					} else {
						RelativeLayout imsakBg = (RelativeLayout) findViewById(R.id.imsakBg);
						imsakBg.setEnabled(true);
					}

					String curwaktu = settings.getString("curwaktu", "tiada");

					// curwaktu is written only when it changes, while nextwaktu is written on
					// every pass.
					if (!curwaktu.equals(curWaktu)) {
						settings.edit().putString("curwaktu", curWaktu).apply();
					}

					settings.edit().putString("nextwaktu", nextWaktu).apply();

					GregorianCalendar todayg = new GregorianCalendar();

					// After maghrib the Islamic day has already turned, so the calendar passed in
					// is moved forward one day.
					if (CariMasjidConstants.maghribPassed(getApplicationContext())) {
						todayg.add(Calendar.DATE, 1);
					}

					txtDate.setText(CariMasjidConstants.getCurrentIslamicDateInTitle(getApplicationContext(), todayg, offset));
					txtHijriShare.setText(CariMasjidConstants.getDayName().toUpperCase() + " " + hijriDate + " | " + txtDate.getText().toString().toUpperCase());

					// After a successful draw the next alarm and reminder info are refreshed,
					// retries reset and isUpdating cleared; checkNight runs only when no
					// night-mode restart is waiting for onResume.
					CariMasjidConstants.getNextAlarmInfo(getApplicationContext());
					CariMasjidConstants.getNextReminderInfo(getApplicationContext());
					retryCount = 0;
					isUpdating = false;

					String taskNightMode = settings.getString("taskNightMode", "");
					if (taskNightMode.equals("")) {
						checkNight();
					}
				} else {

					// No row for today: with a network it fetches the timetable (or, in travel
					// mode, a new location); without one it just clears isUpdating.
					if (CariMasjidConstants.isNetworkAvailable(ctx)) {
						if (!PrefsLocation.getTravel(ctx)) {
							getJadualSolat(country);
						} else {

							LocationInfoTask lInfo = new LocationInfoTask(this);
							lInfo.execute();

						}
					} else {
						isUpdating = false;
					}

				}
			}

		} catch (Exception e) {
			Log.d(TAG, "Rejectedexception", e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}

		// Any pending location countdown is cancelled once a redraw has run.
		if (cdTimerLocation != null) {
			cdTimerLocation.cancel();
			cdTimerLocation = null;
		}
	}

	/**
	 * Returns the area code that keys the timetable rows. In travel mode, and for any country
	 * outside the four named ones, it is the stored kod_kawasan; for singapore, brunei and
	 * indonesia the country's helper returns it, storing a fixed default region when none is
	 * saved. An empty country is stored as "brunei" first, and an unknown country also starts a
	 * location request.
	 */
	public String getkodkawasan() {
		ctx = getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String country_selected = prefs.getString("country", "");

		if (country_selected.isEmpty()) {
			prefs.edit().putString("country", "brunei").apply();
		}

		String country = prefs.getString("country", "brunei");
		boolean isTravel = PrefsLocation.getTravel(ctx);

		if (isTravel) {
			return prefs.getString("kod_kawasan", "");
		} else {

			if (!country.equals("singapore") && !country.equals("brunei") && !country.equals("indonesia") && !country.equals("malaysia")) {
				getAutoLocation();
			}

			if (country.equals("singapore")) {
				return getkodkawasansingapore();
			} else if (country.equals("brunei")) {
				return getkodkawasanbrunei();
			} else if (country.equals("indonesia")) {
				return getkodkawasanindonesia();
			} else {
				return prefs.getString("kod_kawasan", "");
			}

		}
	}

	/**
	 * When kod_kawasan is empty, one edit stores a fixed default code together with matching
	 * tempat_gps, tempat, kawasan and negeri, so later readers find a consistent region; a stored
	 * code is returned as it is.
	 */
	public String getkodkawasanindonesia() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		String kod_kawasan = prefs.getString("kod_kawasan", "");
		if (kod_kawasan.isEmpty()) {
			kod_kawasan = "308";
			prefs.edit().putString("kod_kawasan", "308").putString("tempat_gps", "-6.180000:106.830000").putString("tempat", "Jakarta").putString("kawasan", "Jakarta")
					.putString("negeri", "Jakarta").apply();
		}
		return kod_kawasan;
	}

	/**
	 * Same seeding rule as getkodkawasanindonesia, with this country's own default values.
	 */
	public String getkodkawasanbrunei() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		String kod_kawasan = prefs.getString("kod_kawasan", "");
		if (kod_kawasan.isEmpty()) {
			kod_kawasan = "b01";
			prefs.edit().putString("kod_kawasan", "b01").putString("tempat_gps", "4.930028:114.949951").putString("tempat", "Bandar Seri Begawan")
					.putString("kawasan", "Bandar Seri Begawan").putString("negeri", "Brunei-Muara").apply();
		}
		return kod_kawasan;
	}

	/**
	 * Same seeding rule as getkodkawasanindonesia, with this country's own default values.
	 */
	public String getkodkawasansingapore() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		String kod_kawasan = prefs.getString("kod_kawasan", "");
		if (kod_kawasan.isEmpty()) {
			kod_kawasan = "s01";
			prefs.edit().putString("kod_kawasan", "s01").putString("tempat_gps", "1.300052:103.849812").putString("tempat", "Singapore").putString("kawasan", "Singapore")
					.putString("negeri", "Singapore").apply();
		}
		return kod_kawasan;
	}


	/**
	 * Opens a web qiblah-finder page in a browser; the public View-parameter signature matches
	 * layout onClick handlers.
	 */
	public void openCompassOnline(View view) {

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qiblafinder.withgoogle.com"));
		startActivity(i);

	}

	/**
	 * Stores the flag, redraws unless a fetch is pending, and refreshes the widget; updateview
	 * itself reads the 24-hour setting from PrefsMenu.
	 */
	public void updateUse24jam(boolean use24jam) {
		this.use24jam = use24jam;
		if (!isUpdating) {
			updateview();
		}
		CariMasjidConstants.UpdateWidgetTask(ctx);
	}

	/**
	 * Turns the AnalogClock clockwise or anticlockwise and picks the matching dial background,
	 * using the night variant while ThemeManager.sTheme is the night theme.
	 */
	private void updateUseAntiClock(boolean useAntiClock) {

		this.useAntiClock = useAntiClock;

		AnalogClock wclock = (AnalogClock) findViewById(R.id.clock);
		LinearLayout lt = (LinearLayout) findViewById(R.id.clock_layout);

		if (this.useAntiClock) {
			wclock.doAntiClockWise();
			lt.setBackgroundResource(ThemeManager.sTheme == CariMasjidConstants.THEME_NIGHT ? R.drawable.jam_utama_anti_night : R.drawable.jam_utama_anti);
		} else {
			wclock.doClockWise();
			lt.setBackgroundResource(ThemeManager.sTheme == CariMasjidConstants.THEME_NIGHT ? R.drawable.jam_utama_night : R.drawable.jam_utama);
		}
	}

	/**
	 * Retry button for the network error layout; it runs the same path as the "updateJadualByTask"
	 * task.
	 */
	public void retryNetwork(View view) {
		updateJadualByTask();
	}

	/**
	 * Resets the retry count, closes any error dialog and hides the network error layout, then
	 * refetches through executeJadual when a connection is available; without one nothing else
	 * happens.
	 */
	public void updateJadualByTask() {
		retryCount = 0;
		if (ad != null) {
			ad.dismiss();
			ad = null;
		}
		if (layout_network != null) {
			layout_network.setVisibility(View.GONE);
		}
		if (CariMasjidConstants.isNetworkAvailable(ctx)) {
			executeJadual();
		}
	}

	/**
	 * Compares the reported version with this app's versionName as numbers and offers an update
	 * only when the reported one is higher and the device is online: "2.5" against "2.4" shows the
	 * alert, "2.4" against "2.4" does not.
	 */
	public void checkUpdate(String version) {

		try {

			if (version != null && !version.isEmpty()) {

				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

				Double versionA = Double.parseDouble(version);
				Double versionB = Double.parseDouble(pInfo.versionName);

				if (versionA > versionB) {

					if (CariMasjidConstants.isNetworkAvailable(ctx)) {
						showUpdateAlert();
					}
				}

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called after a Hijri sync broadcast: it redraws the Islamic date with the stored offset,
	 * moved a day forward after maghrib. Skipped when no area code is stored.
	 */
	public void doSyncHijriResult() {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

			String kawasan = prefs.getString("kod_kawasan", "");

			if (!kawasan.isEmpty()) {

				int offset = PrefsMenu.getHijriOffset(ctx);

				GregorianCalendar todayg = new GregorianCalendar();

				if (CariMasjidConstants.maghribPassed(getApplicationContext())) {
					todayg.add(Calendar.DATE, 1);
				}

				txtDate.setText(CariMasjidConstants.getCurrentIslamicDateInTitle(getApplicationContext(), todayg, offset));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Outside travel mode it fetches the stored country's timetable; in travel mode it refreshes
	 * the location instead, and only with a network.
	 */
	public void executeJadual() {

		retryCount = 0;

		Bundle url = new Bundle();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		String country = settings.getString("country", "brunei");

		boolean isTravel = PrefsLocation.getTravel(ctx);

		if (!isTravel) {
			getJadualSolat(country);
		} else {
			if (CariMasjidConstants.isNetworkAvailable(ctx)) {
				LocationInfoTask lInfo = new LocationInfoTask(this);
				lInfo.execute();
			}
		}

	}

	/**
	 * Puts the screen in its "Updating..." state with blank times and sets isUpdating so other
	 * callers hold off redrawing until the fetch reports back.
	 */
	private void clearText() {
		txtWeekDay.setText("Updating...");
		imsak_time.setText("");
		subuh_time.setText("");
		syuruk_time.setText("");
		dhuha_time.setText("");
		zohor_time.setText("");
		asar_time.setText("");
		maghrib_time.setText("");
		isya_time.setText("");
		isUpdating = true;
	}

	/**
	 * With an empty area code nothing is requested and the screen stays in its "Updating..."
	 * state.
	 */
	private void getJadualSolat(String country) {

		clearText();

		String kod_kawasan = getkodkawasan();

		if (!TextUtils.isEmpty(kod_kawasan)) {
			CommunicationUtil.getJadualSolat(country, kod_kawasan, ctx);
		}
	}

	// Alarm

	public void createService() {
		final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		final Context cx = getApplicationContext();

		final Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());

		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		long serviceInterval = 0;
		long gpsInterval = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 3 * 60 * 1000 = 180000 ms, three minutes.
			serviceInterval = 3 * 60 * 1000;
			gpsInterval = 3 * 60 * 1000;

		} else {
			serviceInterval = 1 * 60 * 1000;
			gpsInterval = 15 * 60 * 1000;

			Intent locationIntent = new Intent(ctx, LocationService.class);
			locationIntent.setAction("com.pelrivex.waktusolatbrunei.LocationService.ACTION_STARTUP");
			ctx.startService(locationIntent);
		}

		Intent serviceIntent = new Intent(cx, ServiceReceiver.class);
		serviceIntent.setAction("com.pelrivex.waktusolatbrunei.startService");
		// Different request codes and actions keep the two PendingIntents apart; with flags 0 a
		// matching existing PendingIntent is reused.
		PendingIntent pendingService = PendingIntent.getBroadcast(cx, 613, serviceIntent, 0);

		am.cancel(pendingService);
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), serviceInterval, pendingService);

		Intent gpsIntent = new Intent(cx, GpsReceiver.class);
		gpsIntent.setAction("com.pelrivex.waktusolatbrunei.startGps");
		PendingIntent pendingGps = PendingIntent.getBroadcast(cx, 615, gpsIntent, 0);
		am.cancel(pendingGps);
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), gpsInterval, pendingGps);
	}

	/**
	 * Adds 12 to the hour and copies the minutes: "7:15" becomes "19:15". If parsing fails the
	 * input is returned unchanged. Callers only pass values whose hour has one character.
	 */
	private String Convert12to24(String timeStr) {
		String _24HourTime = timeStr;

		try {
			String[] ts = _24HourTime.split(":");
			int pm = Integer.parseInt(ts[0]) + 12;
			String _time = Integer.toString(pm) + ":" + ts[1];
			System.out.println("convertedTime : " + _time);
			_24HourTime = _time;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return _24HourTime;
	}

	/**
	 * First step of the region chain; the dialog cannot be cancelled, so a negeri must be picked,
	 * and any open kawasan dialog is closed first.
	 */
	private void openNegeriDialog() {

		if (kawasanDialog != null) {
			kawasanDialog.dismiss();
			kawasanDialog = null;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String country = prefs.getString("country", "brunei");

		String[] negeris = CariMasjidConstants.getDefaultNegeriArray(country);
		negeriDialog = new AlertDialog.Builder(this).setTitle(R.string.select_negeri_default).setItems(negeris, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				selectnegeri(item);
			}
		}).create();
		negeriDialog.setCancelable(false);
		negeriDialog.show();
	}

	/**
	 * Stores the chosen index as negeri_d and goes straight to kawasan 0 of that negeri without
	 * showing the kawasan list; the kawasan dialog is reached only through Back on the tempat
	 * dialog.
	 */
	private void selectnegeri(int pos) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		prefs.edit().putLong("negeri_d", pos).apply();
		negeriDialog = null;
		selectkawasan(0);
	}

	/**
	 * Lists the kawasan names for the stored negeri index, after closing any tempat dialog; Back
	 * returns to the negeri list.
	 */
	private void openKawasanDialog() {

		if (tempatDialog2 != null) {
			tempatDialog2.dismiss();
			tempatDialog2 = null;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String country = prefs.getString("country", "brunei");

		String[][] kawasan = CariMasjidConstants.getDefaultNamaKawasanArray(country);
		kawasanDialog = new AlertDialog.Builder(this).setTitle(R.string.select_kawasan_default).setItems(kawasan[(int) prefs.getLong("negeri_d", 0)], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				selectkawasan(item);

			}
		}).setNeutralButton("Back", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				openNegeriDialog();
			}
		}).create();
		kawasanDialog.setCancelable(false);
		kawasanDialog.show();
	}

	/**
	 * Looks up the code, name and GPS string at [negeriPos][pos] in the country's tables and
	 * stores them with the negeri name. A name listing several ", "-separated towns, such as "A,
	 * B", fills tempats with two entries and opens the tempat dialog. A single town is stored as
	 * the tempat and the region is committed: auto location on, qiblah redrawn, timetable
	 * refetched through reInit, alarms rescheduled, location requested, device sync sent and, if
	 * enabled, Hijri dates synced.
	 */
	private void selectkawasan(int pos) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String country = prefs.getString("country", "brunei");

		prefs.edit().putLong("kawasan_d", pos).apply();

		int negeriPos = (int) prefs.getLong("negeri_d", 0);

		String kod_kawasan = CariMasjidConstants.getDefaultKodKawasanArray(country)[negeriPos][pos];
		prefs.edit().putString("kod_kawasan", kod_kawasan).apply();

		String kawasan = CariMasjidConstants.getDefaultNamaKawasanArray(country)[negeriPos][pos];
		prefs.edit().putString("kawasan", kawasan).apply();

		String gps_kawasan = CariMasjidConstants.getDefaultGpsKawasanArray(country)[negeriPos][pos];
		prefs.edit().putString("kawasan_gps", gps_kawasan).apply();

		String negeri = CariMasjidConstants.getDefaultNegeriArray(country)[negeriPos];
		prefs.edit().putString("negeri", negeri).apply();

		kawasanDialog = null;

		// The two splits must give the same number of parts, since selecttempat2 reads both arrays
		// at the same index.
		tempats = kawasan.split(", ");
		tempats_gps = gps_kawasan.split(", ");

		if (tempats.length > 1) {
			openTempatDialog2();
		} else {
			prefs.edit().putInt("negeri_idx", (int) prefs.getLong("negeri_d", 0)).putInt("kawasan_idx", (int) prefs.getLong("kawasan_d", 0)).putInt("tempat_idx", 0)
					.putInt("tempat_gps_idx", 0).putString("tempat", kawasan).putString("tempat_gps", gps_kawasan).putString("city_name", kawasan).apply();

			prefs.edit().putBoolean(ctx.getString(R.string.preference_auto_location), true).apply();

			// Automatic location is switched on and any preferred fixed location is cleared in the
			// location module's own preferences as well.
			LocationPreferences prefLocation = new LocationPreferences(ctx);
			prefLocation.setUsingAutomaticLocation(true);
			prefLocation.setPreferredLocation(null);

			drawKiblat();
			// Re-init
			reInit();
			createService();
			getLocAndPromptAutoStart(true);

			setLotame();

			syncHijri = PrefsMenu.isSyncHijri(ctx);
			if (syncHijri) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
				String country2 = settings.getString("country", "brunei");
				CommunicationUtil.getSyncHijri(country2, ctx);
			}
		}
	}

	/**
	 * The area code is looked up in the stored country's tables using the saved negeri index and,
	 * for Indonesia, whose codes are one per town, this position; elsewhere the saved kawasan's.
	 */
	private void selecttempat2(int pos) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);

		// pos comes from the dialog built over tempats, so it indexes both arrays set by
		// selectkawasan.
		String tempat = tempats[pos];
		String tempat_gps = tempats_gps[pos];

		txtCityName.setText(tempat);

		tempatDialog2 = null;

		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("tempat_d", pos).putLong("tempat_gps_d", pos).putInt("negeri_idx", (int) settings.getLong("negeri_d", 0))
				.putInt("kawasan_idx", (int) settings.getLong("kawasan_d", 0)).putInt("tempat_idx", pos)
				.putInt("tempat_gps_idx", pos).putString("tempat", tempat).putString("tempat_gps", tempat_gps)
				.putString("city_name", tempat).apply();

		int negeriPos = (int) settings.getLong("negeri_d", 0);

		String country = settings.getString("country", "brunei");
		int kod_idx = country.equals("indonesia") ? pos : (int) settings.getLong("kawasan_d", 0);

		String kod_kawasan = CariMasjidConstants.getDefaultKodKawasanArray(country)[negeriPos][kod_idx];

		settings.edit().putString("kod_kawasan", kod_kawasan).apply();

		// From here on the commit sequence is the same as the single-town branch of selectkawasan.
		settings.edit().putBoolean(ctx.getString(R.string.preference_auto_location), true).apply();

		LocationPreferences prefLocation = new LocationPreferences(ctx);
		prefLocation.setUsingAutomaticLocation(true);
		prefLocation.setPreferredLocation(null);

		drawKiblat();

		reInit();
		createService();
		getLocAndPromptAutoStart(true);

		setLotame();

		syncHijri = PrefsMenu.isSyncHijri(ctx);

		if (syncHijri) {
			SharedPreferences settings2 = PreferenceManager.getDefaultSharedPreferences(ctx);
			String country2 = settings2.getString("country", "brunei");
			CommunicationUtil.getSyncHijri(country2, ctx);
		}

	}

	/**
	 * A choice goes to selecttempat2; Back reopens the kawasan list for the stored negeri.
	 */
	private void openTempatDialog2() {
		tempatDialog2 = new AlertDialog.Builder(this).setTitle(R.string.select_tempat_default).setItems(tempats, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				selecttempat2(item);
			}
		}).setNeutralButton("Back", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				openKawasanDialog();

			}
		}).create();
		tempatDialog2.setCancelable(false);
		tempatDialog2.show();
	}

	/**
	 * Sets the "reset" and "updatetime" flags, refreshes the widget, forces auto location on, then
	 * refetches the timetable.
	 */
	private void reInit() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		settings.edit().putBoolean("reset", true).apply();
		CariMasjidConstants.UpdateWidgetTask(ctx);

		settings.edit().putBoolean("updatetime", true).apply();

		boolean isAuto = PrefsLocation.getAutoLocation(ctx);

		if (!isAuto) {
			settings.edit().putBoolean(ctx.getString(R.string.preference_auto_location), true).apply();
		}

		updateJadualByTask();

	}

	/**
	 * doInBackground only sleeps 400 ms; onPostExecute then runs on the main thread, after the
	 * layout changes made by showhidelayout have had time to draw, and captures the share header.
	 */
	private class ShareTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				// *shrugs* nothing happens
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				// Buat folder kalau blom de..
				String dir = Environment.getExternalStorageDirectory().toString() + "/DCIM/WSI/";

				File myDir = new File(dir);
				// make sure the path directory exists
				if (!myDir.exists()) {
					myDir.mkdirs();
				}

				try {
					// delete old photos first, save space
					if (myDir.isDirectory()) {
						String[] children = myDir.list();
						if (children != null) {
							for (int i = 0; i < children.length; i++) {
								new File(myDir, children[i]).delete();
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Nak buat nama fail, tarikh dan masa

				Date dates = new Date();
				// The file name is the current time in yyyyMMdd_HHmmss form plus ".png".
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String date = dateFormat.format(dates);
				String fname = date + ".png";

				File file = new File(myDir, fname);

				// getDrawingCache can return null; then nothing is written or shared.
				Bitmap bm = headerLayoutShare.getDrawingCache();
				if (bm != null) {
					// Bukak saluran
					try (FileOutputStream out = new FileOutputStream(file)) {
						bm.compress(Bitmap.CompressFormat.PNG, 100, out);
					}

					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// FileProvider builds a content URI under the package name plus
					// ".fileprovider" authority, and the read-permission flag lets the receiving
					// app open it.
					share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SolatMainActivity.this, getPackageName() + ".fileprovider", file));
					share.putExtra(Intent.EXTRA_TEXT, "https://goo.gl/ABMW3Z");
					share.putExtra(Intent.EXTRA_SUBJECT, "Waktu Solat Brunei");
					startActivity(Intent.createChooser(share, "Share via"));

				}

				// Turning the cache off and on again throws away the captured bitmap, so the next
				// share renders the header afresh.
				headerLayoutShare.setDrawingCacheEnabled(false);
				headerLayoutShare.setDrawingCacheEnabled(true);

			} catch (Exception ex) {
				// Any failure above falls back to sharing the app's store link as plain text.
				ex.printStackTrace();
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					share.putExtra(Intent.EXTRA_SUBJECT, "Waktu Solat Brunei");
					share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.pelrivex.waktusolatbrunei");
					startActivity(Intent.createChooser(share, "Share via"));
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}

		}

	}

	// Others ...

	public void OnShareClick(View view) {
	}

	/**
	 * Rebuilds gridArray in display order: fixed entries, then any installed plugins, then further
	 * fixed entries ending with Settings. A failed plugin lookup only leaves the plugins out.
	 * gridPosition indexes this list.
	 */
	private void setGridIcons() {

		gridArray.clear();

		Resources res = getResources();

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.wuduk_icon), "Wuduk", new Intent(this, WudukActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.niatsolat_icon), "Niat Solat", new Intent(this, NiatSolatActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.wirid_icon), "Wirid & Zikir", new Intent(this, WiridActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.doasolat_icon), "Doa Solat", new Intent(this, DoaActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.qunut_icon), "Doa Qunut", new Intent(this, QunutActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.doa_azan), "Doa Azan", new Intent(this, DoaAzanActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.dhuha_icon), "Solat Dhuha", new Intent(this, DhuhaActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.jamak_icon), "Solat Jamak", new Intent(this, JamakActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.tahajjud_icon), "Solat Tahajjud", new Intent(this, TahajudActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.hajat_icon), "Istikharah", new Intent(this, IstikharahActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.hajat_icon), "Solat Hajat", new Intent(this, HajatActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.taubat_icon), "Solat Taubat", new Intent(this, TaubatActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.jenazah_icon), "Solat Jenazah", new Intent(this, JenazahActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.sahwi_icon), "Sujud Sahwi", new Intent(this, SahwiActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.dinar_icon), "Seribu Dinar", new Intent(this, DinarActivity.class), false));

		try {

			getPlugins();

		} catch (Exception e) {
			e.printStackTrace();
		}

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.tazkirah), "Tazkirah", new Intent(this, TazkirahActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.halal_icon), "Halal Food", new Intent(this, HalalActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.mosque_icon), "Masjid", new Intent(this, MainActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.plugin_icon), "Plugins", new Intent(this, PluginActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.salamkad_icon), "Salam Kad", new Intent(this, PhotoActivity.class), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.compass_icon), "Qibla Finder", new Intent(Intent.ACTION_VIEW, Uri.parse("https://qiblafinder.withgoogle.com")), false));

		gridArray.add(new Item(BitmapFactory.decodeResource(res, R.drawable.setting_icon), "Settings", new Intent(this, PrefsMenu.class), false));

	}

	/**
	 * Adds one grid item per matching installed package, marked as a plugin.
	 */
	private void getPlugins() {
		ArrayList<PInfo> plugins = getInstalledApps(false);
		for (PInfo info : plugins) {
			gridArray.add(new Item(info.img, info.title, info.intent, true));
		}
	}

	/**
	 * Returns the bitmap only for a BitmapDrawable; any other drawable type throws
	 * ClassCastException, which is caught, and null is returned.
	 */
	public static Bitmap getBitmapFromDrawable(Drawable drawable) {
		Bitmap bmp = null;
		try {
			bmp = ((BitmapDrawable) drawable).getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * Scans all installed packages for names starting with the plugin prefix. With getSysPackages
	 * false, packages without a versionName are skipped. Each match gets its launch intent, label,
	 * version details and icon bitmap.
	 */
	private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		PackageManager pm = getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);

		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (!getSysPackages && (p.versionName == null)) {
				continue;
			}
			if (p.packageName.startsWith("com.pelrivex.waktusolat.plugins")) {
				PInfo newInfo = new PInfo();
				newInfo.intent = pm.getLaunchIntentForPackage(p.packageName);
				newInfo.title = p.applicationInfo.loadLabel(pm).toString();
				newInfo.pname = p.packageName;
				newInfo.versionName = p.versionName;
				newInfo.versionCode = p.versionCode;
				newInfo.img = getBitmapFromDrawable(p.applicationInfo.loadIcon(pm));
				res.add(newInfo);
			}
		}
		return res;
	}

	/**
	 * Holder filled by getInstalledApps; getPlugins reads only intent, title and img.
	 */
	class PInfo {
		public Intent intent;

		public int icon;
		public String title = "";
		public String pname = "";
		public String versionName = "";
		public int versionCode = 0;
		public Bitmap img = null;
		public Drawable drawable = null;
		public Boolean isPlugin = false;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_solat_main, menu);
		return true;
	}

	/**
	 * Each share item arranges the share header with showhidelayout (1 subuh, 2 zohor, 3 asar, 4
	 * maghrib, 5 isyak, 6 all) and starts ShareTask to capture it; the app item shares a link as
	 * text.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.action_share_subuh) {
			showhidelayout(1);
			new ShareTask().execute();
		} else if (id == R.id.action_share_zohor) {
			showhidelayout(2);
			new ShareTask().execute();
		} else if (id == R.id.action_share_asar) {
			showhidelayout(3);
			new ShareTask().execute();
		} else if (id == R.id.action_share_maghrib) {
			showhidelayout(4);
			new ShareTask().execute();
		} else if (id == R.id.action_share_isyak) {
			showhidelayout(5);
			new ShareTask().execute();
		} else if (id == R.id.action_share_all) {
			showhidelayout(6);
			new ShareTask().execute();
		} else if (id == R.id.action_share_app) {
			onShareThisAppClick();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Chooses a manufacturer-specific autostart prompt by comparing Build.MANUFACTURER
	 * case-insensitively; an unmatched manufacturer gets no prompt, and any exception is
	 * swallowed.
	 */
	private void promptAutoStart() {
		try {

			String manufacturer = Build.MANUFACTURER;

			if ("xiaomi".equalsIgnoreCase(manufacturer)) {
				ifXiaomiAlert();
			} else if ("oppo".equalsIgnoreCase(manufacturer)) {
				ifOppoAlert();
			} else if ("vivo".equalsIgnoreCase(manufacturer)) {
				ifVivoAlert();
			} else if ("huawei".equalsIgnoreCase(manufacturer)) {
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the prompt only while skipAutostartAppsMessage is false and only once per activity
	 * instance, using the xiaomiDialog handle. If the autostart settings activity cannot be
	 * resolved, the flag is set so the check is not repeated. The checkbox writes the flag each
	 * time it is toggled.
	 */
	private void ifXiaomiAlert() {

		if (xiaomiDialog != null) {
			return;
		}

		try {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			boolean skipAutostartAppsMessage = prefs.getBoolean("skipAutostartAppsMessage", false);
			if (!skipAutostartAppsMessage) {

				final SharedPreferences.Editor editor = prefs.edit();

				final Intent intent = new Intent();
				intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
				if (isCallable(intent)) {
					final CheckBox checkBox = new CheckBox(this);
					checkBox.setText("Do not show again");
					checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							editor.putBoolean("skipAutostartAppsMessage", isChecked);
							editor.apply();
						}
					});

					AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Xiaomi Autostart Permission")
							.setMessage(String.format("%s requires to be enabled in 'Autostart' to function properly.%n", getString(R.string.app_name)))
							.setView(checkBox)
							.setPositiveButton("Autostart", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dia, int id) {
									xiaomiAutostartApps();
								}
							}).setNegativeButton(android.R.string.cancel, null);

					xiaomiDialog = alert.create();
					xiaomiDialog.show();
				} else {
					editor.putBoolean("skipAutostartAppsMessage", true);
					editor.apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void xiaomiAutostartApps() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
        }
	}

	/**
	 * Same flow and the same shared skipAutostartAppsMessage flag as ifXiaomiAlert, with a
	 * different autostart activity; no dialog handle is kept.
	 */
	private void ifVivoAlert() {
		try {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			boolean skipAutostartAppsMessage = prefs.getBoolean("skipAutostartAppsMessage", false);
			if (!skipAutostartAppsMessage) {

				final SharedPreferences.Editor editor = prefs.edit();

				final Intent intent = new Intent();
				intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
				if (isCallable(intent)) {
					final CheckBox checkBox = new CheckBox(this);
					checkBox.setText("Do not show again");
					checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							editor.putBoolean("skipAutostartAppsMessage", isChecked);
							editor.apply();
						}
					});

					AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Vivo Autostart Permission")
							.setMessage(String.format("%s requires to be enabled in 'Autostart' to function properly.%n", getString(R.string.app_name)))
							.setView(checkBox)
							.setPositiveButton("Autostart", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dia, int id) {
									vivoAutostartApps();
								}
							}).setNegativeButton(android.R.string.cancel, null);

					alert.show();
				} else {
					editor.putBoolean("skipAutostartAppsMessage", true);
					editor.apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void vivoAutostartApps() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
		    e.printStackTrace();
        }
	}

	/**
	 * Same flow and shared skip flag as the other autostart prompts, with its own settings
	 * activity.
	 */
	private void ifOppoAlert() {
		try {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			boolean skipAutostartAppsMessage = prefs.getBoolean("skipAutostartAppsMessage", false);
			if (!skipAutostartAppsMessage) {
				final SharedPreferences.Editor editor = prefs.edit();
				final Intent intent = new Intent();
				intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
				if (isCallable(intent)) {
					final CheckBox checkBox = new CheckBox(this);
					checkBox.setText("Do not show again");
					checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							editor.putBoolean("skipAutostartAppsMessage", isChecked);
							editor.apply();
						}
					});

					AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Oppo Autostart Permission")
							.setMessage(String.format("%s requires to be enabled in 'Autostart' to function properly.%n", getString(R.string.app_name)))
							.setView(checkBox)
							.setPositiveButton("Autostart", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dia, int id) {
									oppoAutostartApps();
								}
							}).setNegativeButton(android.R.string.cancel, null);
					alert.show();
				} else {
					editor.putBoolean("skipAutostartAppsMessage", true);
					editor.apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void oppoAutostartApps() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
		    e.printStackTrace();
        }
	}

	/**
	 * Same flow as the autostart prompts, but with its own skipProtectedAppsMessage flag and a
	 * protected-apps settings activity.
	 */
	private void ifHuaweiAlert() {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			boolean skipProtectedAppsMessage = prefs.getBoolean("skipProtectedAppsMessage", false);
			if (!skipProtectedAppsMessage) {
				final SharedPreferences.Editor editor = prefs.edit();
				final Intent intent = new Intent();
				intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
				if (isCallable(intent)) {
					final CheckBox checkBox = new CheckBox(this);
					checkBox.setText("Do not show again");
					checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							editor.putBoolean("skipProtectedAppsMessage", isChecked);
							editor.apply();
						}
					});
					AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Huawei Protected Apps")
							.setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", getString(R.string.app_name)))
							.setView(checkBox)
							.setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dia, int id) {
									huaweiProtectedApps();
								}
							}).setNegativeButton(android.R.string.cancel, null);

					alert.show();
				} else {
					editor.putBoolean("skipProtectedAppsMessage", true);
					editor.apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void huaweiProtectedApps() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
		    e.printStackTrace();
        }
	}


	/**
	 * True when at least one activity matches the explicit intent under MATCH_DEFAULT_ONLY, so a
	 * settings screen is offered only on devices that have it.
	 */
	private boolean isCallable(Intent intent) {
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Sends the app link and subject as plain text through the system chooser.
	 */
	private void onShareThisAppClick() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		share.putExtra(Intent.EXTRA_TEXT, "https://goo.gl/ABMW3Z");
		share.putExtra(Intent.EXTRA_SUBJECT, "Waktu Solat Brunei");
		startActivity(Intent.createChooser(share, "Share to..."));
	}

	/**
	 * Indexes 1 to 5 show one prayer row plus the layoutWSMShare block; 6 shows all five rows and
	 * hides layoutWSMShare; any other index changes nothing.
	 */
	private void showhidelayout(int index) {
		switch (index) {
		case 1:
			layoutZohorShare.setVisibility(View.GONE);
			layoutAsarShare.setVisibility(View.GONE);
			layoutMaghribShare.setVisibility(View.GONE);
			layoutIsyakShare.setVisibility(View.GONE);

			layoutSubuhShare.setVisibility(View.VISIBLE);
			layoutWSMShare.setVisibility(View.VISIBLE);
			break;
		case 2:
			layoutSubuhShare.setVisibility(View.GONE);
			layoutZohorShare.setVisibility(View.VISIBLE);
			layoutAsarShare.setVisibility(View.GONE);
			layoutMaghribShare.setVisibility(View.GONE);
			layoutIsyakShare.setVisibility(View.GONE);

			layoutWSMShare.setVisibility(View.VISIBLE);
			break;
		case 3:
			layoutZohorShare.setVisibility(View.GONE);
			layoutAsarShare.setVisibility(View.VISIBLE);
			layoutSubuhShare.setVisibility(View.GONE);
			layoutMaghribShare.setVisibility(View.GONE);
			layoutIsyakShare.setVisibility(View.GONE);

			layoutWSMShare.setVisibility(View.VISIBLE);
			break;
		case 4:
			layoutZohorShare.setVisibility(View.GONE);
			layoutAsarShare.setVisibility(View.GONE);
			layoutMaghribShare.setVisibility(View.VISIBLE);
			layoutSubuhShare.setVisibility(View.GONE);
			layoutIsyakShare.setVisibility(View.GONE);

			layoutWSMShare.setVisibility(View.VISIBLE);
			break;
		case 5:
			layoutZohorShare.setVisibility(View.GONE);
			layoutAsarShare.setVisibility(View.GONE);
			layoutMaghribShare.setVisibility(View.GONE);
			layoutIsyakShare.setVisibility(View.VISIBLE);
			layoutSubuhShare.setVisibility(View.GONE);
			layoutWSMShare.setVisibility(View.VISIBLE);
			break;
		case 6:
			layoutZohorShare.setVisibility(View.VISIBLE);
			layoutAsarShare.setVisibility(View.VISIBLE);
			layoutMaghribShare.setVisibility(View.VISIBLE);
			layoutIsyakShare.setVisibility(View.VISIBLE);
			layoutSubuhShare.setVisibility(View.VISIBLE);
			layoutWSMShare.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Outside travel mode and with an area code stored, it builds the first day of next month and,
	 * when no row exists for that date and the device is online, asks for the month at offset 1.
	 */
	private void checkNextMonth(Context ctx) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		String kod_kawasan = settings.getString("kod_kawasan", "");

		String country = settings.getString("country", "brunei");

		boolean isTravel = PrefsLocation.getTravel(ctx);

		if (!kod_kawasan.isEmpty() && !isTravel) {

			GregorianCalendar g = new GregorianCalendar();
			g.setTimeInMillis(System.currentTimeMillis());

			// Setting the day to 1 before adding a month lands on the 1st of next month, formatted
			// dd-MM-yyyy like tarikh.
			g.set(Calendar.DAY_OF_MONTH, 1);
			g.add(Calendar.MONTH, 1);

			Date next_date = g.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

			SolatDB solatdb = SolatDB.getInstance(ctx);
			SQLiteDatabase db = solatdb.getReadableDatabase();
			try {

				String query = "select * from waktusolatbrunei where tarikh=? and kawasan=?";
				Cursor c = db.rawQuery(query, new String[] { sdf.format(next_date), kod_kawasan });
				if (c.getCount() == 0 && CariMasjidConstants.isNetworkAvailable(ctx)) {
					CommunicationUtil.getJadualSolatOffset(country, kod_kawasan, 1, ctx);
				}
				if (c != null && !c.isClosed()) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Gets a forced location before offering travel mode: success shows the turn-on confirmation.
	 * On failure the error is routed (a permission error to a permission request, a disabled or
	 * timed-out location to the resolution dialog when the exception carries one, else to location
	 * settings) and the box is unchecked.
	 */
	private void getTravelLoc(boolean force) {

		clearErrorFlags();

		Subscription s = mLocationRepository.getLocation(force).subscribe(new Action1<Location>() {
			@Override
			public void call(Location location) {
				showTravelOnAlert();
				clearSubscriptions();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {

				clearSubscriptions();

				setErrorFlags(error);

				if (hasPermissionError()) {
					requestLocationPermissions();
				} else if (hasLocationError()) {
					if (hasLocationResolution()) {
						try {
							ActivityCompat.startIntentSenderForResult(SolatMainActivity.this, getLocationResolution(), DEFAULT_RESOLUTION_REQUEST_CODE, null, 0, 0, 0, null);
						} catch (IntentSender.SendIntentException e1) {
							openLocationSettings();
						}
					} else {
						openLocationSettings();
					}
				}

				chkTravel.setOnClickListener(null);
				chkTravel.setChecked(false);
				setTravelOnClick();

			}
		});

		mSubscription.add(s);

	}

	/**
	 * Runs CityRequest on the thread pool so the city lookup for the fix reports through the given
	 * callback.
	 */
	public void getCityTask(CityResquestListener callback, Location location, Context ctx) {
		new CityRequest(ctx, location, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	/**
	 * On a fix, looks up the city through CityRequest with a CityDelegateAsync callback; errors
	 * follow the same routing as getTravelLoc. Unlike getLocAndPromptAutoStart it does not clear
	 * earlier subscriptions before starting.
	 */
	private void getAutoLoc(boolean force) {
		clearErrorFlags();
		Subscription s = mLocationRepository.getLocation(force).subscribe(new Action1<Location>() {
			@Override
			public void call(Location location) {
				if (location != null) {
					getCityTask(new CityDelegateAsync(), location, ctx);
				}
				clearSubscriptions();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {

				setErrorFlags(error);

				if (hasPermissionError()) {
					requestLocationPermissions();
				} else if (hasLocationError()) {
					if (hasLocationResolution()) {
						try {
							ActivityCompat.startIntentSenderForResult(SolatMainActivity.this, getLocationResolution(), DEFAULT_RESOLUTION_REQUEST_CODE, null, 0, 0, 0, null);
						} catch (IntentSender.SendIntentException e1) {
							openLocationSettings();
						}
					} else {
						openLocationSettings();
					}
				}

				clearSubscriptions();

			}
		});

		mSubscription.add(s);

	}

	/**
	 * Clears earlier subscriptions first, then asks for a location. Success, or an error that is
	 * neither a permission nor a location problem, shows the autostart prompt; a location error
	 * without a resolution, or a failed resolution launch, does nothing more here.
	 */
	private void getLocAndPromptAutoStart(boolean force) {
		clearSubscriptions();
		clearErrorFlags();
		Subscription s = mLocationRepository.getLocation(force).subscribe(new Action1<Location>() {
			@Override
			public void call(Location location) {
				promptAutoStart();
				clearSubscriptions();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {

				setErrorFlags(error);

				if (hasPermissionError()) {
					requestLocationPermissions();
				} else if (hasLocationError()) {
					if (hasLocationResolution()) {
						try {
							ActivityCompat.startIntentSenderForResult(SolatMainActivity.this, getLocationResolution(), DEFAULT_RESOLUTION_REQUEST_CODE, null, 0, 0, 0, null);
						} catch (IntentSender.SendIntentException e1) {
						}
					}
				} else {
					promptAutoStart();
				}

				clearSubscriptions();

			}
		});
		mSubscription.add(s);
	}

    /* Dispose */

	private void clearSubscriptions() {
		try {
			if (mSubscription != null) {
				mSubscription.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /* Error handler for Rx */
	private void setErrorFlags(Throwable error) {
		if (error instanceof SecurityException) {
			mPermissionError = true;
			mLocationError = false;
		} else if (error instanceof LocationDisabledException || error instanceof LocationTimeoutException) {
			if (error instanceof LocationDisabledException) {
				mLocationDisabledException = (LocationDisabledException) error;
			}

			mPermissionError = false;
			mLocationError = true;
		} else {
			clearErrorFlags();
		}
	}

	/**
	 * Clears error flags.
	 */
	private void clearErrorFlags() {
		mPermissionError = false;

		mLocationDisabledException = null;
		mLocationError = false;
	}

	/**
	 * Checks if there was a security error.
	 *
	 * @return True if a security error was detected, false otherwise.
	 */
	private boolean hasPermissionError() {
		return mPermissionError;
	}

	private boolean hasLocationError() {
		return mLocationError;
	}

	/**
	 * A resolution exists only when a disabled-location exception was kept and it carries a
	 * status.
	 */
	private boolean hasLocationResolution() {
		return (mLocationDisabledException != null) && (mLocationDisabledException.hasStatus());
	}

	/**
	 * Returns the IntentSender from the kept exception's status resolution, or null when there is
	 * none; callers check hasLocationResolution first.
	 */
	private IntentSender getLocationResolution() {
		if (!hasLocationResolution()) {
			return null;
		}
		return mLocationDisabledException.getStatus().getResolution().getIntentSender();
	}


	/**
	 * The result comes back to onActivityResult under DEFAULT_LOCATION_REQUEST_CODE.
	 */
	private void openLocationSettings() {
		startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), DEFAULT_LOCATION_REQUEST_CODE);
	}

	/**
	 * Handles only the settings and resolution request codes, whatever the result code: error
	 * flags cleared, alarms rescheduled, view redrawn and the autostart prompt offered.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DEFAULT_LOCATION_REQUEST_CODE || requestCode == DEFAULT_RESOLUTION_REQUEST_CODE) {
			clearErrorFlags();
            createService();
            updateview();
			promptAutoStart();
		}
	}

	/**
	 * Runs the same recovery as onActivityResult for any request code, whichever permissions were
	 * granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		clearErrorFlags();
        createService();
        updateview();
		promptAutoStart();
	}

	/**
	 * Asks for coarse and fine location together with external storage read and write; ShareTask
	 * writes its capture under DCIM on external storage.
	 */
	private void requestLocationPermissions() {
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, DEFAULT_PERMISSIONS_REQUEST_CODE);
	}

}
