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
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.SplashActivity;
import com.torbenix.littlechess.activities.UnitActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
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
    /** The activities the host runs, the front one first, and the intent each was started with. */
    private final Deque<ActivityController<?>> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> requests = new HashMap<>();

    public static final int MEDIA_DURATION_MS = 2000;

    private AppHost() throws IOException {
        server = StandInServer.start(Paths.get("stubs/server")).useAsHttpProxy();
        app = RuntimeEnvironment.getApplication();
        // Each run is a new process, in which the app has not yet kept a location manager.
        ReflectionHelpers.setStaticField(Global.class, "locationManager", null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The device decodes media: each player's source plays for MEDIA_DURATION_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0));
        // The device's storage: about 2 GB free in 4 kB blocks.
        ShadowStatFs.registerStats(app.getFilesDir(), 1_000_000, 500_000, 500_000);
    }

    public static AppHost start() throws IOException {
        return new AppHost();
    }

    /** Opens the launcher activity as the device's home screen does, and loads its page. */
    public SplashActivity launchSplash() {
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        stack.push(controller);
        final SplashActivity splash = controller.get();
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

    /** Taps unit 1 of the open level, answers yes to the download and opens the unit screen. */
    public UnitActivity downloadAndOpenUnit1(LevelActivity level) {
        level.findViewById(R.id.unit1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (dialogShowing()) {
            pressDialogButton(1);
        }
        final UnitActivity unit = startNext(UnitActivity.class);
        describeMediaByListedPaths(new File(Global.getDataDirectory()), "");
        return unit;
    }

    public static boolean dialogShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The message of the app's alert dialog that showed last. */
    public static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_text_view)).getText().toString();
    }

    /** Presses a button of the app's alert dialog: 0 is the left one (no, or the only one), 1 the right one (yes). */
    public static void pressDialogButton(int index) {
        final ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_area);
        buttons.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Waits for the app to start an activity, which must be of the given class, and brings it to
     * the front as the device does: the one below is paused and stopped, or destroyed if finishing.
     */
    public <T extends Activity> T startNext(Class<T> expected) {
        final Intent[] next = new Intent[1];
        idleUntil("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("Started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        final ActivityController<?> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        final ActivityController<T> controller = Robolectric.buildActivity(expected, next[0]).setup();
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                stack.pop();
            }
        }
        stack.push(controller);
        requests.put(controller.get(), next[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * What the device does once the front activity has finished: it is destroyed, and the one below
     * comes back with its result. Returns the activity now in front.
     */
    public Activity settle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            final ActivityController<?> finished = stack.pop();
            final ActivityController<?> below = stack.peek();
            finished.pause();
            shadowOf(below.get()).receiveResult(requests.get(finished.get()),
                    shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
            below.restart().resume();
            finished.stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return stack.peek().get();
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

    /** The app's process ends with the host, so no activity outlives a test. */
    @Override
    public void close() {
        endApp();
        server.close();
    }

    /** The device made the view's surface: each callback of its holder hears surfaceCreated. */
    public static void createSurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves for the home screen: the front activity is paused and stopped. */
    public void leaveApp() {
        stack.peek().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user comes back from the home screen: the front activity is restarted and resumed. */
    public void returnToApp() {
        stack.peek().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device ends the app: the front activity is paused and stopped, then each is destroyed. */
    public void endApp() {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        while (!stack.isEmpty()) {
            stack.pop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The servers stop answering, as when the connection drops: requests go to a port where nothing listens. */
    public void loseServers() throws IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    /**
     * The device opens a file however its path is spelt. Gives the metadata retriever the duration
     * of each media file under the folder also by the data folder joined to the file's listed path
     * ("files/" + "/1/1/audio/track1.mp3"), the spelling the app asks with.
     */
    private static void describeMediaByListedPaths(File folder, String listedPath) {
        final File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    describeMediaByListedPaths(file, listedPath + "/" + file.getName());
                } else {
                    ShadowMediaMetadataRetriever.addMetadata(Global.getDataDirectory() + listedPath + "/" + file.getName(),
                            MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(MEDIA_DURATION_MS));
                }
            }
        }
    }

    /**
     * What the device's screen does for the given time: a frame every 16 ms, each drawing the
     * activity's window, which moves scroll animations on, and then telling the window's scroll
     * listeners if a view has scrolled.
     */
    public static void showFrames(Activity activity, long millis) {
        final View decor = activity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
            final Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
            if (ReflectionHelpers.<Boolean>getField(attachInfo, "mViewScrollChanged")) {
                ReflectionHelpers.setField(attachInfo, "mViewScrollChanged", false);
                ReflectionHelpers.callInstanceMethod(decor.getViewTreeObserver(), "dispatchOnScrollChanged");
            }
        }
    }

    /** Whether the app's background tasks have all run to their end. */
    public static boolean backgroundTasksDone() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /**
     * Animation frames come as the device's clock moves on, one a frame time apart, instead of
     * each frame moving the clock on by itself.
     */
    public static void runFramesOnTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Lets time pass as on a device: the main looper's clock moves on in steps of 50 ms with the
     * animation frames that fall in them, and the wall clock, which some animations read, moves on
     * a little with each step.
     */
    public static void passTime(long millis) {
        runFramesOnTheClock();
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

