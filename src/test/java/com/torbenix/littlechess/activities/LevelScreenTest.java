/*
 * Checks what the level screen does once AppHost has brought the app up from the launcher:
 * switching levels, the unit button and indicator images, the sign-in and offline paths from a
 * locked unit, the help link and the options icon. The static helpers read which drawable a view
 * shows and find unit buttons and their state indicators by tag. awaitCheck waits for the key-code
 * check that runs when a level opens. Each test gets a fresh host in setUp, and tearDown closes
 * it.
 */
package com.torbenix.littlechess.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.resources.Level;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The level screen's jobs, each run from the launcher through the real activities and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The name of the drawable resource an image view shows, or null. */
    public static String shown(View view) {
        // Casts to ImageView, so any other view throws; the shadow gives the resource id the
        // drawable was loaded from, and its entry name is the bare name, such as b2_inactive.
        final Drawable drawable = ((ImageView) view).getDrawable();
        return drawable == null ? null : view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    /** The state indicator that Unit.updateButtonDrawable put beside unit button 1..10, or null. */
    public static String indicator(LevelActivity activity, int oneBasedUnit) {
        // Indicators sit in the first child of the units area and carry zero-based tags, so unit 2
        // is found by "1 STATE INDICATOR"; null means no indicator is shown.
        final ViewGroup units = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.level_units_area)).getChildAt(0);
        final View view = units.findViewWithTag((oneBasedUnit - 1) + " STATE INDICATOR");
        return view == null ? null : shown(view);
    }

    public static ImageView unitButton(LevelActivity activity, int oneBasedUnit) {
        // Unit buttons carry one-based tags, so unit 2 is the view tagged "2".
        return ((ViewGroup) activity.findViewById(R.id.level_units_area)).findViewWithTag(String.valueOf(oneBasedUnit));
    }

    /** Waits for the key-code check that openLevel started to mark the units of the shown level. */
    public static void awaitCheck(AppHost host, LevelActivity activity) {
        // The wait ends as soon as unit 2 has any indicator at all.
        host.idleUntil("the key-code check", () -> indicator(activity, 2) != null);
    }

    @Test
    public void levelButtonsSwitchTheLevelAndTheNextStartReopensTheLastOne() {
        final LevelActivity activity = host.reachLevelScreen(51.51, -0.13);
        assertEquals(Level.A, activity.getLevel());

        activity.findViewById(R.id.level_button_b).performClick();
        awaitCheck(host, activity);
        final ViewGroup area = activity.findViewById(R.id.level_units_area);
        // After a switch the area holds one child, the layout of the level now shown.
        assertEquals(1, area.getChildCount());
        final AnimationDrawable boat = (AnimationDrawable) ((ImageView) area.findViewById(R.id.boat)).getDrawable();
        assertTrue(boat.isRunning());
        assertEquals("b2_inactive", shown(unitButton(activity, 2)));
        assertEquals("level_a_inactive", shown(activity.findViewById(R.id.level_button_a)));
        assertEquals("level_b_active", shown(activity.findViewById(R.id.level_button_b)));
        assertEquals("level_b_footer", shown(activity.findViewById(R.id.level_footer)));

        activity.findViewById(R.id.level_button_c).performClick();
        awaitCheck(host, activity);
        assertTrue(((AnimationDrawable) ((ImageView) area.findViewById(R.id.rocket)).getDrawable()).isRunning());
        // Level B's boat is gone once C is shown, so the old layout was removed rather than kept
        // beside the new one.
        assertNull(area.findViewById(R.id.boat));
        assertEquals("level_c_active", shown(activity.findViewById(R.id.level_button_c)));
        assertEquals("level_b_inactive", shown(activity.findViewById(R.id.level_button_b)));
        assertNull(shown(activity.findViewById(R.id.level_footer)));
        // The last open level is saved, and the second reachLevelScreen, a fresh start of the app,
        // reads it back.
        assertEquals(Level.C, Global.getLastOpenLevel());

        // The next start of the app opens level C.
        final LevelActivity again = host.reachLevelScreen(51.51, -0.13);
        assertEquals(Level.C, again.getLevel());
        assertEquals("level_c_active", shown(again.findViewById(R.id.level_button_c)));
    }
    @Test
    public void unitButtonsShowTheResourceAndActivationStateOfEachUnit() {
        final LevelActivity activity = host.reachLevelScreen(51.51, -0.13);
        awaitCheck(host, activity);
        // Unit 1 is listed but not on the device yet; units 2..10 stay locked without a sign-in.
        assertEquals("a1_inactive", shown(unitButton(activity, 1)));
        assertEquals("unit_download", indicator(activity, 1));
        for (int unit = 2; unit <= 10; unit++) {
            assertEquals("a" + unit + "_inactive", shown(unitButton(activity, unit)));
            assertEquals("unit_locked", indicator(activity, unit));
        }

        // Once downloaded, unit 1 is shown active and without an indicator when the level screen is back.
        host.downloadAndOpenUnit1(activity).findViewById(R.id.unit_home).performClick();
        // The same instance comes back, so the level screen was resumed, not created anew.
        assertSame(activity, host.settle());
        host.idleUntil("unit 1 up to date", () -> indicator(activity, 1) == null);
        assertEquals("a1", shown(unitButton(activity, 1)));

        // A downloaded file that went missing asks for an update, not a new download.
        assertTrue(new File(Global.getDataDirectory() + "1/1/story/1.jpg").delete());
        // Tapping the button of the level already shown runs the check again.
        activity.findViewById(R.id.level_button_a).performClick();
        host.idleUntil("unit 1 marked for update", () -> indicator(activity, 1) != null);
        assertEquals("unit_update", indicator(activity, 1));
        assertEquals("a1", shown(unitButton(activity, 1)));
    }
    @Test
    public void withoutASavedSignInTheCheckLocksTheLevelAndATapOnUnit2OpensSignIn() {
        final LevelActivity activity = host.reachLevelScreen(51.51, -0.13);
        awaitCheck(host, activity);
        // Before any sign-in, help shows while the options and d-day views stay hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.level_help).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.level_options).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.level_d_day).getVisibility());
        // With nothing saved the licence server is not asked.
        assertFalse(host.server.requests().toString().contains("/getKeyCode"));

        unitButton(activity, 2).performClick();
        host.startNext(SignInActivity.class);
        // The last selected unit is kept zero-based, so index 1 is unit 2.
        assertEquals(2, Global.getLastSelectedUnit().getZeroBasedIndex() + 1);
    }

    @Test
    public void aTapOnUnit2WhileOfflineShowsTheOfflineMessageInsteadOfSignIn() {
        final LevelActivity activity = host.reachLevelScreen(51.51, -0.13);
        awaitCheck(host, activity);
        // A null active network is how the test takes the device offline.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        unitButton(activity, 2).performClick();
        host.idleUntil("the offline message", AppHost::dialogShowing);
        assertEquals(activity.getString(R.string.error_message_you_are_off_line), AppHost.dialogText());
        // While offline, no sign-in screen is started.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void helpOpensTheHelpPageOfTheServerDetailsInTheBrowser() {
        final LevelActivity activity = host.reachLevelScreen(51.51, -0.13);
        assertTrue(Global.urlToHelp.startsWith("http://www.help-portal.example/mobile/help/aos/"));

        final View help = activity.findViewById(R.id.level_help);
        // Checks that the button is laid out with a size, not only present, since performClick
        // fires even on a hidden view.
        assertTrue(help.isShown() && help.getWidth() > 0 && help.getHeight() > 0);
        help.performClick();
        final Intent browser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent carries the exact help URL from the server details.
        assertEquals(Global.urlToHelp, browser.getDataString());
    }

    /**
     * The options button shows only on a level that the licence server let in, and the stand-in
     * lets none in: what is left to a user here is its mark for another version, and back.
     */
    @Test
    public void theOptionsIconIsMarkedWhenTheServerNamesAnotherVersionAndBackLeavesWithoutOptions() {
        final LevelActivity current = host.reachLevelScreen(51.51, -0.13);
        awaitCheck(host, current);
        // The plain icon is set even while the button is hidden.
        assertEquals("level_options", shown(current.findViewById(R.id.level_options)));
        assertEquals(View.GONE, current.findViewById(R.id.level_options).getVisibility());

        // Version 1.0.17 differs from the 1.0.16a the app saw before, and the next start marks the
        // icon.
        host.server.answerVersion("1.0.17");
        final LevelActivity outdated = host.reachLevelScreen(51.51, -0.13);
        assertEquals("level_options_with_exclamation", shown(outdated.findViewById(R.id.level_options)));

        // Back on the level screen finishes it.
        outdated.onBackPressed();
        assertTrue(outdated.isFinishing());
    }
}
