package com.torbenix.littlechess;

import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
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
        host.idleUntil("the KR server details", () -> Global.urlTohelp.endsWith("/aos/kr"));

        assertEquals(Level.A, level.getLevel());
        assertTrue(host.server.requests().toString().contains("maps.googleapis.com/maps/api/geocode/json?latlng=37.57,126.98"));
        assertTrue(host.server.requests().toString().contains("/fileInfo.php"));
        assertEquals("1.0.16a", Global.getSharedPreferences().getString(Global.STRING_KEY_FOR_LATEST_APP_VERSION, null));
        // The listing the splash read registered the stand-in's files with their units.
        assertNotEquals(Unit.ResourcesState.UNASSIGNED, Unit.getInstance(Level.A, 0).getResourcesState());
    }
}
