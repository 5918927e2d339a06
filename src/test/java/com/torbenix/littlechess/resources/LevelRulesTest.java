package com.torbenix.littlechess.resources;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.LevelScreenTest;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the level screen rests on: unit button and indicator by state, the header by level state, and a level's files. */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The unit's button and the indicator beside it (null for none), as last drawn. */
    private static String shown(LevelActivity activity, Unit unit) {
        final int oneBased = unit.getZeroBasedIndex() + 1;
        return LevelScreenTest.shown(LevelScreenTest.unitButton(activity, oneBased)) + " " + LevelScreenTest.indicator(activity, oneBased);
    }

    /** What updateButtonDrawable draws for the unit's present state; the button shows getButtonResourceId's choice. */
    private static String drawn(LevelActivity activity, Unit unit) {
        final ImageView button = LevelScreenTest.unitButton(activity, unit.getZeroBasedIndex() + 1);
        unit.updateButtonDrawable(activity, button);
        assertEquals(unit.getButtonResourceId(activity), shadowOf(button.getDrawable()).getCreatedFromResId());
        return shown(activity, unit);
    }

    /** Puts the stand-in's files of level A unit 1 on the device, as a finished download leaves them. */
    private static void putUnit1FilesOfLevelA() throws IOException {
        FileUtils.copyDirectory(new File("stubs/server/files/1/1"), new File(Global.getDataDirectory() + "1/1"));
    }

    private LevelActivity checkedLevelScreen() {
        final LevelActivity activity = host.reachLevelScreen(51.51, -0.13);
        LevelScreenTest.awaitCheck(host, activity);
        return activity;
    }

    @Test
    public void buttonAndIndicatorFollowTheResourceAndActivationState() throws IOException {
        final LevelActivity activity = checkedLevelScreen();
        final Unit unit1 = Unit.getInstance(Level.A, 0);
        final Unit unit2 = Unit.getInstance(Level.A, 1);

        assertEquals(Unit.ResourcesState.MISSING, unit1.getResourcesState());
        assertEquals("a1_inactive unit_download", drawn(activity, unit1));
        putUnit1FilesOfLevelA();
        assertEquals(Unit.ResourcesState.UP_TO_DATE, unit1.getResourcesState());
        assertEquals("a1 null", drawn(activity, unit1));
        assertTrue(new File(Global.getDataDirectory() + "1/1/audio/track1.mp3").delete());
        assertEquals("a1_inactive unit_download", drawn(activity, unit1));
        Global.getSharedPreferences().edit().putBoolean(unit1 + Unit.BOOLEAN_KEY_SUFFIX_FOR_DOWNLOADED_ONCE, true).commit();
        assertEquals(Unit.ResourcesState.NEEDS_UPDATE, unit1.getResourcesState());
        assertEquals("a1 unit_update", drawn(activity, unit1));

        // Unit 2 has no listed files: locked while inactive, and still locked if it were active.
        assertEquals(Unit.ResourcesState.UNASSIGNED, unit2.getResourcesState());
        assertEquals("a2_inactive unit_locked", drawn(activity, unit2));
        unit2.setState(activity, Unit.ActivationState.ACTIVE);
        assertEquals("a2_inactive unit_locked", drawn(activity, unit2));
        unit2.setState(activity, Unit.ActivationState.UNASSIGNED);
        assertEquals("a2_inactive null", drawn(activity, unit2));
        // Unit 1 stays active whatever it is told.
        unit1.setState(activity, Unit.ActivationState.INACTIVE);
        assertEquals(Unit.ActivationState.ACTIVE, unit1.getActivationState());
    }

    @Test
    public void setStateShowsHelpOnAnInactiveLevelAndOptionsWithTheDDayOnAnActiveOne() {
        final LevelActivity activity = checkedLevelScreen();
        final View help = activity.findViewById(R.id.level_help);
        final View options = activity.findViewById(R.id.level_options);
        final TextView dDay = activity.findViewById(R.id.level_d_day);

        // The level's units are all ten, in order, whether or not the listing named files of theirs.
        final List<Unit> units = Unit.getInstancesOfLevel(Level.A);
        assertEquals(10, units.size());
        for (int index = 0; index < 10; index++) {
            assertEquals(index, units.get(index).getZeroBasedIndex());
        }

        // No days are stored without a sign-in, so an active level shows its access as expired.
        Level.A.setState(activity, Unit.ActivationState.ACTIVE);
        for (Unit unit : units) {
            assertEquals(Unit.ActivationState.ACTIVE, unit.getActivationState());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, help.getVisibility());
        assertTrue(options.isShown() && options.getWidth() > 0);
        assertEquals(View.VISIBLE, dDay.getVisibility());
        assertEquals("expired!", dDay.getText().toString());
        assertEquals(Color.RED, dDay.getCurrentTextColor());

        Level.A.setState(activity, Unit.ActivationState.INACTIVE);
        assertEquals(Unit.ActivationState.ACTIVE, Unit.getInstance(Level.A, 0).getActivationState());
        assertEquals(Unit.ActivationState.INACTIVE, Unit.getInstance(Level.A, 9).getActivationState());
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.GONE, options.getVisibility());
        assertEquals(View.GONE, dDay.getVisibility());
        assertEquals("", dDay.getText().toString());
    }

    @Test
    public void deleteFilesEmptiesALevelAndForgetsItsDownloadsWhileALevelWithoutFilesIsLeftAsItIs() throws IOException {
        final LevelActivity activity = checkedLevelScreen();
        putUnit1FilesOfLevelA();
        activity.updateUnitButtonIndicators();
        assertEquals("a1 null", shown(activity, Unit.getInstance(Level.A, 0)));
        // Unit 5 has no listed files, and its flag goes with the rest of the level.
        final String unit5Key = Unit.getInstance(Level.A, 4) + Unit.BOOLEAN_KEY_SUFFIX_FOR_DOWNLOADED_ONCE;
        Global.getSharedPreferences().edit().putBoolean(unit5Key, true).commit();
        assertTrue(Level.A.hasAnyFiles());
        assertFalse(Level.B.hasAnyFiles());

        Level.A.deleteFiles();
        assertFalse(Level.A.hasAnyFiles());
        assertFalse(new File(Global.getDataDirectory() + "1").exists());
        assertFalse(Global.getSharedPreferences().contains(unit5Key));
        // What the yes of the options' question does next: the unit buttons show the files gone.
        activity.updateUnitButtonIndicators();
        assertEquals("a1_inactive unit_download", shown(activity, Unit.getInstance(Level.A, 0)));

        // Deleting a level that has no files is harmless.
        Level.B.deleteFiles();
        assertFalse(Level.B.hasAnyFiles());
        assertFalse(new File(Global.getDataDirectory() + "2").exists());
        // Nor has a level whose folder is there but empty.
        assertTrue(new File(Global.getDataDirectory() + "2").mkdirs());
        assertFalse(Level.B.hasAnyFiles());
    }
}
