package com.torbenix.littlechess;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does what a device and its user do for the app under Robolectric: runs the stand-in servers
 * behind the HTTP proxy, grants the location permission, idles the main looper while the app's
 * tasks run, finishes the splash page's loading, delivers a location fix and launches each
 * activity that the app starts. It holds no app logic.
 */
public final class AppHost implements Closeable {
    public final StandInServer server;
    public final Application app;

    private AppHost() throws IOException {
        server = StandInServer.start(Paths.get("stubs/server")).useAsHttpProxy();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    public static AppHost start() throws IOException {
        return new AppHost();
    }

    /** Opens the launcher activity as the device's home screen does, and loads its page. */
    public SplashActivity launchSplash() {
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        final WebView gif = splash.findViewById(R.id.splash_gif_view);
        shadowOf(gif).getWebViewClient().onPageFinished(gif, "file:///android_asset/");
        return splash;
    }

    public void deliverLocation(double latitude, double longitude) {
        final Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
    }

    /** From the launcher to the level screen, with a location fix at the given place. */
    public LevelActivity reachLevelScreen(double latitude, double longitude) {
        launchSplash();
        deliverLocation(latitude, longitude);
        return startNext(LevelActivity.class);
    }

    /** Idles the main looper, letting time pass, until the condition holds. */
    public void idleUntil(String what, BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity, then launches it, which must be of the given class. */
    public <T extends Activity> T startNext(Class<T> expected) {
        final Intent[] next = new Intent[1];
        idleUntil("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("Started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        final ActivityController<T> controller = Robolectric.buildActivity(expected, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Saves what the activity's window shows as a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        final View decor = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Override
    public void close() {
        server.close();
    }
}
