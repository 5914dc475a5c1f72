/*
 * Opens the screens that SolatMainActivity's menu grid leads to and checks what each one shows and
 * where a tap on it goes. Activities are built through Robolectric controllers, and lists are
 * measured and laid out by hand at 1080×1920 so that their child views exist. Simulated location
 * readings supply the user's position. fixAt idles the looper before and after each reading,
 * assertListed checks a venue list's order by name, tapFirst opens the first venue's map and
 * returns its GoogleMap, and text reads a TextView.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelrivex.server.SolatServer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The screens the main screen's menu grid opens, against the stand-in server. Requests run at once
 * on the test thread and their results when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SolatServer.start(app.getString(R.string.server_url));
        // The tazkirah table is emptied so that the list shows only what the server returns.
        SolatDB.getInstance(app).getWritableDatabase().delete("tazkirah", null, null);
    }

    @After
    public void tearDown() {
        SolatServer.stop();
    }

    @Test
    public void eachGridItemOpensItsScreen() throws Exception {
        SolatMainActivity main = Robolectric.buildActivity(SolatMainActivity.class).setup().get();
        // SlidingMenu sits as the first child of the content frame, wrapping the screen's own
        // layout.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) main.findViewById(R.id.grid_view_settings);

        int screens = 0;
        for (int i = 0; i < grid.getCount(); i++) {
            String label = ((Item) grid.getItemAtPosition(i)).getTitle();
            menu.showMenu();
            grid.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The qibla finder is a web page; the settings (issue 10) are titled "Tetapan".
            if (intent.getComponent() == null || intent.getComponent().getClassName().equals(PrefsMenu.class.getName())) {
                continue;
            }
            // The screen's class is loaded by name from the intent so that any Activity the grid
            // opens can be built.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
            CharSequence title = ((CollapsingToolbarLayout) opened.findViewById(R.id.collapsing_toolbar)).getTitle();
            // The label only has to appear within the toolbar title, so a title that adds words
            // around the label still passes.
            assertTrue(label + " opened " + title, title.toString().contains(label));
            screens++;
        }
        // Counts only the screens that were checked; web-page items and PrefsMenu are skipped and
        // left out of the 20.
        assertEquals(20, screens);
    }

    @Test
    public void eachGuideShowsItsOwnPage() throws Exception {
        // Thirteen guide screens, each expected to load its own asset page.
        Class<?>[] guides = {WudukActivity.class, NiatSolatActivity.class, WiridActivity.class, DoaActivity.class,
                QunutActivity.class, DoaAzanActivity.class, JamakActivity.class, TahajudActivity.class,
                IstikharahActivity.class, HajatActivity.class, TaubatActivity.class, JenazahActivity.class, DinarActivity.class};
        for (Class<?> guide : guides) {
            Activity activity = Robolectric.buildActivity(guide.asSubclass(Activity.class)).setup().get();
            String title = ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString();
            // The last URL handed to the WebView, which must point into the app's assets.
            String url = shadowOf((WebView) activity.findViewById(R.id.webViewGuide)).getLastLoadedUrl();
            String prefix = "file:///android_asset/";
            assertTrue(url, url.startsWith(prefix));
            // Removing the prefix leaves the path that AssetManager.open expects.
            try (InputStream in = app.getAssets().open(url.substring(prefix.length()))) {
                // The "\A" delimiter makes the whole stream a single token, so next() returns the
                // entire page.
                Matcher heading = Pattern.compile("<h1>(.*)</h1>").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                assertTrue(url, heading.find());
                // fromHtml turns entities and tags in the heading into plain text before comparing
                // it with the title; the guide's class name is the message that identifies a
                // failure.
                assertEquals(guide.getSimpleName(), title, Html.fromHtml(heading.group(1)).toString());
            }
        }
    }

    @Test
    public void tazkirahListShowsTheServersEntryAndATapOpensIt() {
        TazkirahActivity list = Robolectric.buildActivity(TazkirahActivity.class).setup().get();
        // Idling delivers the tazkirah request's result, which fills the list.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view_type);
        // The RecyclerView creates no child views until it has been measured and laid out.
        layOut(recycler);
        // The entry of tazkirah.tsv's latest date.
        assertEquals(1, recycler.getChildCount());
        assertEquals("Bersedekah Walau Sedikit", text(recycler.getChildAt(0), R.id.tazkirah_title));

        // The tap starts the detail screen, and building that screen from the started intent shows
        // what the intent carries.
        recycler.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(TazkirahDetailActivity.class, intent).setup().get();
        assertEquals("Bersedekah Walau Sedikit", text(detail.getWindow().getDecorView(), R.id.tazkirah_title));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tazkirah_desc).startsWith("Sedekah tidak mengurangkan harta."));
    }

    @Test
    public void halalFoodListsNearestFirstAndATapOpensTheMap() {
        // Both location permissions are granted so the screen can request updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        // The screen is built before any reading exists, so the reading arrives while it is
        // waiting for one.
        HalalActivity list = Robolectric.buildActivity(HalalActivity.class).setup().get();
        // At Tamu Kianggeh, with Pasar Malam Gadong 3 km away.
        fixAt(locationManager, 4.8906, 114.9420);
        assertListed(list, "Tamu Kianggeh", "Pasar Malam Gadong");

        // The map gets two markers: the tapped venue at its stored coordinates, and a second one
        // at the simulated reading's point, 4.8906, 114.9420.
        List<MarkerOptions> markers = tapFirst(list).getMarkers();
        assertEquals(2, markers.size());
        assertEquals("Tamu Kianggeh", markers.get(0).getTitle());
        // A tolerance of 1e-9 amounts to an exact match with the stored coordinate strings.
        assertEquals(4.8905, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(114.9421, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals(4.8906, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(114.9420, markers.get(1).getPosition().longitude, 1e-9);
    }

    @Test
    public void aVenueWithACityShowsItInAHolderLastBoundToOneWithout() {
        HalalActivity activity = Robolectric.buildActivity(HalalActivity.class).setup().get();
        // The first venue has an empty city and the second has one, so binding them in that order
        // tests whether a holder left hidden is shown again.
        HalalAdapter adapter = new HalalAdapter(Arrays.asList(
                new Venue("h3", "Gerai Kianggeh", "", "0.2", "", "4.8907", "114.9419"),
                new Venue("h2", "Tamu Kianggeh", "Bandar Seri Begawan", "1.2", "", "4.8905", "114.9421")), activity, true);
        // One holder is reused for both bindings, as happens when the list recycles views.
        HalalAdapter.RecyclerViewHolder holder = adapter.createViewHolder((RecyclerView) activity.findViewById(R.id.recycler_view_venues), 0);

        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);

        // The second binding must make the address view visible again after the first binding left
        // it empty.
        assertEquals(View.VISIBLE, holder.address.getVisibility());
        assertEquals("Bandar Seri Begawan", holder.address.getText().toString());
    }

    @Test
    public void theMapIsFittedToBothPlacesOnceNotOnEveryLayout() {
        // The source extras are the user's position and the dest extras are the venue's.
        Intent intent = new Intent(app, HalalMapActivity.class).putExtra("venueid", "h2").putExtra("venuename", "Tamu Kianggeh")
                .putExtra("latitudesource", "4.9048").putExtra("longitudesource", "114.9167")
                .putExtra("latitudedest", "4.8905").putExtra("longitudedest", "114.9421");
        // Only create runs here, so coordList can be swapped before start lays out the map.
        ActivityController<HalalMapActivity> controller = Robolectric.buildActivity(HalalMapActivity.class, intent).create();
        HalalMapActivity map = controller.get();
        // A one-element array lets the anonymous subclass update the count.
        final int[] fits = {0};
        // Every iteration over coordList increments fits; the test counts each iteration as one
        // camera fit to the points.
        map.coordList = new ArrayList<LatLng>(map.coordList) {
            @Override
            public Iterator<LatLng> iterator() {
                fits[0]++;
                return super.iterator();
            }
        };
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one pass over the points after the first layout.
        assertEquals(1, fits[0]);

        // A later layout pass, as when the toolbar collapses, leaves the camera where the user put it.
        map.getSupportFragmentManager().findFragmentById(R.id.gmapMasjid).getView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fits[0]);
    }

    @Test
    public void masjidFromTheAzanNotificationWithLocationOffListsNearestMosquesOnceItIsOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        // With both providers off, the screen has no location source and offers the location
        // settings.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The sourceActivity extra "Notification" opens the screen as the azan notification does.
        Intent notification = new Intent(app, MainActivity.class).putExtra("sourceActivity", "Notification");
        MainActivity list = Robolectric.buildActivity(MainActivity.class, notification).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The location settings are offered; location is turned on there.
        ShadowActivity.IntentSenderRequest settings = shadowOf(list).getLastIntentSenderRequest();
        // send() fires the offered PendingIntent; the next assertion shows that it opens the
        // location source settings.
        settings.send();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // onActivityResult is called directly with the request's code, as if the user had come
        // back from the settings screen.
        list.onActivityResult(settings.requestCode, Activity.RESULT_OK, null);

        // In Kuala Belait.
        fixAt(locationManager, 4.58, 114.2);
        assertListed(list, "Masjid Mohammad Jamalul Alam", "Masjid Jame' 'Asr Hassanil Bolkiah", "Masjid Omar Ali Saifuddien");
        assertEquals("Masjid Mohammad Jamalul Alam", tapFirst(list).getMarkers().get(0).getTitle());
    }

    @Test
    public void salamKadShowsTheCardsAndATapSharesOne() {
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) activity.findViewById(R.id.grid_view_photo);
        layOut(grid);
        // The server supplies two cards, and the grid shows them in the order it received them.
        assertEquals(2, grid.getChildCount());
        assertEquals("Selamat Hari Raya Aidilfitri", text(grid.getChildAt(0), R.id.row_grid_text));
        assertEquals("Salam Maal Hijrah", text(grid.getChildAt(1), R.id.row_grid_text));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the tapped card's image path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/img/hijrah.png"));
    }

    @Test
    public void pluginsListsThePluginsOpeningTheStoreOrThePlugin() {
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) activity.findViewById(R.id.grid_view_photo);
        layOut(grid);
        assertEquals(1, grid.getChildCount());
        assertEquals("Doa Harian", text(grid.getChildAt(0), R.id.row_grid_text));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // While the plugin is not installed, the tap opens its store page.
        assertEquals("market://details?id=com.pelrivex.waktusolat.plugins.doa", store.getDataString());

        // Once installed, the plugin itself opens.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.pelrivex.waktusolat.plugins.doa";
        // The package is installed, and a launcher activity with a MAIN/LAUNCHER filter is
        // registered, so the package manager can resolve a launch intent for it.
        shadowOf(app.getPackageManager()).installPackage(plugin);
        ComponentName launcher = new ComponentName(plugin.packageName, plugin.packageName + ".DoaActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The same tap now starts the plugin's launcher activity.
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    private static void fixAt(ShadowLocationManager locationManager, double latitude, double longitude) {
        // Idling first lets any work the screen posted during setup run before the reading
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(fix);
        // Idling again delivers the location callback and the list update it causes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertListed(HalalActivity list, String... names) {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view_venues);
        layOut(recycler);
        // Matching the child count shows there are no entries beyond the named ones.
        assertEquals(names.length, recycler.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(recycler.getChildAt(i), R.id.json_name));
        }
    }

    /**
     * Taps the first place of the list and gives the map that opens.
     */
    private static GoogleMap tapFirst(HalalActivity list) {
        ((RecyclerView) list.findViewById(R.id.recycler_view_venues)).getChildAt(0).performClick();
        // The intent started by the tap is used to build the map screen.
        Intent mapIntent = shadowOf(list).getNextStartedActivity();
        HalalMapActivity mapScreen = Robolectric.buildActivity(HalalMapActivity.class, mapIntent).setup().get();
        // Idling lets the map fragment finish setting up.
        shadowOf(Looper.getMainLooper()).idle();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.gmapMasjid)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(map[0]);
        return map[0];
    }

    private static void layOut(View view) {
        // EXACTLY specs fix the size so measurement does not depend on a window, and lists then
        // create their children during layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(View parent, int id) {
        // findViewById searches the given view's subtree, so the same id can be read from any row
        // or screen.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
