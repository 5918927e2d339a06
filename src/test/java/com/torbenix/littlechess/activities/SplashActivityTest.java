/*
 * Starts the app the way the launcher does and checks that the application object is Global. It
 * asks the package manager for the launch intent, loads the activity class that intent names and
 * drives it through setup. It then checks that this is the splash screen with its GIF view.
 */
package com.torbenix.littlechess.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.ui.views.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensTheSplashWithItsGif() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof Global);

        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its layout is inflated
        // before the view lookup.
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof SplashActivity);
        assertTrue(activity.findViewById(R.id.splash_gif_view) instanceof GifView);
    }
}
