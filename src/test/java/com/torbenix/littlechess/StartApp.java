package com.torbenix.littlechess;

import android.app.Activity;

import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app from its launcher as a device does, with Robolectric as the host and the
 * stand-in servers behind the HTTP proxy, and saves a screenshot of each screen it reaches under
 * target/screens. Run it with the README's start command. The location fix defaults to London and
 * can be set with -Dlatitude=… -Dlongitude=….
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        try (AppHost host = AppHost.start()) {
            final SplashActivity splash = host.launchSplash();
            reached(splash, "1-splash");

            host.deliverLocation(Double.parseDouble(System.getProperty("latitude", "51.51")),
                    Double.parseDouble(System.getProperty("longitude", "-0.13")));
            final LevelActivity level = host.startNext(LevelActivity.class);
            reached(level, "2-level");
        }
    }

    private static void reached(Activity activity, String name) throws Exception {
        final File file = AppHost.screenshot(activity, new File("target/screens/" + name + ".png"));
        System.out.println("Reached " + activity.getClass().getSimpleName() + ", screenshot " + file);
    }
}
