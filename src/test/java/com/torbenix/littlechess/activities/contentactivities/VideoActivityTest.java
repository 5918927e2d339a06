/*
 * Robolectric tests that drive the video screen through a shared AppHost. Each test starts the
 * host, reaches the level screen at a fixed coordinate, downloads and opens unit 1, then clicks
 * one of that unit's buttons and takes the VideoActivity that starts. A create listener records
 * every MediaPlayer made during the test, and player() reads the newest, so player checks hold
 * only after the screen has made its player. Playback order is read back from the screen's
 * "prepare(" log lines, time moves by idling the main looper, and touches are synthesised down/up
 * pairs.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.UnitActivity;
import com.torbenix.littlechess.ui.views.RemoteView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** The animation, song and sing-and-dance screens, opened from the unit screen of Unit 1. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private AppHost host;
    private UnitActivity unit;
    /**
     * Filled in creation order by the listener set in setUp; JUnit builds a fresh test object per
     * test, so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // Registered before any screen opens, so no player created later in the test is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        unit = host.downloadAndOpenUnit1(host.reachLevelScreen(51.51, -0.13));
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The button id picks the content type (animation, song, sing-and-dance); startNext returns
     * the VideoActivity that the click launched.
     */
    private VideoActivity open(int button) {
        unit.findViewById(button).performClick();
        return host.startNext(VideoActivity.class);
    }

    private static void click(Activity video, int id) {
        video.findViewById(id).performClick();
        // Idling after the click runs the work it posted, such as an icon change or the next
        // file's prepare, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaPlayer player() {
        // With no player created yet, get(-1) throws IndexOutOfBoundsException rather than
        // returning null.
        return players.get(players.size() - 1);
    }

    /** The file names the screen has prepared, in order, as its log records them. */
    private static List<String> prepared() {
        final List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoActivity")) {
            if (item.msg.startsWith("prepare(")) {
                // Keeps the text after the last '/' and drops the final character, so a message
                // "prepare(.../video/song1.mp4)" yields "song1.mp4".
                names.add(item.msg.substring(item.msg.lastIndexOf('/') + 1, item.msg.length() - 1));
            }
        }
        return names;
    }

    private static void pass(long millis) {
        // idleFor moves the looper's clock forward and runs every task that falls due inside the
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A null view sends both events to the activity instead, which routes them through its window
     * as a tap on the screen would.
     */
    private static void touch(View view, Activity activity, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp, so the pair reads as an instant tap at (x, y).
            final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            if (view != null) view.dispatchTouchEvent(event); else activity.dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean remoteShown(Activity video) {
        final View pausePlay = video.findViewById(R.id.remote_pause_play);
        // Without the null check, screens that never built the remote (the error cases) would
        // throw; isShown also needs every ancestor visible.
        return pausePlay != null && pausePlay.isShown();
    }

    private static int icon(Activity video) {
        // Robolectric's drawable shadow gives the resource id the icon was inflated from, which
        // tells the pause icon from the play icon.
        return shadowOf(((ImageView) video.findViewById(R.id.remote_pause_play)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(Activity video, int id) {
        return video.findViewById(id).getVisibility();
    }

    @Test
    public void animationPlaysItsOnlyFileOnTheSurfaceUnderTheRemote() {
        final VideoActivity video = open(R.id.unit_animation);
        final SurfaceView surface = video.findViewById(R.id.video_view);
        // Once the surface exists, the player must hold that surface's holder, as the reflective
        // read below checks.
        AppHost.createSurface(surface);

        assertEquals(asList("story1.mp4"), prepared());
        assertEquals(STARTED, shadowOf(player()).getState());
        assertSame(surface.getHolder(), ReflectionHelpers.getField(player(), "mSurfaceHolder"));
        assertTrue(remoteShown(video));
        assertEquals(R.drawable.video_remote_to_pause, icon(video));
        // The animation has a single file, so neither previous nor next is offered.
        assertEquals(View.INVISIBLE, visibility(video, R.id.remote_previous));
        assertEquals(View.INVISIBLE, visibility(video, R.id.remote_next));
    }

    @Test
    public void remotePausesSeeksSkipsAndGoesBack() {
        final VideoActivity video = open(R.id.unit_song);
        final MediaPlayer player = player();
        pass(1000);
        // The bar shows the position at its last update, which may be a few milliseconds past the second.
        assertEquals(500, ((SeekBar) video.findViewById(R.id.video_progress_seek_bar)).getProgress(), 5);

        click(video, R.id.remote_pause_play);
        assertEquals(PAUSED, shadowOf(player).getState());
        assertEquals(R.drawable.video_remote_to_play, icon(video));
        click(video, R.id.remote_pause_play);
        assertEquals(STARTED, shadowOf(player).getState());
        assertEquals(R.drawable.video_remote_to_pause, icon(video));

        final SeekBar bar = video.findViewById(R.id.video_progress_seek_bar);
        // Touches a quarter of the way along the track between the paddings; at per mille that
        // seeks to a quarter of the length, 500 ms for a song that reaches half after 1000 ms.
        touch(bar, null, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 4f, bar.getHeight() / 2f);
        assertEquals(500, player.getCurrentPosition(), 10);

        assertEquals(View.INVISIBLE, visibility(video, R.id.remote_previous));
        // The song type has two files: after next the second is prepared, previous appears, and
        // next hides because no third exists.
        click(video, R.id.remote_next);
        assertEquals(asList("song1.mp4", "song2.mp4"), prepared());
        assertEquals(View.VISIBLE, visibility(video, R.id.remote_previous));
        assertEquals(View.INVISIBLE, visibility(video, R.id.remote_next));
        click(video, R.id.remote_previous);
        // Going back prepares song1 again, giving a third log entry rather than reusing the
        // earlier one.
        assertEquals(asList("song1.mp4", "song2.mp4", "song1.mp4"), prepared());
        assertEquals(STARTED, shadowOf(player).getState());

        click(video, R.id.video_back);
        assertTrue(video.isFinishing());
        // settle returns the activity that ends up in front, which must be the same unit screen
        // that opened the video.
        assertSame(unit, host.settle());
    }

    @Test
    public void controlsHideAfterTheirTimeoutAndATapOnTheScreenShowsThem() {
        final VideoActivity video = open(R.id.unit_sing_and_dance);
        // Pausing first shows the controls still hide after 3400 ms even when playback is stopped.
        click(video, R.id.remote_pause_play);
        pass(3400);
        assertFalse(remoteShown(video));

        final View screen = video.getWindow().getDecorView();
        // A null view sends the tap to the activity, at the centre of its decor view, away from
        // the controls.
        touch(null, video, screen.getWidth() / 2f, screen.getHeight() / 2f);
        assertTrue(remoteShown(video));
    }

    @Test
    public void completionPlaysTheNextSongAndTheLastLeavesTheControlsShown() {
        final VideoActivity video = open(R.id.unit_song);
        // One full media length ends song1, and completion prepares and starts song2 by itself.
        pass(AppHost.MEDIA_DURATION_MS);
        assertEquals(asList("song1.mp4", "song2.mp4"), prepared());
        assertEquals(STARTED, shadowOf(player()).getState());

        pass(AppHost.MEDIA_DURATION_MS);
        assertEquals(PLAYBACK_COMPLETED, shadowOf(player()).getState());
        // Ten more seconds after the last song ends prepare nothing new, and the controls stay up
        // instead of timing out.
        pass(10000);
        assertEquals(2, prepared().size());
        assertTrue(remoteShown(video));
    }

    @Test
    public void leavingTheScreenPausesPlaybackAndTheUnitMusicWaitsWhileItIsOpen() {
        // The unit screen's music player, read from Global's static field by reflection.
        final MediaPlayer music = ReflectionHelpers.getStaticField(Global.class, "unitActivityBgmPlayer");
        assertTrue(music.isPlaying());
        final VideoActivity video = open(R.id.unit_song);
        // Opening the video stops the unit music.
        assertFalse(music.isPlaying());

        host.leaveApp();
        // Leaving the app pauses a playing video, and coming back starts it again.
        assertEquals(PAUSED, shadowOf(player()).getState());
        host.returnToApp();
        assertEquals(STARTED, shadowOf(player()).getState());
        // A video the user paused stays paused.
        click(video, R.id.remote_pause_play);
        host.leaveApp();
        host.returnToApp();
        assertEquals(PAUSED, shadowOf(player()).getState());
        // The unit music stays off while the video screen is open, even across leaving and
        // returning.
        assertFalse(music.isPlaying());

        click(video, R.id.video_back);
        host.settle();
        // Only once the video screen closes and the unit screen is back in front does the music
        // play again.
        assertTrue(music.isPlaying());
    }

    @Test
    public void aTypeWithNoFilesEndsInTheUnknownErrorDialog() {
        // As if the unit's listing had no sing-and-dance file.
        Global.getLastSelectedUnit().getResourceFiles().removeIf(file -> file.getPath().contains("/video/dance"));
        final VideoActivity video = open(R.id.unit_sing_and_dance);
        assertTrue(AppHost.dialogShowing());
        // No file of the type means no remote is built, so the pause/play view is absent.
        assertEquals(video.getString(R.string.error_message_unknown_error), AppHost.dialogText());
        assertNull(video.findViewById(R.id.remote_pause_play));
        AppHost.pressDialogButton(0);
        // The dialog's first button closes both the video screen and the unit screen beneath it.
        assertTrue(video.isFinishing() && unit.isFinishing());
    }

    @Test
    public void aFirstFileThatCannotBeReadEndsInTheUnknownErrorDialog() {
        // The assertion confirms the file existed and was removed before the screen opens.
        assertTrue(new File(Global.getDataDirectory() + "1/1/video/song1.mp4").delete());
        final VideoActivity video = open(R.id.unit_song);
        // The screen still logs its attempt to prepare the missing file before it shows the error
        // dialog.
        assertEquals(asList("song1.mp4"), prepared());
        assertTrue(AppHost.dialogShowing());
        assertEquals(video.getString(R.string.error_message_unknown_error), AppHost.dialogText());
    }

    @Test
    public void remoteMapsItsBarToPerMilleOfALongFilm() {
        final VideoActivity video = open(R.id.unit_animation);
        // A one-element array lets the anonymous control below read and change the position;
        // 2_700_000 ms is half of the 5_400_000 ms duration, hence progress 500.
        final int[] position = {2_700_000};
        // A remote built by hand over a fake control, for a film long enough that its milliseconds
        // times 1000 no longer fit in an int.
        final RemoteView remote = new RemoteView(video);
        // Anchoring to the video view's parent attaches the remote inside the screen's layout.
        remote.setAnchorView((ViewGroup) video.findViewById(R.id.video_view).getParent());
        remote.setMediaPlayerControl(new RemoteView.MediaPlayerControl() {
            @Override public void start() {}
            @Override public void pause() {}
            @Override public int getDuration() { return 5_400_000; }
            @Override public int getCurrentPosition() { return position[0]; }
            @Override public void seekTo(int to) { position[0] = to; }
            @Override public boolean isPlaying() { return false; }
        });
        remote.show();
        shadowOf(Looper.getMainLooper()).idle();
        final SeekBar bar = remote.findViewById(R.id.video_progress_seek_bar);
        assertEquals(500, bar.getProgress());

        // A touch at the track's right end must seek to the full duration.
        touch(bar, null, bar.getWidth() - bar.getPaddingRight(), bar.getHeight() / 2f);
        assertEquals(5_400_000, position[0]);
    }
}
