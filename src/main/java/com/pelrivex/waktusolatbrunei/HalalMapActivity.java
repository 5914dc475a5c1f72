/*
 * Shows a map with the user's starting point and one venue, and offers driving directions in
 * external apps. onCreate reads both coordinate pairs and the venue name from the intent extras as
 * strings, parses them into LatLng fields and asks for the map asynchronously. onMapReady runs
 * later. It places both markers and, after the map view's next layout pass, frames them with
 * centerIncidentRouteOnMap. The direction handlers build Waze or Google Maps URIs and fall back to
 * app store pages when nothing can open them.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class HalalMapActivity extends BaseCompatActivity implements OnMapReadyCallback {

    private SharedPreferences settings;
    private String masjid_name;
    private ProgressBar bar;
    private String venueid;

    boolean is4squareRunning = false;
    private GoogleMap gmapMasjid = null;
    private MySupportMapFragment mapFragMasjid = null;
    /**
     * Filled in onMapReady with the source point and then the venue, and read by the layout
     * listener when fitting the camera.
     */
    List<LatLng> coordList = new ArrayList<LatLng>();
    Context ctx = null;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private LatLng LatLngSource;
    private LatLng LatLngMasjid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_halal_map);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ctx = getApplicationContext();


        // Get fonts
        Typeface thruster = Typeface.createFromAsset(getAssets(), "fonts/thruster.ttf");

        //get the collapsing toolbar layout
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getString(R.string.title_activity_halal_map));
        collapsingToolbarLayout.setExpandedTitleTypeface(thruster);
        // Clearing the click listener leaves taps on the collapsing header with no action.
        collapsingToolbarLayout.setOnClickListener(null);

        final NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);

        mapFragMasjid = (MySupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.gmapMasjid);
        if (mapFragMasjid != null) {
            mapFragMasjid.getMapAsync(this);
            // A touch on the map stops the enclosing NestedScrollView from intercepting the
            // gesture, so dragging the map pans it instead of scrolling the page.
            mapFragMasjid.setListener(new MySupportMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        }

        // Extras must be present, and the four coordinate extras must be Strings that parse as
        // doubles; otherwise onCreate throws.
        venueid = (String) getIntent().getExtras().get("venueid");

        String latitudeS = (String) getIntent().getExtras().get("latitudesource");
        String longitudeS = (String) getIntent().getExtras().get("longitudesource");
        String latitudeM = (String) getIntent().getExtras().get("latitudedest");
        String longitudeM = (String) getIntent().getExtras().get("longitudedest");

        LatLngSource = new LatLng(Double.parseDouble(latitudeS),
                Double.parseDouble(longitudeS));

        LatLngMasjid = new LatLng(Double.parseDouble(latitudeM),
                Double.parseDouble(longitudeM));

        // The name is read only when a venue id was passed; otherwise masjid_name stays null and
        // the venue marker has no title.
        if (venueid != null) {
            Bundle b = getIntent().getExtras();
            masjid_name = (String) b.get("venuename");
        }
    }

    /**
     * Ads are not updated on this screen.
     */
    @Override
    protected void updateAds(boolean bAddRemoved){
    }


    public void onBtnTitleClick(View v) {
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        gmapMasjid = googleMap;

        if (gmapMasjid != null) {
            try {
                // The SecurityException catch covers this call when the location permission has
                // not been granted.
                gmapMasjid.setMyLocationEnabled(false);
            } catch (SecurityException se) {
                se.printStackTrace();
            }
            gmapMasjid.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            UiSettings settings = gmapMasjid.getUiSettings();
            settings.setZoomControlsEnabled(false);
            // Clearing first means the two markers below are the only ones on the map.
            gmapMasjid.clear();
            coordList.add(LatLngSource);
            coordList.add(LatLngMasjid);

            MarkerOptions options = new MarkerOptions();
            options.position(LatLngMasjid);
            options.title(masjid_name);
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.halalpin));
            gmapMasjid.addMarker(options);

            // The user's point uses the default marker icon, while the venue uses the halalpin
            // drawable.
            MarkerOptions mylocation = new MarkerOptions();
            mylocation.position(LatLngSource);
            mylocation.title("I'm here");
            gmapMasjid.addMarker(mylocation);

            // Bounds with padding need the map view to have a size, so fitting waits for layout.
            // The listener removes itself, so later layout passes leave the user's camera alone.
            if (LatLngSource != null && LatLngMasjid != null) {
                // Fit both markers once the map view has been laid out
                getSupportFragmentManager().findFragmentById(R.id.gmapMasjid).getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getSupportFragmentManager().findFragmentById(R.id.gmapMasjid).getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        centerIncidentRouteOnMap(coordList);
                    }
                });

            }

        }
    }

    /**
     * Builds a bounding box from the minimum and maximum latitude (x) and longitude (y) of the
     * points, then animates the camera onto it with 150 px of padding. Source (4.90, 114.90) and
     * venue (4.95, 114.95) give corners (4.90, 114.90) and (4.95, 114.95). The starting values are
     * integer extremes that any real coordinate replaces. gmapMasjid must already be set, as it is
     * on the onMapReady path.
     */
    public void centerIncidentRouteOnMap(List<LatLng> routePoints) {

        double lowx, lowy, highx, highy;

        // Starting above any real coordinate, so the first point always becomes the minimum.
        lowx = Integer.MAX_VALUE;
        lowy = Integer.MAX_VALUE;
        highx = Integer.MIN_VALUE;
        highy = Integer.MIN_VALUE;

        for (LatLng latLngPoint : routePoints) {
            highx = Math.max(latLngPoint.latitude, highx);
            lowx = Math.min(latLngPoint.latitude, lowx);
            highy = Math.max(latLngPoint.longitude, highy);
            lowy = Math.min(latLngPoint.longitude, lowy);
        }

        // Get boundaries to zoom
        LatLngBounds bounds = new LatLngBounds.Builder().include(
                new LatLng(highx, highy)).include(new LatLng(lowx, lowy))
                .build();

        gmapMasjid.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }


    /**
     * Asks for Waze navigation to the venue at zoom level 10. If no activity handles the intent,
     * it opens the Waze listing through a market URI instead.
     */
    public void OnGetDirectionClick1(View v) {

        if (LatLngMasjid != null) {
            try {
                String uri = "waze.to//?ll=" + LatLngMasjid.latitude + "," + LatLngMasjid.longitude + "&z=10&navigate=yes";
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
            } catch (ActivityNotFoundException ex) {
                // If Waze is not installed, open it in Google Play:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                startActivity(intent);
            }
        }
    }

    /**
     * Tries three steps in order. First it sends the saddr/daddr driving URI explicitly to the
     * Google Maps activity. Next it sends the same URI with no target class, so any handler such
     * as a browser may take it. Last it shows a toast and opens the Maps store listing.
     */
    public void OnGetDirectionClick(View v) {

        if (LatLngSource != null && LatLngMasjid != null) {
            String uri = "http://maps.google.com/maps?saddr=" + LatLngSource.latitude + "," + LatLngSource.longitude + "&daddr=" + LatLngMasjid.latitude + "," + LatLngMasjid.longitude + "&mode=driving";
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                    .parse(uri));
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW, Uri
                        .parse(uri));
                try {
                    startActivity(intent2);
                } catch (android.content.ActivityNotFoundException ex2) {
                    Toast
                            .makeText(this, "Please install a maps application.",
                                    Toast.LENGTH_LONG).show();
                    intent2 = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.apps.maps"));
                    startActivity(intent2);

                }
            }
        }
    }


    /**
     * Turns each point into a unit vector on the sphere, averages the vectors and converts the
     * mean back to latitude and longitude. (0, 0) and (0, 90) average to x 0.5, y 0.5, z 0, which
     * gives (0, 45). An empty list divides 0 by 0 and yields NaN coordinates.
     */
    private LatLng GetCentrePointFromListOfCoordinates(List<LatLng> listCoords) {

        double x = 0;
        double y = 0;
        double z = 0;

        for (LatLng latLngPoint : listCoords) {
            double lat = latLngPoint.latitude * Math.PI / 180;
            double lon = latLngPoint.longitude * Math.PI / 180;

            x += Math.cos(lat) * Math.cos(lon);
            y += Math.cos(lat) * Math.sin(lon);
            z += Math.sin(lat);
        }

        int total = listCoords.size();

        x = x / total;
        y = y / total;
        z = z / total;

        double centralLongitude = Math.atan2(y, x);
        double centralSquareRoot = Math.sqrt(x * x + y * y);
        double centralLatitude = Math.atan2(z, centralSquareRoot);

        return new LatLng(centralLatitude * 180 / Math.PI, centralLongitude
                * 180 / Math.PI);

    }


    /**
     * The map must be ready, because gmapMasjid is null until onMapReady sets it.
     */
    private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        gmapMasjid.animateCamera(update, callback);
    }


    public void onBackClick(View v) {
        finish();
    }
}
