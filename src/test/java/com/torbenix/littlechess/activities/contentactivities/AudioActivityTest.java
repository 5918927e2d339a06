/*
 * Robolectric tests of the unit 1 playlist screen, reached by downloading unit 1 and tapping the
 * audio button. Helpers read the screen's state: row(i) is the i-th child of the scroll area,
 * drawable names the resource a view's image or background came from, selected finds the one row
 * with the selected background, and player reads the activity's private MediaPlayer by reflection.
 * frames advances time through AppHost.showFrames so playback, scrolling and bars move. Timings
 * rely on each track lasting two seconds, as its "0:02" duration and the progress bar's maximum of
 * 2000 show.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.UnitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playlist of unit 1 (three tracks), opened from the unit screen. */
@RunWith(RobolectricTestRunner.class)
// Rows are as tall as the list is wide / 11.56: on a screen this wide three rows overflow the list.
@Config(qualifiers = "w1800dp-h360dp-land")
public class AudioActivityTest {
    private AppHost host;
    private UnitActivity unit;
    private AudioActivity audio;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        final LevelActivity level = host.reachLevelScreen(51.51, -0.13);
        // The file listing read at the splash started a task for each level's audio list.
        host.idleUntil("the audio lists", () -> host.server.requests().toString().contains("/3/1/audio/audiolist.json")
                && AppHost.backgroundTasksDone());
        // The host is left on the unit screen; open() then starts the playlist from there.
        unit = host.downloadAndOpenUnit1(level);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private AudioActivity open() {
        unit.findViewById(R.id.unit_audio).performClick();
        // Sets the audio field, so every other helper needs open() to have run first.
        return audio = host.startNext(AudioActivity.class);
    }

    private ViewGroup row(int index) {
        // Rows are the scroll area's children in the order the list shows them.
        return (ViewGroup) ((ViewGroup) audio.findViewById(R.id.audio_scroll_area)).getChildAt(index);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String drawable(View view) {
        // ImageViews are judged by their image and other views by their background; the resource
        // id is turned into its entry name so tests compare names.
        final int id = shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
        return audio.getResources().getResourceEntryName(id);
    }

    private String icon(int id) {
        return drawable(audio.findViewById(id));
    }

    private boolean checked(int index) {
        return ((CheckBox) row(index).findViewById(R.id.audio_list_item_check_box)).isChecked();
    }

    private int selected() {
        // Only the first three rows are scanned; more than one selected row fails the test, and
        // none gives -1.
        int selected = -1;
        for (int i = 0; i < 3; i++) {
            if (drawable(row(i)).equals("audio_list_item_selected")) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private MediaPlayer player() {
        // The activity's private player field, read by reflection.
        return ReflectionHelpers.getField(audio, "mediaPlayer");
    }

    private int scrollY() {
        return audio.findViewById(R.id.audio_scroll_view).getScrollY();
    }

    private SeekBar seekBar(int id) {
        return audio.findViewById(id);
    }

    /** The user's finger on the view at the given fractions of its width and height. */
    private static void touch(View view, float x, float y) {
        // Down, move and up share one timestamp and one point; the point is the fraction times the
        // view's size, so x 0.25 on a 400-pixel bar is pixel 100.
        final long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.getWidth() * x, view.getHeight() * y, 0));
        }
    }

    private void frames(long millis) {
        AppHost.showFrames(audio, millis);
    }

    @Test
    public void playlistListsTheTracksInPosOrderAllCheckedWithTheFirstPlaying() {
        open();
        assertEquals(3, ((ViewGroup) audio.findViewById(R.id.audio_scroll_area)).getChildCount());
        final String[] names = {"Hello Song", "Colour Chant", "Counting Song"};
        for (int i = 0; i < 3; i++) {
            assertEquals("Track " + (i + 1), text(row(i), R.id.audio_list_item_track_index));
            assertEquals(names[i], text(row(i), R.id.audio_list_item_name));
            // Each track's duration shows as "0:02".
            assertEquals("0:02", text(row(i), R.id.audio_list_item_duration));
            assertTrue(checked(i));
        }
        // The selected row takes its own background; the other rows alternate the even and odd
        // ones.
        assertEquals("audio_list_item_selected", drawable(row(0)));
        assertEquals("audio_list_item_even", drawable(row(1)));
        assertEquals("audio_list_item_odd", drawable(row(2)));
        assertTrue(player().isPlaying());
        assertEquals("audio_to_pause", icon(R.id.audio_pause_play));
    }

    @Test
    public void selectingARowAndPreviousAndNextWrapAroundWithTheListScrollingToTheSelection() {
        open();
        row(1).performClick();
        frames(300);
        assertEquals(1, selected());
        // Clicking a row restarts playback there, so 300 ms of frames leave the position under 400
        // ms.
        assertTrue(player().isPlaying() && player().getCurrentPosition() < 400);
        audio.findViewById(R.id.audio_next).performClick();
        frames(500);
        assertEquals(2, selected());
        // How far the list must scroll for the last row's bottom to meet the list's bottom;
        // positive only because the screen is wide enough for three rows to overflow.
        final int bottom = row(2).getBottom() - audio.findViewById(R.id.audio_scroll_view).getHeight();
        assertTrue(bottom > 0);
        assertEquals(bottom, scrollY());
        // Scrolled to its end, the list's seek bar stands at 100.
        assertEquals(100, seekBar(R.id.audio_seek_bar_list).getProgress());
        // Next on the last row wraps to the first and scrolls the list back to its top.
        audio.findViewById(R.id.audio_next).performClick();
        frames(500);
        assertEquals(0, selected());
        assertEquals(0, scrollY());
        // Previous on the first row wraps to the last and scrolls back to the bottom.
        audio.findViewById(R.id.audio_previous).performClick();
        frames(500);
        assertEquals(2, selected());
        assertEquals(bottom, scrollY());
        assertTrue(player().isPlaying());
    }

    @Test
    public void pausePlayAndTheProgressBarFollowPlaybackAndSeekWhenDragged() {
        open();
        frames(1200);
        // Elapsed time is shown in whole seconds, so 1.2 s reads "0:01".
        assertEquals("0:01", text(audio.getWindow().getDecorView(), R.id.audio_elapsed_time));
        assertEquals("0:02", text(audio.getWindow().getDecorView(), R.id.audio_total_time));
        // The progress bar's maximum is the track length in milliseconds.
        assertEquals(2000, seekBar(R.id.audio_seek_bar_progress).getMax());
        assertTrue(Math.abs(seekBar(R.id.audio_seek_bar_progress).getProgress() - player().getCurrentPosition()) < 150);
        audio.findViewById(R.id.audio_pause_play).performClick();
        // The position at pause must hold through 500 ms of frames.
        final int pausedAt = player().getCurrentPosition();
        frames(500);
        assertEquals(State.PAUSED, shadowOf(player()).getState());
        assertEquals(pausedAt, player().getCurrentPosition());
        assertEquals("audio_to_play", icon(R.id.audio_pause_play));
        audio.findViewById(R.id.audio_pause_play).performClick();
        assertTrue(player().isPlaying());
        assertEquals("audio_to_pause", icon(R.id.audio_pause_play));
        // A touch a quarter across seeks to roughly a quarter of the 2000 ms track, well before
        // the paused position.
        touch(seekBar(R.id.audio_seek_bar_progress), 0.25f, 0.5f);
        final int seekTo = seekBar(R.id.audio_seek_bar_progress).getProgress();
        assertTrue(seekTo < pausedAt - 300);
        frames(150);
        // After 150 ms of frames the player must sit just after the seek point, proving the drag
        // reached the player.
        assertTrue(player().getCurrentPosition() >= seekTo && player().getCurrentPosition() < seekTo + 250);
        assertEquals("0:00", text(audio.getWindow().getDecorView(), R.id.audio_elapsed_time));
    }

    @Test
    public void repeatOneReplaysTheTrackAndRepeatAllMovesOnWhenATrackEnds() {
        open();
        // The first press sets repeat-one.
        audio.findViewById(R.id.audio_repeat_mode).performClick();
        assertEquals("audio_repeating_one", icon(R.id.audio_repeat_mode));
        // 2300 ms outlasts the 2000 ms track, so it has ended and restarted on the same row.
        frames(2300);
        assertEquals(0, selected());
        assertTrue(player().isPlaying() && player().getCurrentPosition() < 1000);
        // The second press sets repeat-all; when the track ends the next row is selected and
        // plays.
        audio.findViewById(R.id.audio_repeat_mode).performClick();
        assertEquals("audio_repeating_all", icon(R.id.audio_repeat_mode));
        frames(2000);
        assertEquals(1, selected());
        assertTrue(player().isPlaying());
    }

    @Test
    public void volumeIsSavedAndMutingRestoresTheLastAudibleLevel() {
        open();
        // With nothing saved, the volume bar starts at 50, which is 0.5 on the player.
        assertEquals(0.5f, shadowOf(player()).getLeftVolume(), 0.001f);
        touch(seekBar(R.id.audio_seek_bar_volume), 0.3f, 0.5f);
        final int level = seekBar(R.id.audio_seek_bar_volume).getProgress();
        assertTrue(level > 10 && level < 50);
        // Player volume is the bar's progress over 100, so 30 gives 0.3.
        assertEquals(level / 100f, shadowOf(player()).getLeftVolume(), 0.001f);
        audio.findViewById(R.id.audio_volume_muter).performClick();
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0.001f);
        assertEquals("audio_muted", icon(R.id.audio_volume_muter));
        // Unmuting restores both the bar and the player to the level before muting.
        audio.findViewById(R.id.audio_volume_muter).performClick();
        assertEquals(level, seekBar(R.id.audio_seek_bar_volume).getProgress());
        assertEquals(level / 100f, shadowOf(player()).getRightVolume(), 0.001f);
        assertEquals("audio_unmuted", icon(R.id.audio_volume_muter));
        // Dragged to 0 and back on the next visit: still silent, and unmuting brings the level back.
        touch(seekBar(R.id.audio_seek_bar_volume), 0f, 0.5f);
        // Leaving and reopening makes the screen read the saved volume again.
        audio.findViewById(R.id.audio_back).performClick();
        host.settle();
        open();
        assertEquals(0, seekBar(R.id.audio_seek_bar_volume).getProgress());
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0.001f);
        assertEquals("audio_muted", icon(R.id.audio_volume_muter));
        // Unmuting from a saved 0 brings back the last audible level, not 0.
        audio.findViewById(R.id.audio_volume_muter).performClick();
        assertEquals(level / 100f, shadowOf(player()).getLeftVolume(), 0.001f);
    }

    @Test
    public void selectAllChecksAndUnchecksEveryRowButTheSelectedOne() {
        open();
        // The first press unchecks every row except the selected row 0; the second checks them all
        // again.
        audio.findViewById(R.id.audio_check_box_select_all).performClick();
        assertTrue(checked(0));
        assertFalse(checked(1) || checked(2));
        audio.findViewById(R.id.audio_check_box_select_all).performClick();
        assertTrue(checked(0) && checked(1) && checked(2));
    }

    @Test
    public void theListSeekBarAndTheListScrollFollowEachOther() {
        open();
        // The most the list can scroll: the last row's bottom less the list's height.
        final int range = row(2).getBottom() - audio.findViewById(R.id.audio_scroll_view).getHeight();
        touch(seekBar(R.id.audio_seek_bar_list), 0.5f, 0.5f);
        frames(100);
        final int progress = seekBar(R.id.audio_seek_bar_list).getProgress();
        assertTrue(progress > 30 && progress < 70);
        // Scroll follows the bar as range times progress over 100, rounded, so a range of 300 at
        // 50 scrolls to 150.
        assertEquals(Math.round(range * progress / 100f), scrollY());
        // The user drags the list up to its top.
        final ScrollView list = audio.findViewById(R.id.audio_scroll_view);
        final long time = SystemClock.uptimeMillis();
        // The finger moves down from 20 to 200 in steps of 20 pixels, which pulls the content down
        // and scrolls the list up.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 200; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, 100, 200, 0));
        frames(500);
        assertEquals(0, scrollY());
        // The bar follows the list back to 0.
        assertEquals(0, seekBar(R.id.audio_seek_bar_list).getProgress());
    }

    @Test
    // At three times the density the list scrolls through more pixels than its seek bar has steps.
    @Config(qualifiers = "+xxhdpi")
    public void theListStaysWhereADragLeavesIt() {
        open();
        final ScrollView list = audio.findViewById(R.id.audio_scroll_view);
        final int range = row(2).getBottom() - list.getHeight();
        // The scroll range exceeds the bar's maximum, so a bar step spans more than one pixel and
        // the list could be snapped to a step.
        assertTrue(range > seekBar(R.id.audio_seek_bar_list).getMax());
        // The finger moves up and comes to rest before it lifts, so the list does not fling.
        final long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int t = 1; t <= 10; t++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * t, MotionEvent.ACTION_MOVE, 100, Math.max(200, 300 - 20 * t), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 550, MotionEvent.ACTION_UP, 100, 200, 0));
        final int dragged = scrollY();
        frames(100);
        // The list must not move to the nearest bar step after the drag.
        assertEquals(dragged, scrollY());
        // The bar is set from the scroll, rounding 100 times dragged over range, so 450 of 900
        // gives 50.
        assertEquals(Math.round(100f * dragged / range), seekBar(R.id.audio_seek_bar_list).getProgress());
    }

    @Test
    public void backReturnsToTheUnitScreen() {
        open();
        audio.findViewById(R.id.audio_back).performClick();
        assertTrue(host.settle() instanceof UnitActivity);
        // Going back releases the player, leaving it in the END state.
        assertEquals(State.END, shadowOf(player()).getState());
    }

    @Test
    public void previousAndNextSkipUncheckedRowsAndALoneCheckedRowStays() {
        open();
        // Row 1 is unchecked, so next and previous must skip it.
        row(1).findViewById(R.id.audio_list_item_check_box).performClick();
        audio.findViewById(R.id.audio_next).performClick();
        frames(100);
        assertEquals(2, selected());
        audio.findViewById(R.id.audio_previous).performClick();
        frames(100);
        assertEquals(0, selected());
        // Previous on row 0 wraps past the unchecked row to row 2.
        audio.findViewById(R.id.audio_previous).performClick();
        frames(100);
        assertEquals(2, selected());
        // Select all now unchecks every row except the selected row 2.
        audio.findViewById(R.id.audio_check_box_select_all).performClick();
        frames(800);
        // With row 2 the only checked row, next stays on it and restarts the track, so the
        // position is under 300 ms.
        audio.findViewById(R.id.audio_next).performClick();
        frames(100);
        assertEquals(2, selected());
        assertTrue(player().isPlaying() && player().getCurrentPosition() < 300);
    }

    @Test
    public void aSavedVolumeOutside0To100FallsBackTo50() {
        // commit writes the out-of-range value at once, so the screen reads 150 when it opens.
        Global.getSharedPreferences().edit().putInt("AUDIO ACTIVITY VOLUME", 150).commit();
        open();
        assertEquals(50, seekBar(R.id.audio_seek_bar_volume).getProgress());
        assertEquals(0.5f, shadowOf(player()).getLeftVolume(), 0.001f);
    }
}
