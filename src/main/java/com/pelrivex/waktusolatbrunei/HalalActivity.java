/*
 * onCreate binds the views and calls findVenues, which subscribes to one location fix and then
 * requests the list for catId. A missing permission or disabled location sends the user to the
 * permission dialog or the settings resolution, and both results call findVenues again. The fix is
 * kept in a field so the click handler can pass it on, and onDestroy unsubscribes from the
 * location stream.
 */
package com.pelrivex.waktusolatbrunei;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivex.waktusolatbrunei.rx.HiddenPreferences;
import com.pelrivex.waktusolatbrunei.rx.LocationDisabledException;
import com.pelrivex.waktusolatbrunei.rx.LocationRepository;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Halal food near the user: takes a location fix, fetches the places of its category near it from
 * the server (nearest first) and lists them with HalalAdapter; a tap shows the place and the user
 * on HalalMapActivity. MainActivity lists mosques the same way.
 */
public class HalalActivity extends MenuScreenActivity {

    private static final int PERMISSIONS_REQUEST_CODE = 1;
    private static final int RESOLUTION_REQUEST_CODE = 2;

    /**
     * Fixed per screen through the protected constructor, so a subclass can reuse this screen with
     * another category and title.
     */
    private final String catId;
    private final int title;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView textStatus;
    private Subscription subscription;
    /**
     * Set before the server call, so it already holds the fix used for the list by the time a row
     * can be tapped.
     */
    private Location location;

    public HalalActivity() {
        this(CariMasjidConstants.HALAL_CATID, R.string.title_activity_halal);
    }

    protected HalalActivity(String catId, int title) {
        this.catId = catId;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_halal, getString(title));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textStatus = (TextView) findViewById(R.id.text_status);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_venues);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findVenues();
    }

    /**
     * Without the location permission it is asked for; with location turned off its settings are
     * offered, and coming back from them starts again.
     */
    private void findVenues() {
        progressBar.setVisibility(View.VISIBLE);
        textStatus.setVisibility(View.GONE);
        // getLocation(false) is subscribed once per search; the subscription is kept only so
        // onDestroy can end it.
        subscription = new LocationRepository(this, new HiddenPreferences(this)).getLocation(false)
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location fix) {
                        location = fix;
                        CommunicationUtil.getVenues(catId, fix.getLatitude(), fix.getLongitude(), HalalActivity.this,
                                new CommunicationUtil.ListListener<Venue>() {
                                    @Override
                                    public void onListFetched(ArrayList<Venue> list) {
                                        showVenues(list);
                                    }

                                    @Override
                                    public void onError() {
                                        showStatus(R.string.screens_no_network);
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // The spinner stops and the no-location message shows before any dialog,
                        // so it stays visible if the user declines.
                        showStatus(R.string.screens_no_location);
                        // A SecurityException means the location permission is missing; both
                        // coarse and fine are asked for under PERMISSIONS_REQUEST_CODE.
                        if (error instanceof SecurityException) {
                            ActivityCompat.requestPermissions(HalalActivity.this, new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                    PERMISSIONS_REQUEST_CODE);
                        } else if (error instanceof LocationDisabledException && ((LocationDisabledException) error).hasStatus()) {
                            // Only an exception carrying a status can offer the settings dialog;
                            // without one, the status message is all that is shown.
                            try {
                                ((LocationDisabledException) error).getStatus().startResolutionForResult(HalalActivity.this, RESOLUTION_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void showVenues(ArrayList<Venue> list) {
        progressBar.setVisibility(View.GONE);
        // The adapter is still set when the list is empty, so the empty list sits behind the
        // no-data message.
        if (list.isEmpty()) {
            showStatus(R.string.screens_no_data);
        }
        final HalalAdapter adapter = new HalalAdapter(list, this, true);
        adapter.setOnItemClickListener(new HalalAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Venue venue = adapter.getSelectedItem();
                Intent intent = new Intent(HalalActivity.this, HalalMapActivity.class);
                intent.putExtra("venueid", venue.getId());
                intent.putExtra("venuename", venue.getName());
                // The user's coordinates go as strings through String.valueOf, alongside the
                // venue's latitude and longitude.
                intent.putExtra("latitudesource", String.valueOf(location.getLatitude()));
                intent.putExtra("longitudesource", String.valueOf(location.getLongitude()));
                intent.putExtra("latitudedest", venue.getLatitude());
                intent.putExtra("longitudedest", venue.getLongitude());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showStatus(int message) {
        progressBar.setVisibility(View.GONE);
        textStatus.setText(message);
        textStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and the request code is not, so any granted
        // request starts the search again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findVenues();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass call.
        if (requestCode == RESOLUTION_REQUEST_CODE) {
            findVenues();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate did not reach findVenues.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
