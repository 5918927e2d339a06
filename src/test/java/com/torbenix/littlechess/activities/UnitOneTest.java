/*
 * Robolectric tests that drive the level screen's unit 1 button through the download question, the
 * progress dialog and the unit screen, and compare the app's files with the stub server's tree.
 * Each test starts its own AppHost, reaches the level screen and closes the host afterwards. A
 * download is judged by mapping every served file onto the same relative path under the data
 * directory and comparing sizes. The failure cases (no, cancel, full disk, lost server, off line,
 * short file) each expect a message dialog, no started activity and, where checked, no saved
 * download flag.
 */
package com.torbenix.littlechess.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unit 1 of a level: its download from the level screen, and the unit screen. */
@RunWith(RobolectricTestRunner.class)
public class UnitOneTest {
    /**
     * Root of the files served for level A unit 1; servedFiles walks it and local maps each path
     * under it onto the app's data directory.
     */
    private static final Path LEVEL_A_UNIT_1 = Paths.get("stubs/server/files/1/1");
    private AppHost host;
    private LevelActivity level;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own host and starts on the level screen reached with these two
        // numbers as they stand.
        host = AppHost.start();
        level = host.reachLevelScreen(51.51, -0.13);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the host is always closed.
        host.close();
    }

    @Test
    public void downloadShowsItsProgressAndOpensTheUnitScreenWithEveryFileOnDisk() throws IOException {
        tapUnit1();
        final List<Path> served = servedFiles();
        // Sums the bytes of every served file; the question shows the total in whole megabytes by
        // integer division, so 3,500,000 bytes gives 3417 KiB and then 3, and anything under 1 MiB
        // shows 0.
        long total = 0;
        for (Path file : served) {
            total += Files.size(file);
        }
        assertEquals(level.getString(R.string.question_to_download, total / 1024 / 1024), AppHost.dialogText());

        // Button index 1 answers yes; index 0 answers no, as the cancel test shows.
        AppHost.pressDialogButton(1);
        // The progress dialog is kept so it can still be read after the unit screen has started
        // and the dialog has closed.
        final Dialog progress = ShadowDialog.getLatestDialog();
        host.startNext(UnitActivity.class);

        assertEquals("Level A | Unit 1", text(progress, R.id.download_progress_dialog_subtext_view));
        // Done and total each carry a leading space, so five files read " 5/ 5".
        assertEquals(String.format(" %d/ %d", served.size(), served.size()), text(progress, R.id.download_progress_dialog_count));
        assertEquals(" 100%", text(progress, R.id.download_progress_dialog_percentage));
        // 10000 is the top of a Drawable's level range, so the gauge is full.
        assertEquals(10_000, ((ImageView) progress.findViewById(R.id.download_progress_dialog_gauge)).getDrawable().getLevel());
        assertFalse(progress.isShowing());
        // Every served file must exist locally with its served length; the path is the failure
        // message.
        for (Path file : served) {
            assertEquals(file.toString(), Files.size(file), local(file).length());
        }
        // The flag key holds two spaces between level and unit; the failure tests expect it to
        // stay false.
        assertTrue(Global.getSharedPreferences().getBoolean("Level A  Unit 1 ONCE DOWNLOADED", false));
    }

    @Test
    public void downloadedUnitLosesItsIndicatorAndOpensAtOnce() {
        // The unit buttons' parent, searched by tag for the first unit's state indicator.
        final ViewGroup units = (ViewGroup) level.findViewById(R.id.unit1).getParent();
        // The indicator is only checked once LevelScreenTest.awaitCheck has returned.
        LevelScreenTest.awaitCheck(host, level);
        assertTrue(units.findViewWithTag("0 STATE INDICATOR") != null);
        host.downloadAndOpenUnit1(level).findViewById(R.id.unit_home).performClick();
        assertTrue(host.settle() == level);
        // The indicator goes away after the return, so its removal is awaited rather than asserted
        // at once.
        host.idleUntil("the indicator to go", () -> units.findViewWithTag("0 STATE INDICATOR") == null);

        // A second tap on a downloaded unit asks nothing and starts the unit screen directly.
        tapUnit1();
        assertFalse(AppHost.dialogShowing());
        host.startNext(UnitActivity.class);
    }

    @Test
    public void unitScreenShowsTheLevelsBackgroundTitleThumbnailsAndGoesHome() {
        // Switching to level C first makes unit 1 download into folder 3/1/, read below.
        level.findViewById(R.id.level_button_c).performClick();
        final UnitActivity unit = host.downloadAndOpenUnit1(level);

        assertTrue(((ImageView) unit.findViewById(R.id.unit_c_snail)).getDrawable() instanceof Animatable);
        assertTrue(((Animatable) ((ImageView) unit.findViewById(R.id.unit_c_snail)).getDrawable()).isRunning());
        assertTrue(((Animatable) ((ImageView) unit.findViewById(R.id.unit_word)).getDrawable()).isRunning());
        final CharSequence title = ((TextView) unit.findViewById(R.id.unit_indicator)).getText();
        assertEquals("Level C  Unit 1  Hello", title.toString());
        // Offset 6 to 7 in the title is the letter C of "Level C", drawn in red.
        assertEquals(Color.RED, ((Spanned) title).getSpans(6, 7, ForegroundColorSpan.class)[0].getForegroundColor());
        // The unit screen's music is a static player in Global, read by reflection; it must stop
        // once home is pressed.
        final MediaPlayer music = ReflectionHelpers.getStaticField(Global.class, "unitActivityBgmPlayer");
        assertTrue(music.isPlaying());
        final TextView copyright = unit.findViewById(R.id.unit_copyright);
        assertEquals(unit.getString(R.string.copyright, "1.0.16a"), copyright.getText().toString());
        assertEquals(Color.rgb(244, 206, 140), copyright.getCurrentTextColor());
        final String folder = Global.getDataDirectory() + "3/1/";
        // Covers are compared pixel by pixel with the files on disk; the third check makes sure
        // the two covers differ, so the first two could not pass with one image shown in both
        // views.
        assertTrue(bitmap(unit, R.id.unit_storybook).sameAs(BitmapFactory.decodeFile(folder + "stcover.png")));
        assertTrue(bitmap(unit, R.id.unit_student_book).sameAs(BitmapFactory.decodeFile(folder + "wkcover.png")));
        assertFalse(bitmap(unit, R.id.unit_student_book).sameAs(BitmapFactory.decodeFile(folder + "stcover.png")));

        unit.findViewById(R.id.unit_home).performClick();
        assertTrue(host.settle() == level);
        assertFalse(music.isPlaying());
    }

    @Test
    public void outOfDateFileIsFetchedAgainAlone() throws IOException {
        // A full first download, then back to the level screen.
        host.downloadAndOpenUnit1(level).findViewById(R.id.unit_home).performClick();
        host.settle();
        final Path story = LEVEL_A_UNIT_1.resolve("story/1.jpg");
        // Ten bytes replace the local story/1.jpg, so its size no longer matches the served one.
        Files.write(local(story).toPath(), new byte[10]);
        // Requests already made are counted so only those that follow are examined.
        final int asked = host.server.requests().size();

        tapUnit1();
        assertTrue(AppHost.dialogShowing());
        AppHost.pressDialogButton(1);
        host.startNext(UnitActivity.class);

        assertEquals(Files.size(story), local(story).length());
        final List<String> requests = host.server.requests();
        // Exactly one file request after the mark: only the changed file is fetched again.
        assertEquals(1, requests.subList(asked, requests.size()).stream().filter(r -> r.contains("/files/")).count());
    }

    @Test
    public void answeringNoOrClosingTheProgressDialogKeepsTheLevelScreen() {
        tapUnit1();
        AppHost.pressDialogButton(0);
        assertFalse(AppHost.dialogShowing());

        tapUnit1();
        // Yes, and at once the progress dialog's close button, before the download can finish.
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_area)).getChildAt(1).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.download_progress_dialog_close).performClick();
        // The dialog closes once the download has stopped, so its closing is awaited.
        host.idleUntil("the download to stop", () -> !progress.isShowing());

        assertEquals(level.getString(R.string.confirm_message_download_cancelled), AppHost.dialogText());
        assertNull(shadowOf(level.getApplication()).getNextStartedActivity());
        assertFalse(Global.getSharedPreferences().getBoolean("Level A  Unit 1 ONCE DOWNLOADED", false));
    }

    @Test
    public void fullDiskStopsTheDownloadWithTheSpaceMessage() {
        // Registers file-system stats for the files directory with 100 blocks, 10 free and 10
        // available, which the download must treat as too little space.
        ShadowStatFs.registerStats(level.getFilesDir(), 100, 10, 10);
        tapUnit1();
        AppHost.pressDialogButton(1);

        assertEquals(level.getString(R.string.error_message_no_enough_space, 0, 0), AppHost.dialogText());
        assertNull(shadowOf(level.getApplication()).getNextStartedActivity());
        // The stop comes before any file is written, so not even the cover exists locally.
        assertFalse(local(LEVEL_A_UNIT_1.resolve("stcover.png")).exists());
    }

    @Test
    public void unreachableFileServerStopsTheDownloadWithTheConnectionMessage() throws IOException {
        // The servers go away before the tap, so the file requests fail.
        host.loseServers();
        tapUnit1();
        answerYesAndAwaitTheMessage();

        assertEquals(level.getString(R.string.error_message_download_failed_due_to_unstable_internet_connection), AppHost.dialogText());
        assertTrue(AppHost.dialogShowing());
        assertNull(shadowOf(level.getApplication()).getNextStartedActivity());
    }

    @Test
    public void goingOffLineStopsTheDownloadWithTheOffLineMessage() {
        tapUnit1();
        // The active network is removed after the question appears and before yes is pressed.
        shadowOf((ConnectivityManager) level.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        answerYesAndAwaitTheMessage();

        assertEquals(level.getString(R.string.error_message_you_are_off_line), AppHost.dialogText());
        assertTrue(AppHost.dialogShowing());
        assertNull(shadowOf(level.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFileThatEndsBeforeItsListedSizeFailsTheDownload() {
        // The listing says the cover is one byte longer than what the server sends.
        ResourceFile cover = null;
        // Unit index 0 of level A is unit 1; the loop keeps the last path ending in stcover.png,
        // and with none cover stays null.
        for (ResourceFile file : Unit.getInstance(Level.A, 0).getResourceFiles()) {
            if (file.getPath().endsWith("stcover.png")) {
                cover = file;
            }
        }
        final long size = cover.getRemoteFileSize();
        // The private size field is set by reflection to one byte more than the server sends.
        ReflectionHelpers.setField(cover, "size", size + 1);
        try {
            tapUnit1();
            answerYesAndAwaitTheMessage();

            assertEquals(level.getString(R.string.error_message_download_failed_due_to_unstable_internet_connection), AppHost.dialogText());
            assertNull(shadowOf(level.getApplication()).getNextStartedActivity());
            assertFalse(Global.getSharedPreferences().getBoolean("Level A  Unit 1 ONCE DOWNLOADED", false));
        } finally {
            // The units outlive the test, as the app's process would.
            ReflectionHelpers.setField(cover, "size", size);
        }
    }

    /** Answers yes to the download and waits for the message that stops it. */
    private void answerYesAndAwaitTheMessage() {
        AppHost.pressDialogButton(1);
        // Waits until the latest dialog holds a message text view, which the progress dialog
        // lacks.
        host.idleUntil("the message", () -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_text_view) != null);
    }

    private void tapUnit1() {
        level.findViewById(R.id.unit1).performClick();
        // Runs the work the click posted on the main looper so the question dialog appears before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap bitmap(UnitActivity unit, int id) {
        return ((BitmapDrawable) ((ImageView) unit.findViewById(id)).getDrawable()).getBitmap();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<Path> servedFiles() throws IOException {
        try (Stream<Path> walk = Files.walk(LEVEL_A_UNIT_1)) {
            // Only regular files are kept, directories are skipped, and try-with-resources closes
            // the walk's stream.
            return walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    private static File local(Path served) {
        // A served path such as .../1/1/story/1.jpg becomes the data directory plus
        // "1/1/story/1.jpg".
        return new File(Global.getDataDirectory() + "1/1/" + LEVEL_A_UNIT_1.relativize(served));
    }
}
