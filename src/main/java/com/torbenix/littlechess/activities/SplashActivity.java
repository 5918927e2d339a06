/*
 * Shows the splash animation and holds the app until four separate steps are done, then opens
 * LevelActivity and finishes itself. The steps are a minimum display timer, the resource-list and
 * version tasks started once the splash GIF page has loaded, and a country decision. That decision
 * comes from a single location update, a timeout, or a public-IP lookup through JsonLoader. Each
 * step sets its own flag, either here or through the public setters, and
 * tryFinishingSplashActivity goes on only when all four are true, so the steps may finish in any
 * order. When the network is known to be off, an alert is shown instead and the splash timer is
 * never started.
 */
package com.torbenix.littlechess.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.asynctasks.ResourceListGettingTask;
import com.torbenix.littlechess.asynctasks.VersionGettingTask;
import com.torbenix.littlechess.asynctasks.ip.JsonLoader;
import com.torbenix.littlechess.databinding.ActivitySplashBinding;

public class SplashActivity extends ActivityBase {
    /**
     * Minimum time the splash stays up, 1010 ms, before splashFinished is set.
     */
    private static final long SPLASH_DURATION = 1010L; //ms
    /**
     * How long to wait for a location fix, 12345 ms (about 12.3 s), before the country is treated
     * as decided with the global values.
     */
    private static final long LOCATION_LISTENER_REQUEST_TIMEOUT = 12345L; //ms

    /**
     * Math.abs of a fixed string's hash code; it is compared only in onRequestPermissionsResult to
     * recognise this activity's own location permission request.
     */
    private static final int REQUEST_CODE_FOR_FINE_LOCATION_PERMISSION = Math.abs("REQUEST CODE FOR NETWORK PERMISSION".hashCode());

    /**
     * Set only by the delayed runnable posted in onCreate.
     */
    private boolean splashFinished;
    /**
     * Written only through setVersionGettingFinished; nothing in this class sets it.
     */
    private boolean versionGettingFinished;

    /**
     * True once a location arrives, the timeout fires, or setCountryAnyhowDecided is called from
     * outside.
     */
    private boolean countryAnyhowDecided;
    /**
     * Stays null until a single location update has been requested; it holds the pending timeout
     * runnable, which is cancelled on success or on leaving.
     */
    private Handler locationListenerAttachingHandler;

    /**
     * Written only through setResourceListGettingFinished.
     */
    private boolean resourceListGettingFinished;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivitySplashBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        binding.splashGifView.setGifImage("splash logo.gif");

        // The two network tasks start only after the GIF page has finished loading, so the splash
        // is drawn before that work begins.
        binding.splashGifView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished");

                new ResourceListGettingTask(SplashActivity.this).execute();
                new VersionGettingTask(SplashActivity.this).execute();
            }
        });

        // The data directory and screen size are stored in Global before any task runs.
        Global.setDataDirectory(getFilesDir().toString());
        Global.storeScreenDimensions(this);

        // Off-line, the splash timer is never posted, so splashFinished stays false and this
        // instance cannot reach LevelActivity. The dialog's button sends the user back to the
        // splash through Global.goBackToSplash.
        if (Global.getNetworkState(this).isDefinitelyInactive()) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Global.goBackToSplash(SplashActivity.this);
                }
            };

            Global.showConfirmationAlertDialog(this, Global.getStringResource(R.string.error_message_you_are_off_line), onClickListener, false);
        }
        else {
            // This Handler is tied to the main thread's looper because onCreate runs there, so the
            // runnable and the gate check also run on the main thread.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            splashFinished = true;
                            tryFinishingSplashActivity(TAG + " - splash finished");
                        }
                    },
                    SPLASH_DURATION);
        }
    }

    /**
     * onStart runs each time the activity becomes visible, so the permission check, and with it a
     * location request, can happen more than once. Without the permission, a request is made and
     * the answer comes back through onRequestPermissionsResult.
     */
    @Override protected void onStart() {
        super.onStart();

        int checkedPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (checkedPermission == PackageManager.PERMISSION_GRANTED) {
            onFineLocationPermissionGranted();
        }
        else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_FOR_FINE_LOCATION_PERMISSION);
            //onFineLocationPermissionGranted() shall be called from onRequestPermissionsResult callback
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_FOR_FINE_LOCATION_PERMISSION) {
            // An empty grantResults array means the permission dialog was dismissed without an
            // answer; that case and a denial both fall back to looking up the country from the
            // public IP.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                onFineLocationPermissionGranted();
            }
            else { //not granted
                final JsonLoader loader = new JsonLoader(this);
                loader.execute("http://ipinfo.io/ip");
            }
        }
        else {
            // Results for other request codes are only logged.
            Log.d(TAG, "onRequestPermissionsResult(" + requestCode + " (requestCode), permissions, grantResults)");
        }
    }

    /**
     * Public so that code outside this activity can mark the country step as done.
     */
    public void setCountryAnyhowDecided(boolean countryAnyhowDecided) {
        this.countryAnyhowDecided = countryAnyhowDecided;
    }

    /**
     * A single listener instance, so that every removeUpdates call unregisters the same object
     * that requestSingleUpdate registered. onLocationChanged stores the country, cancels the
     * pending timeout, marks the step done and checks the gate.
     */
    private final LocationListener LOCATION_LISTENER = new LocationListener() {
        @Override public void onLocationChanged(Location location) {
            Global.updateCountryInformation(location);

            locationListenerAttachingHandler.removeCallbacksAndMessages(null);
            countryAnyhowDecided = true;

            tryFinishingSplashActivity(TAG + " - onLocationchanged");
        }

        @Override public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged(" + provider + ", " + status + ")");
        }

        @Override public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled(" + provider + ")");
        }

        @Override public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled(" + provider + ")");
        }
    };

    /**
     * Providers are preferred in this order: network, then GPS, then passive. If none is enabled,
     * the country is looked up from the public IP instead.
     */
    private void attachLocationListener() {
        final LocationManager locationManager = Global.getLocationManager();
        String provider;

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }
        else {
            Log.w(TAG, "None of location provider is available!");

            // With no enabled provider, any earlier registration is dropped and the country comes
            // from the public-IP lookup instead.
            if (locationManager != null) {
                locationManager.removeUpdates(LOCATION_LISTENER);
            }

            new JsonLoader(this).execute("http://ipinfo.io/ip");
            return;
        }

        Log.d(TAG, "Trying to listen on location update with " + provider + ".");

        // Location can be switched off as a whole even when a provider reports itself as enabled;
        // in that case the IP lookup is used as well.
        boolean locationEnabled = Global.isLocationEnabled(this);

        if (locationEnabled) {
            // The calling thread's looper; location callbacks and the timeout are both delivered
            // on it, so they never run at the same time.
            Looper myLooper = Looper.myLooper();

            // Both fine and coarse permissions are checked again before the location call; if
            // neither is held, fine location is requested again, and the answer comes back through
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_FOR_FINE_LOCATION_PERMISSION);
            }
            else {
                // Falls back to the global values if no location arrives before the timeout
                locationManager.requestSingleUpdate(provider, LOCATION_LISTENER, myLooper);
                locationListenerAttachingHandler = new Handler(myLooper);

                // If this runs first, the country is marked decided and the listener is removed,
                // so a late fix cannot call the gate again through the listener.
                locationListenerAttachingHandler.postDelayed(new Runnable() {

                    @Override public void run() {
                        countryAnyhowDecided = true;
                        locationManager.removeUpdates(LOCATION_LISTENER);

                        Log.w(TAG, "Stopping tries to attach location listener due to timeout; defaulting to the global values");
                        tryFinishingSplashActivity(TAG + " - locationListenerAttaching timeout");
                    }
                }, LOCATION_LISTENER_REQUEST_TIMEOUT);
            }
        }
        else {
            final JsonLoader loader = new JsonLoader(this);
            loader.execute("http://ipinfo.io/ip");
        }
    }

    /**
     * Reached only after the fine location permission is known to be held.
     */
    private void onFineLocationPermissionGranted() {
        Log.d(TAG, "onFineLocationPermissionGranted");
        attachLocationListener();
    }

    // Moves on to the level screen once the splash, resource list, version and country steps have all finished.
    public void tryFinishingSplashActivity() {
        if (splashFinished && resourceListGettingFinished && versionGettingFinished && countryAnyhowDecided) {
            if (locationListenerAttachingHandler != null) {
                locationListenerAttachingHandler.removeCallbacksAndMessages(null);
            }
            Global.getLocationManager().removeUpdates(LOCATION_LISTENER);

            Intent intent = new Intent(this, LevelActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * This function is just for logging information.
     * @param caller The identifier of the function from which this function is invoked.
     */
    @Deprecated
    public void tryFinishingSplashActivity(final String caller) {
        Log.d(TAG, "tryFinishingSplashActivity FROM " + caller);

        tryFinishingSplashActivity();
    }

    /**
     * Nothing in this class sets this flag; this setter is the only way it becomes true.
     */
    public void setResourceListGettingFinished(boolean resourceListGettingFinished) {
        this.resourceListGettingFinished = resourceListGettingFinished;
    }

    public void setVersionGettingFinished(boolean versionGettingFinished) {
        this.versionGettingFinished = versionGettingFinished;
    }
}
