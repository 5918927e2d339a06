/*
 * Robolectric tests of the storybook and student book screens, opened from the unit screen of a
 * freshly downloaded unit 1. open clicks a unit-screen view and returns the started book; tap
 * clicks and runs the main looper; pass advances the main looper's clock, which drives both the
 * end of a page's audio and the delayed auto turn. assertOnPage checks a page's image, the
 * player's data source and its STARTED state together. Page audio lasts AppHost.MEDIA_DURATION_MS,
 * the base of the timings.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.UnitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The storybook and the student book, opened from the unit screen of a downloaded Unit 1. */
@RunWith(RobolectricTestRunner.class)
public class EBookTest {
    private AppHost host;
    private UnitActivity unit;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        unit = host.downloadAndOpenUnit1(host.reachLevelScreen(51.51, -0.13));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private <T extends EBookActivity> T open(int button, Class<T> book) {
        unit.findViewById(button).performClick();
        final T opened = host.startNext(book);
        // A book that finishes at once, for instance with no pages, fails here.
        assertFalse(opened.isFinishing());
        return opened;
    }

    private static void tap(EBookActivity book, int id) {
        book.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Asserts the book shows page n's image and plays page n's audio, both from the given folder. */
    private static void assertOnPage(EBookActivity book, String folder, int n) {
        // For folder "story" and page 2 this is the data directory plus "1/1/story/2", given
        // ".jpg" and ".mp3" below.
        final File page = new File(Global.getDataDirectory() + "1/1/" + folder + "/" + n);
        assertEquals(new File(page + ".jpg"), new File(shadowOf(((BitmapDrawable) book.bookArea.getBackground()).getBitmap()).getCreatedFromPath()));
        // The played path is read by reflection from the shadow's data source.
        assertEquals(new File(page + ".mp3"), new File((String) ReflectionHelpers.getField(shadowOf(book.mediaPlayer).getDataSource(), "dataSource")));
        assertEquals(State.STARTED, shadowOf(book.mediaPlayer).getState());
    }

    private static int icon(EBookActivity book, int id) {
        // The drawable resource id the icon was created from, compared with R.drawable ids.
        return shadowOf(((ImageView) book.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void storybookOpensOnItsFirstPageInNumberOrder() {
        final StorybookActivity book = open(R.id.unit_storybook, StorybookActivity.class);
        // Unit 1's storybook has three pages whose audio runs 1.mp3 to 3.mp3 in order.
        assertEquals(3, book.pages.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(new File(Global.getDataDirectory() + "1/1/story/" + (i + 1) + ".mp3"), new File(book.pages.get(i).getPathToAudio()));
        }
        assertOnPage(book, "story", 1);
    }

    @Test
    public void nextAndPreviousTurnPagesAndHideAtTheEnds() {
        // The storybook's frame opens the same book as its cover.
        final StorybookActivity book = open(R.id.unit_storybook_frame, StorybookActivity.class);
        assertEquals(View.INVISIBLE, book.buttonPrevious.getVisibility());
        tap(book, R.id.book_next);
        assertOnPage(book, "story", 2);
        assertEquals(View.VISIBLE, book.buttonPrevious.getVisibility());
        assertEquals(View.VISIBLE, book.buttonNext.getVisibility());
        tap(book, R.id.book_next);
        assertOnPage(book, "story", 3);
        assertEquals(View.INVISIBLE, book.buttonNext.getVisibility());
        tap(book, R.id.book_previous);
        tap(book, R.id.book_previous);
        assertOnPage(book, "story", 1);
        assertEquals(View.INVISIBLE, book.buttonPrevious.getVisibility());
    }

    @Test
    public void autoTurnFollowsEachPageAfterTheDelayUntilTheLastAndOffPausesAtThePageEnd() {
        final StorybookActivity book = open(R.id.unit_storybook, StorybookActivity.class);
        assertEquals(R.drawable.book_autoturn_enabled, icon(book, R.id.book_autoturn));
        // Passes the rest of the first page's audio so it completes.
        pass(AppHost.MEDIA_DURATION_MS - book.mediaPlayer.getCurrentPosition());
        assertEquals(State.PLAYBACK_COMPLETED, shadowOf(book.mediaPlayer).getState());
        // The next page follows the end of a page's audio by 1234 ms.
        pass(600);
        // 600 ms into the 1234 ms delay the book has not turned.
        assertEquals(0, book.pagePointer);
        pass(700);
        assertOnPage(book, "story", 2);
        // Two more pages of audio and delay reach the last page, where no further turn happens and
        // its audio stays completed.
        pass(2 * (AppHost.MEDIA_DURATION_MS + 1234));
        assertEquals(2, book.pagePointer);
        assertEquals(State.PLAYBACK_COMPLETED, shadowOf(book.mediaPlayer).getState());

        // Back to the second page, then auto turn off.
        tap(book, R.id.book_previous);
        tap(book, R.id.book_autoturn);
        assertEquals(R.drawable.book_autoturn_disabled, icon(book, R.id.book_autoturn));
        pass(2 * AppHost.MEDIA_DURATION_MS);
        assertEquals(1, book.pagePointer);
        assertEquals(State.PAUSED, shadowOf(book.mediaPlayer).getState());

        // Back on, the page's audio plays again from its start.
        tap(book, R.id.book_autoturn);
        assertEquals(R.drawable.book_autoturn_enabled, icon(book, R.id.book_autoturn));
        assertOnPage(book, "story", 2);
    }

    @Test
    public void aTapOnNextWithinTheDelayTakesThePlaceOfThePendingTurn() {
        final StorybookActivity book = open(R.id.unit_storybook, StorybookActivity.class);
        // Next is tapped as soon as the audio ends; 1300 ms later the book is on page 2, not 3, so
        // the pending turn was dropped.
        pass(AppHost.MEDIA_DURATION_MS - book.mediaPlayer.getCurrentPosition());
        tap(book, R.id.book_next);
        pass(1300);
        assertOnPage(book, "story", 2);
        // On the page before the last, the user reaches the last page before the turn is due.
        pass(AppHost.MEDIA_DURATION_MS - book.mediaPlayer.getCurrentPosition());
        tap(book, R.id.book_next);
        pass(1300);
        assertOnPage(book, "story", 3);
    }

    @Test
    public void aPendingTurnWaitsWhileTheUserIsAwayAndIsDroppedWhenAutoTurnGoesOff() {
        final StorybookActivity book = open(R.id.unit_storybook, StorybookActivity.class);
        pass(AppHost.MEDIA_DURATION_MS - book.mediaPlayer.getCurrentPosition());
        // Leaving the app during the delay holds the turn back: after 2000 ms, longer than the
        // delay, the book is still on the first page.
        host.leaveApp();
        pass(2000);
        assertEquals(0, book.pagePointer);
        assertFalse(book.mediaPlayer.isPlaying());
        host.returnToApp();
        // Back in the app, the held turn follows within 1300 ms.
        pass(1300);
        assertOnPage(book, "story", 2);

        pass(AppHost.MEDIA_DURATION_MS - book.mediaPlayer.getCurrentPosition());
        // Turning auto turn off during the delay drops the pending turn, so the book stays on the
        // second page.
        tap(book, R.id.book_autoturn);
        pass(2000);
        assertEquals(1, book.pagePointer);
    }

    @Test
    public void studentBookPauseResumeSwitchesThePlayerAndItsIcon() {
        final StudentBookActivity book = open(R.id.unit_student_book_frame, StudentBookActivity.class);
        assertOnPage(book, "student", 1);
        assertEquals(R.drawable.book_to_pause, icon(book, R.id.book_pause_resume));
        tap(book, R.id.book_pause_resume);
        assertEquals(State.PAUSED, shadowOf(book.mediaPlayer).getState());
        assertEquals(R.drawable.book_to_resume, icon(book, R.id.book_pause_resume));
        tap(book, R.id.book_pause_resume);
        assertEquals(State.STARTED, shadowOf(book.mediaPlayer).getState());
        assertEquals(R.drawable.book_to_pause, icon(book, R.id.book_pause_resume));
    }

    @Test
    public void closeGoesBackToTheUnitScreenWhoseMusicPausesMeanwhile() {
        // The unit screen's music is a static player in Global, read by reflection.
        final MediaPlayer music = ReflectionHelpers.getStaticField(Global.class, "unitActivityBgmPlayer");
        assertTrue(music.isPlaying());
        final StudentBookActivity book = open(R.id.unit_student_book, StudentBookActivity.class);
        assertFalse(music.isPlaying());
        tap(book, R.id.book_close);
        assertEquals(unit, host.settle());
        // Closing destroys the book and releases its player, and the unit screen's music plays
        // again.
        assertTrue(book.isDestroyed());
        assertEquals(State.END, shadowOf(book.mediaPlayer).getState());
        assertTrue(music.isPlaying());
    }

    @Test
    public void previousOnTheFirstPageLeavesItPlaying() {
        final StorybookActivity book = open(R.id.unit_storybook, StorybookActivity.class);
        // Previous on the first page keeps the pointer at 0 and the page's audio playing.
        tap(book, R.id.book_previous);
        assertEquals(0, book.pagePointer);
        assertOnPage(book, "story", 1);
    }
}
