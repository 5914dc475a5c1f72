package com.pelrivex.waktusolatbrunei.rx;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.AsyncEmitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Provides an observable that emits the phone's current location, which is retrieved by using the
 * FusedLocationAPI of GooglePlay.
 */
public class GpsFusedLocation {

    /**
     * Request code passed to startResolutionForResult; an activity result with this code belongs
     * to the settings dialog.
     */
    private int REQUEST_CHECK_SETTINGS = 208;

    // helper instances to manage the Google API connection
    private GoogleApiClient mClient;
    private ApiCallbacks mCallbacks;

    private Context context ;
    private Activity mActivity;

    /**
     * Constructor, taking a {@link Context}. Will automatically create a new {@link GoogleApiClient}
     * using the given {@link Context}.
     *
     * @param activity used to show the location settings resolution dialog
     * @param context used to set up the {@link GoogleApiClient}
     */
    public GpsFusedLocation(Activity activity,Context context) {
        mActivity = activity;
        this.context = context;
        mCallbacks = new ApiCallbacks();
        mClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(mCallbacks)
                .addOnConnectionFailedListener(mCallbacks)
                .build();
    }

    /**
     * Connect the GoogleApiClient. The observable will automatically do this when it's needed.
     * This can be called to connect the client early, so that the observable can be subscribed faster.
     */
    public void connect() {
        if (!mClient.isConnected()) {
            mClient.connect();
        }
    }

    /**
     * Returns an Observable that provides location updates based on a given {@link LocationRequest}.
     */
    public Observable<Location> getLocation(LocationRequest locationRequest) {
        // LATEST keeps only the newest location when the subscriber falls behind; each
        // subscription gets its own LocationUpdates.
        return Observable.fromEmitter(new LocationUpdates(locationRequest, context), AsyncEmitter.BackpressureMode.LATEST);
    }

    /**
     * Disconnect the GoogleApiClient. This will happen automatically and this method mustn't
     * be called if the observable is used somewhere else, or else location updates will stop coming.
     */
    public void disconnect() {
        // Also cancels a connection still in progress, not only an established one.
        if (mClient.isConnected() || mClient.isConnecting()) {
            mClient.disconnect();
        }
    }

    /**
     * An object that implements the connection callbacks for the GoogleApiClient.
     * Instances of this class manage the observers that need callbacks when connecting or suspending
     */
    private class ApiCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        // list of all active observers. This will be used to determine later if the client
        // should be disconnected.
        private List<LocationUpdates> observers = new CopyOnWriteArrayList<>();

        ApiCallbacks() {
        }

        /**
         * Adds the given observer to the list of interested callbacks and connects the GoogleApiClient
         */
        void addObserver(LocationUpdates observer) {
            // Guards against registering the same emitter twice, which would request updates twice
            // on connect.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }

            // connect the client. Calling connect a second time won't cause problems.
            connect();
        }

        /**
         * Removes the given observer and if there are no more observers, disconnects the GoogleApiClient.
         */
        void removeObserver(LocationUpdates observer) {
            observers.remove(observer);

            // The client is shared by all subscriptions, so it is disconnected only after the last
            // one leaves.
            if (observers.isEmpty()) {
                disconnect();
            }
        }

        @Override
        public void onConnected(Bundle bundle) {
            // The list is copy-on-write, so observers may remove themselves during this loop
            // without breaking iteration.
            for (LocationUpdates observer : observers) {
                observer.onConnected();
            }
        }

        @Override
        public void onConnectionSuspended(int errorCode) {
            for (LocationUpdates observer : observers) {
                // A suspension ends every active subscription with an error rather than waiting
                // for reconnection.
                observer.onError(new ConnectionSuspendedException(errorCode));
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            for (LocationUpdates observer : observers) {
                observer.onError(new ConnectionException("Failed to connect to GoogleApi.", connectionResult));
            }
        }

    }

    private class LocationUpdates implements Action1<AsyncEmitter<Location>>, AsyncEmitter.Cancellable,
            LocationListener {

        // the request used to configure the location updates
        private final LocationRequest request;

        private Context ctx;
        private AsyncEmitter<Location> emitter;

        /**
         * Constructor, created by {@link GpsFusedLocation#getLocation(LocationRequest)}
         *
         * @param request  providing the configuration params for the location updates
         */
        LocationUpdates(LocationRequest request, Context context) {
            this.request = request;
            ctx = context;
        }

        @Override
        public void call(AsyncEmitter<Location> emitter) {
            this.emitter = emitter;
            // Cancellation removes this listener from the fused API and may disconnect the shared
            // client.
            this.emitter.setCancellation(this);

            // Registering before the connected check means a connection completing in between
            // still reaches onConnected.
            mCallbacks.addObserver(this);

            // request the location now if the client is already connected
            if (mClient.isConnected()) {
                requestLocationUpdates();
            }
        }

        /**
         * Sends a location request to the Google Api if the client is connected
         */
        private void requestLocationUpdates() {
            try {

                // The settings check is asynchronous; updates are requested right away without
                // waiting for its result.
                checkLocationSettings();

                // request the location updates
                LocationServices.FusedLocationApi.requestLocationUpdates(mClient, request, this);

            } catch (SecurityException ex) {
                // in case the location permission has been revoked.
                emitter.onError(ex);

            } catch (IllegalStateException ex) {
                // in case the client isn't connected
                emitter.onError(new LocationDisabledException());
            } catch (Exception ex) {
                // Any other failure is passed on so the subscriber never hangs without an error.
                emitter.onError(ex);
            }
        }

        /**
         * Throws unless both the GPS and network providers are enabled.
         */
        private void checkGpsSettings() {
            // check if gps has been turned on
            LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE );
            boolean gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Both providers must be on; either one disabled is treated as disabled.
            if (!gpsEnabled || ! networkEnabled) {
                throw new IllegalStateException();
            }
        }

        private void checkLocationSettings(){
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(request);


            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mClient, builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();

                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            break;
                        // The dialog is shown, but the subscription still ends with an error
                        // carrying the status, so the caller must resubscribe after the user
                        // responds.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                if (mActivity != null) // else the subscriber starts it from the error's status
                                    status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                                e.printStackTrace();
                            }
                            emitter.onError(new LocationDisabledException(status));
                            break;
                        // Nothing is emitted here, so the subscription stays open with no error.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            emitter.onNext(location);
        }

        /**
         * Called from the {@link ApiCallbacks} when a connection has been established.
         */
        private void onConnected() {
            // in case the emitter is null, the client connected before the observable was subscribed
            // in order to allow fast access, the client is already connected
            // this is allowed, but the location request is not send to allow at least one subscriber
            if (emitter != null) {
                // Runs once per connect, so a reconnect re-requests updates for every live
                // subscription.
                requestLocationUpdates();
            }
        }

        /**
         * Called from the {@link ApiCallbacks} when an error happened
         */
        private void onError(Throwable error) {
            if (emitter != null) {
                emitter.onError(error);
            }
        }

        @Override
        public void cancel() throws Exception {
            // Removing updates needs a connected client; if disconnected there is nothing
            // registered to remove.
            if (mClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mClient, this);
            }

            mCallbacks.removeObserver(this);
        }
    }

}
