/*
 * Tests how the storybook screen orders a unit's story files and pairs them into pages, using
 * level C unit 10 with no download. Before each test, setUp points the data directory at the app's
 * files directory, saves level C and unit 10 as last opened, and copies one stub JPEG to the local
 * path of every listed story file, the .mp3 names included. The first test reads the unit's
 * storybook file list; the others start StorybookActivity directly, which reads the saved level
 * and unit, and check its pages and playback.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.resources.ContentType;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;

import org.apache.commons.io.FilenameUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** How a book's files are ordered and grouped into pages, on files listed for Level C, Unit 10. */
@RunWith(RobolectricTestRunner.class)
public class EBookPagesTest {
    private static final String FOLDER = "3/10/story/";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // Local file paths are built from this directory, so the copies land inside the app's
        // files directory.
        Global.setDataDirectory(host.app.getFilesDir().toString());
        Global.saveLastOpenLevel(Level.C);
        // The unit is saved as 10 and looked up below with index 9.
        Global.saveLastOpenUnit(10);
        final File jpg = new File("stubs/server/files/3/1/story/1.jpg");
        // Names are listed out of order so sorting is tested; each one, .mp3 included, is a copy
        // of the same JPEG, listed with that JPEG's length.
        for (String name : Arrays.asList("10.mp3", "cover.jpg", "2.jpg", "04.mp3", "10.jpg", "4.jpg", "2.mp3")) {
            final ResourceFile file = new ResourceFile(FOLDER + name, jpg.length());
            new File(file.getLocalFilePath()).getParentFile().mkdirs();
            Files.copy(jpg.toPath(), new File(file.getLocalFilePath()).toPath());
        }
        // A student-book file of the same unit with no local copy; the storybook list must leave
        // it out.
        new ResourceFile("3/10/student/1.jpg", 1);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aBooksFilesAreItsFolderSortedByFileName() {
        final List<String> names = new ArrayList<>();
        for (ResourceFile file : Unit.getInstance(Level.C, 9).getResourceFiles(ContentType.STORYBOOK)) {
            names.add(FilenameUtils.getName(file.getPath()));
        }
        // Sorting is by plain string order, so "10.jpg" comes before "2.jpg" because '1' sorts
        // before '2', and "cover.jpg" is last.
        assertEquals(Arrays.asList("04.mp3", "10.jpg", "10.mp3", "2.jpg", "2.mp3", "4.jpg", "cover.jpg"), names);
    }

    @Test
    public void pagesFollowTheNumbersAndTakeOnlyAnMp3ThatFollowsItsJpg() {
        final ActivityController<StorybookActivity> controller = Robolectric.buildActivity(StorybookActivity.class).setup();
        // The activity's pages field is read directly.
        final List<EBookActivity.Page> pages = controller.get().pages;
        // 04.mp3 comes before 4.jpg and is dropped; cover.jpg has no number.
        assertEquals(3, pages.size());
        final String[] numbers = {"2", "4", "10"};
        for (int i = 0; i < 3; i++) {
            final File page = new File(Global.getDataDirectory() + FOLDER + numbers[i]);
            // Each page's image is matched through the path its bitmap was decoded from.
            assertEquals(new File(page + ".jpg"), new File(shadowOf(((BitmapDrawable) pages.get(i).getDrawable()).getBitmap()).getCreatedFromPath()));
            if (i != 1) {
                assertEquals(new File(page + ".mp3"), new File(pages.get(i).getPathToAudio()));
            }
        }
        assertNull(pages.get(1).getPathToAudio());
        // The activity is taken down so its player and handlers end with the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPageWithoutAudioShowsItsImageAndTheNextPagePlays() {
        // As on a device, a player given no path throws from setDataSource, and a call in a wrong state throws or errs.
        ShadowMediaPlayer.addException(DataSource.toDataSource((String) null), new NullPointerException("uriString"));
        // Every player created from here on emulates a real device's reaction to calls in a wrong
        // state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        final ActivityController<StorybookActivity> controller = Robolectric.buildActivity(StorybookActivity.class).setup();
        final StorybookActivity book = controller.get();
        // From page 2, which has audio, next goes to page 4, which has none.
        book.findViewById(R.id.book_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(Global.getDataDirectory() + FOLDER + "4.jpg"), new File(shadowOf(((BitmapDrawable) book.bookArea.getBackground()).getBitmap()).getCreatedFromPath()));
        // Pausing and resuming on the silent page must not fail.
        controller.pause().resume();
        // Page 10 must show its image and play its audio after a silent page.
        book.findViewById(R.id.book_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(Global.getDataDirectory() + FOLDER + "10.jpg"), new File(shadowOf(((BitmapDrawable) book.bookArea.getBackground()).getBitmap()).getCreatedFromPath()));
        assertEquals(State.STARTED, shadowOf(book.mediaPlayer).getState());
        controller.pause().stop().destroy();
    }
}
