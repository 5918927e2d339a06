/*
 * Drives the splash screen on to the level screen through AppHost and checks what the splash does
 * on the way. AppHost starts the app and its servers before each test and is closed after it. One
 * test follows the normal path from a location fix to geocoding, server details and the file
 * listing. The others cut that path: location switched off, no fix before the splash gives up, and
 * a listing that ends in the middle of its JSON. Each test reads host.server.requests() to see
 * which calls the app made.
 */
package com.torbenix.littlechess;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.SplashActivity;
import com.torbenix.littlechess.asynctasks.ResourceListGettingTask;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new host for every test; tearDown closes it even when the test fails.
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void splashReachesTheLevelScreenWithTheCountryAndServerDetailsOfTheStandIn() {
        // Seoul lies in the stand-in's box for KR, whose server details point help at ".../kr".
        final LevelActivity level = host.reachLevelScreen(37.57, 126.98);
        // Waits until the help URL carries the KR ending, the sign that the server details for
        // that country were read.
        host.idleUntil("the KR server details", () -> Global.urlToHelp.endsWith("/aos/kr"));

        assertEquals(Level.A, level.getLevel());
        assertTrue(host.server.requests().toString().contains("maps.googleapis.com/maps/api/geocode/json?latlng=37.57,126.98"));
        assertTrue(host.server.requests().toString().contains("/fileInfo.php"));
        // The server details come over TLS, so no one on the way can change where files are fetched.
        assertTrue(host.server.requests().contains("GET https://downloads.vendor.example/global_addr/serverinfo_littlechess.json"));
        assertEquals("1.0.16a", Global.getSharedPreferences().getString(Global.STRING_KEY_FOR_LATEST_APP_VERSION, null));
        // The listing the splash read registered the stand-in's files with their units.
        assertNotEquals(Unit.ResourcesState.UNASSIGNED, Unit.getInstance(Level.A, 0).getResourcesState());
    }

    @Test
    public void withLocationSwitchedOffTheCountryComesFromThePublicIp() {
        // Location is turned off and every provider disabled, so no fix can arrive and the country
        // has to be found another way.
        final LocationManager locationManager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(false);
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }
        host.launchSplash();

        host.startNext(LevelActivity.class);
        // The country lookup uses the address the app has in the test, 127.0.0.1.
        assertTrue(host.server.requests().toString().contains("/json.gp?ip=127.0.0.1"));
    }

    @Test
    public void withNoFixInTimeTheSplashMovesOnAndStopsListening() {
        host.launchSplash();
        // No location is delivered, so reaching the level screen shows the splash stopped waiting;
        // the empty listener list shows it also unregistered.
        host.startNext(LevelActivity.class);
        final LocationManager locationManager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // A fix that comes late opens no second level screen.
        host.deliverLocation(37.57, 126.98);
        // Runs whatever the late fix posted to the main thread before checking that no activity
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void aListingCutShortIsLoggedAndTheSplashStillMovesOn() {
        final SplashActivity splash = host.launchSplash();
        // Feeds a listing cut off mid-JSON straight into onPostExecute; the test has no assertion
        // and passes if nothing throws and the level screen still starts.
        ReflectionHelpers.callInstanceMethod(new ResourceListGettingTask(splash), "onPostExecute",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"files\":[{\"path\":\"/1/1/stcover.png\","));
        host.deliverLocation(51.51, -0.13);
        host.startNext(LevelActivity.class);
    }
}
