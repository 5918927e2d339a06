/*
 * Robolectric tests that play the word game of unit 1 through the AppHost on a landscape 640x360
 * dp screen. Most tests go through playRound, which repeats playStage until the ending dialog
 * shows; playStage finds the front stage's type from the first picture it draws, taps its objects
 * topmost first through nextToTap and tap, and counts effect sounds through the game's SoundPool
 * shadow. Word-sound starts are counted only in pass, which keeps the plays and playing state
 * between calls, so time must advance through pass, not passTime, wherever those counts matter.
 * TYPES is indexed by Stage.Type ordinal, so its rows must follow that enum's order.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.UnitActivity;
import com.torbenix.littlechess.helpers.AnimationHelper;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Stage;
import com.torbenix.littlechess.resources.Unit;
import com.torbenix.littlechess.resources.Word;
import com.torbenix.littlechess.ui.dialogs.WordEndingAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static com.torbenix.littlechess.AppHost.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word game from the unit screen of the downloaded level A unit 1, whose words are apple, bird and cat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class WordActivityTest {
    /** By Stage.Type: the first picture its layout draws, the taps on objects that play an effect, pictures the taps show. */
    private static final Object[][] TYPES = {{"word_balloon_red", 6, ""}, {"word_cloud", 5, ""}, {"word_alarm", 3, ""},
            {"trump_", 5, "trump_%1$c1 trump_%1$c2 trump_%1$c3 trump_%1$c4 trump_%1$c5"}, {"egg0", 5, "egg1 egg2 egg3 egg4 egg5"},
            {"word_question_box", 3, ""}, {"icecream1", 3, "icecream1_cut icecream2_cut icecream3_cut"}, {"word_camera", 3, ""},
            {"word_leaf", 4, ""}, {"word_bread", 5, ""}, {"word_juice", 3, ""}, {"word_butterfly", 6, ""}, {"star_whole", 3, "star1"},
            {"gift_box_inside", 4, ""}};
    /**
     * A round's words once sorted: each of the unit's three words exactly twice.
     */
    private static final List<String> ROUND = Arrays.asList("apple", "apple", "bird", "bird", "cat", "cat");

    private AppHost host;
    private WordActivity game;
    private ViewGroup screen;
    /**
     * Shadows of every MediaPlayer made in the test, in creation order; pass watches only the
     * newest.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Per word, how many separate starts of its sound pass has seen; playStage resets a word's
     * entry to 0 before playing its stage.
     */
    private final Map<String, Integer> plays = new HashMap<>();
    /**
     * Whether the newest player was playing a word sound at the previous 50 ms step, so a sound
     * spanning several steps counts once.
     */
    private boolean playing;

    @Before
    public void setUp() throws Exception {
        // Called before the host starts, so it holds for every screen the test opens.
        AppHost.runFramesOnTheClock();
        host = AppHost.start();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        host.downloadAndOpenUnit1(host.reachLevelScreen(51.51, -0.13)).findViewById(R.id.unit_word).performClick();
        game = host.startNext(WordActivity.class);
        // The game's root layout, the close button's parent; stage() relies on the stage layout
        // being its second-to-last child.
        screen = (ViewGroup) game.findViewById(R.id.word_close).getParent();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aRoundShowsEachWordTwiceApartOnOneOfTheBackgroundsThenBackLeaves() {
        final int background = shadowOf(screen.getBackground()).getCreatedFromResId();
        // The background must be one of the resources word_background1 to word_background16.
        assertTrue(game.getResources().getResourceEntryName(background).matches("word_background([1-9]|1[0-6])"));

        final List<String> round = playRound(null);
        // The ending dialog lists the round's words in the order they first showed.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // A LinkedHashSet drops repeats but keeps first-seen order; three words fit on one page,
        // so both page arrows are hidden.
        assertPage(dialog, View.INVISIBLE, View.INVISIBLE, new LinkedHashSet<>(round).toArray(new String[0]));

        // A back key down and up on the dialog closes it and the game, leaving the unit screen in
        // front.
        dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(host.settle() instanceof UnitActivity);
    }

    @Test
    public void everyStageTypeTakesItsTapsThenTheWordIsSaidThrice() {
        final EnumSet<Stage.Type> played = EnumSet.noneOf(Stage.Type.class);
        // Rounds repeat until every stage type has appeared; after 30 rounds the test fails and
        // names the types never drawn.
        for (int round = 0; played.size() < TYPES.length; round++) {
            assertTrue("never drawn: " + EnumSet.complementOf(played), round < 30);
            if (round > 0) {
                // From the second round on, the previous round's dialog starts the next one
                // through its replay button.
                ShadowDialog.getLatestDialog().findViewById(R.id.word_ending_dialog_replay).performClick();
            }
            playRound(played);
        }
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The end button closes the dialog and the game, returning to the unit screen.
        dialog.findViewById(R.id.word_ending_dialog_end).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(host.settle() instanceof UnitActivity);
    }

    @Test
    public void theEndingDialogSaysATappedWordAndReplaysThenCloseLeavesMidStage() {
        playRound(null);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final View first = dialog.findViewById(R.id.word_ending_dialog_first_word);
        first.performClick();
        // The dialog's own SoundPool, read by reflection, must have played the tapped word's mp3
        // from the unit's word/sound folder exactly once.
        final SoundPool pool = ReflectionHelpers.getField(dialog, "soundPool");
        final String sound = game.getFilesDir() + "/1/1/word/sound/" + word(dialog.getWindow().getDecorView(), R.id.word_ending_dialog_first_word) + ".mp3";
        assertEquals(1, shadowOf(pool).getPathPlaybacks(sound).size());
        // A tapped word grows past 1.25 times its size, then returns to exactly 1.
        host.idleUntil("the word to grow", () -> first.getScaleX() > 1.25f);
        host.idleUntil("the word to shrink back", () -> first.getScaleX() == 1f);

        dialog.findViewById(R.id.word_ending_dialog_replay).performClick();
        // Within 100 ms of replay the dialog is gone and a new round's stage shows one of the
        // unit's words.
        passTime(100);
        assertFalse(dialog.isShowing());
        assertTrue(ROUND.contains(word(screen, R.id.word_second_image)));
        tap(stage(), nextToTap(stage(), new HashMap<>()));
        passTime(200);
        // One tap leaves the stage unfinished, and close still returns to the unit screen.
        game.findViewById(R.id.word_close).performClick();
        assertTrue(host.settle() instanceof UnitActivity);
    }

    @Test
    public void theEndingDialogPagesThroughTheWordsThreeAtATime() {
        // Seven stages built directly, without a round, so the pages are apple/bird/cat,
        // bird/cat/apple and cat alone.
        final List<Stage> stages = new ArrayList<>();
        for (String name : Arrays.asList("apple", "bird", "cat", "bird", "cat", "apple", "cat")) {
            stages.add(new Stage(Word.fromFilePath(Unit.getInstance(Level.A, 0), null, "ob_" + name + ".png")));
        }
        final WordEndingAlertDialog dialog = new WordEndingAlertDialog(game, stages);
        dialog.show();
        assertPage(dialog, View.INVISIBLE, View.VISIBLE, "apple", "bird", "cat");
        // The page does not turn while a word grows and shrinks.
        final View third = dialog.findViewById(R.id.word_ending_dialog_third_word);
        third.performClick();
        host.idleUntil("the word to grow", () -> third.getScaleX() > 1f);
        dialog.findViewById(R.id.word_ending_dialog_next).performClick();
        // The next button is ignored while the third word is still animating, so the first page
        // stays.
        assertPage(dialog, View.INVISIBLE, View.VISIBLE, "apple", "bird", "cat");
        host.idleUntil("the word to shrink back", () -> third.getScaleX() == 1f);
        // A short wait after the word is back to full size before next is pressed again.
        passTime(50);
        dialog.findViewById(R.id.word_ending_dialog_next).performClick();
        assertPage(dialog, View.VISIBLE, View.VISIBLE, "bird", "cat", "apple");
        dialog.findViewById(R.id.word_ending_dialog_next).performClick();
        // The last page holds only cat; its empty slots show no picture, so word returns null for
        // them.
        assertPage(dialog, View.VISIBLE, View.INVISIBLE, "cat", null, null);
        // performClick returns false, so no click listener runs on an empty slot.
        assertFalse(dialog.findViewById(R.id.word_ending_dialog_second_word).performClick());
        dialog.findViewById(R.id.word_ending_dialog_previous).performClick();
        assertPage(dialog, View.VISIBLE, View.VISIBLE, "bird", "cat", "apple");
    }

    @Test
    public void aTapOnAnObjectWhileItsAnimationRunsIsIgnored() {
        // Objects that wait before they animate (egg, ice creams, star, gift box) are played through,
        // and so are the trumps, which slide over one another, so a second tap may land on another.
        while (EnumSet.of(Stage.Type.HATCHING_EGG, Stage.Type.SLIDING_ICECREAMS_EATEN, Stage.Type.STAR_SLICED,
                Stage.Type.UNPACKING_GIFT_BOX, Stage.Type.SLIDING_ROTATING_TRUMPS).contains(typeOf(stage()))) {
            playStage(null);
        }
        passTime(50);
        final ViewGroup stage = stage();
        // The type's primary effect, the sound a tap on an object plays.
        final int effect = typeOf(stage).getPrimarySoundEffectResourceId();
        final View object = nextToTap(stage, new HashMap<>());
        final String still = pose(object);
        tap(stage, object);
        // Waits until the object's position, scale, alpha or rotation changes, which shows its
        // animation is running.
        host.idleUntil("the object to move", () -> !pose(object).equals(still));
        final int children = stage.getChildCount();
        final int effects = effects(effect);
        // A second tap during that animation must add no view (no stars) and play no further
        // effect.
        tap(stage, object);
        passTime(50);
        assertEquals(typeOf(stage).name(), children, stage.getChildCount());
        assertEquals(effects, effects(effect));
    }

    @Test
    public void aTrembleSwingsByItsAmplitudeToEachSideAndStopsCentred() {
        passTime(50); // a frame lays the screen out
        final View view = game.findViewById(R.id.word_close);
        // Half the view's width times the 0.2 factor, so a 50 px wide button swings 5 px to each
        // side.
        final float amplitude = 0.2f * view.getWidth() / 2;
        // Guards against a view laid out with no width, where every bound would trivially hold.
        assertTrue(amplitude > 1);
        final float[] reach = {0, 0};
        final int[] finished = {0};
        final AnimatorSet tremble = AnimationHelper.tremble(view, 0.2f, 0, () -> finished[0]++);
        // Each step records the farthest translation seen on either side while it runs.
        for (Animator step : tremble.getChildAnimations()) {
            ((ValueAnimator) step).addUpdateListener(animator -> {
                reach[0] = Math.min(reach[0], view.getTranslationX());
                reach[1] = Math.max(reach[1], view.getTranslationX());
            });
        }
        tremble.start();
        passTime(300);
        assertEquals(-amplitude, reach[0], 0.01f);
        assertEquals(amplitude, reach[1], 0.01f);
        // After 300 ms the view is back at zero translation and the end callback has run exactly
        // once.
        assertEquals(0f, view.getTranslationX(), 0f);
        assertEquals(1, finished[0]);
    }

    /** Plays the stages until the ending dialog shows; returns the word of each stage. */
    private List<String> playRound(EnumSet<Stage.Type> played) {
        final List<String> words = new ArrayList<>();
        // The dialog shows only after the last stage, so the loop plays every stage of the round.
        while (!AppHost.dialogShowing()) {
            final String word = playStage(played);
            // The same word never shows in two stages in a row.
            assertTrue(words.isEmpty() || !word.equals(words.get(words.size() - 1)));
            words.add(word);
        }
        pass(50); // a frame draws the dialog
        final List<String> sorted = new ArrayList<>(words);
        Collections.sort(sorted);
        // Sorting checks the round's contents apart from order: each word twice.
        assertEquals(ROUND, sorted);
        return words;
    }

    /** Taps the front stage's objects, topmost first, until none is left; checks what follows. */
    private String playStage(EnumSet<Stage.Type> played) {
        pass(50); // a frame lays the stage out
        final ViewGroup stage = stage();
        final Stage.Type type = typeOf(stage);
        // The word is read from the middle picture's file name, for example ob_apple.png gives
        // apple.
        final String word = word(screen, R.id.word_second_image);
        final String picture = "ob_" + word + ".png";
        // Types with three images show the word's picture in all three slots; the others leave the
        // outer two empty (null).
        final String outer = type.getNumberOfImages() == 3 ? picture : null;
        assertEquals(Arrays.asList(outer, picture, outer), Arrays.asList(file(screen, R.id.word_first_image),
                file(screen, R.id.word_second_image), file(screen, R.id.word_third_image)));
        if (type == Stage.Type.UNPACKING_GIFT_BOX) {
            // The box holds the word's picture, and the pictures below are hidden.
            assertEquals(word, word(stage, R.id.gift_box_word));
            assertEquals(View.INVISIBLE, game.findViewById(R.id.word_bottom_area).getVisibility());
        }
        // SoundPool playback counts are cumulative over the test, so the stage's share is the
        // difference from these starting values.
        final int before = sounds(type);
        final int secondary = effects(type.getSecondarySoundEffectResourceId());
        plays.put(word, 0);

        // Each tapped view with the picture it showed when tapped, so a view that changes picture
        // afterwards counts as tappable again.
        final Map<View, Drawable> tapped = new HashMap<>();
        final List<String> pictures = new ArrayList<>();
        View object;
        while ((object = nextToTap(stage, tapped)) != null) {
            tapped.put(object, ((ImageView) object).getDrawable());
            final int sounds = sounds(type);
            final float[] at = tap(stage, object);
            pass(100);
            // Only a tap that played an effect must show stars centred on the touch point, 100 ms
            // after the tap.
            if (sounds(type) > sounds) {
                assertTrue(type + ": stars at the tap", starsAt(stage, at));
            }
            pass(800);
            // The picture shown 900 ms after the tap, which is where the TYPES list of shown
            // pictures is checked.
            pictures.add(name(((ImageView) object).getDrawable()));
        }
        // Only the egg plays its secondary effect, once, and the gift box twice.
        assertEquals(type == Stage.Type.HATCHING_EGG ? 1 : type == Stage.Type.UNPACKING_GIFT_BOX ? 2 : 0,
                effects(type.getSecondarySoundEffectResourceId()) - secondary);
        // Primary and secondary effects together must equal the TYPES count for the type.
        assertEquals(type.name(), TYPES[type.ordinal()][1], sounds(type) - before);
        // %1$c takes the word's first letter, so for cat the trumps must show trump_c1 to
        // trump_c5.
        final String shown = String.format((String) TYPES[type.ordinal()][2], word.charAt(0));
        assertTrue(type + " showed " + pictures, shown.isEmpty() || pictures.containsAll(Arrays.asList(shown.split(" "))));

        // The last object has left: the word's text shows while its sound plays three times.
        while (stage.getParent() != null) {
            pass(50);
        }
        assertEquals(type.name(), 3, plays.get(word).intValue());
        // After the three plays the word's text is hidden again.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.word_text).getVisibility());
        if (type == Stage.Type.UNPACKING_GIFT_BOX) {
            assertEquals(View.VISIBLE, game.findViewById(R.id.word_bottom_area).getVisibility());
        }
        if (played != null) {
            played.add(type);
        }
        return word;
    }

    /** Lets the time pass, counting each start of a word's sound, which plays while the word's text shows. */
    private void pass(long millis) {
        // Time moves in whole 50 ms steps, so a length that is not a multiple of 50 rounds up: 120
        // ms runs three steps, 150 ms.
        for (long t = 0; t < millis; t += 50) {
            passTime(50);
            final ShadowMediaPlayer player = players.isEmpty() ? null : players.get(players.size() - 1);
            // Only the newest player counts, and only while it plays a file from the word/sound
            // folder.
            final boolean now = player != null && player.isReallyPlaying() && player.getSourceUri().getPath().contains("/word/sound/");
            if (now) {
                // The word is the file name minus .mp3, for example bird.mp3 gives bird.
                final String word = player.getSourceUri().getLastPathSegment().replace(".mp3", "");
                assertEquals(View.VISIBLE, game.findViewById(R.id.word_text).getVisibility());
                // While the sound plays, the text view must show that word's text_ picture.
                assertEquals("text_" + word + ".png", file(screen, R.id.word_text));
                // Counting only on the step where playing starts keeps one long play from counting
                // once per step.
                if (!playing) {
                    plays.merge(word, 1, Integer::sum);
                }
            }
            playing = now;
        }
    }

    private int sounds(Stage.Type type) {
        // The total of both effects for the type; effects counts 0 for a missing resource, so a
        // type without a secondary effect adds nothing.
        return effects(type.getPrimarySoundEffectResourceId()) + effects(type.getSecondarySoundEffectResourceId());
    }

    private int effects(int resource) {
        // Resource id 0 stands for no effect and counts as 0 plays; otherwise the count covers
        // every playback since the game's SoundPool was made.
        return resource == 0 ? 0 : shadowOf(game.getSoundPool()).getResourcePlaybacks(resource).size();
    }

    /** The stage's layout, which lies just below the close button. */
    private ViewGroup stage() {
        // The close button is the root's last child, so the stage is the one drawn just below it.
        return (ViewGroup) screen.getChildAt(screen.getChildCount() - 2);
    }

    private static Stage.Type typeOf(ViewGroup stage) {
        // Descends through each group's first child until it reaches a view that is not a group,
        // whose picture identifies the type.
        View first = stage;
        while (first instanceof ViewGroup) {
            first = ((ViewGroup) first).getChildAt(0);
        }
        final String picture = name(((ImageView) first).getDrawable());
        for (Stage.Type type : Stage.Type.values()) {
            // Matches by name prefix in ordinal order and returns the first match; a picture
            // matching no row throws AssertionError.
            if (picture.startsWith((String) TYPES[type.ordinal()][0])) {
                return type;
            }
        }
        throw new AssertionError("No stage type draws " + picture);
    }

    /** The topmost shown object not yet tapped, or tapped but showing another picture since. */
    private static View nextToTap(ViewGroup layout, Map<View, Drawable> tapped) {
        // Walks from the last child, which is drawn on top, recursing into groups; a group with no
        // candidate gives null, which fails the instanceof test, so the walk moves on.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            final View child = layout.getChildAt(i);
            final View found = child instanceof ViewGroup ? nextToTap((ViewGroup) child, tapped) : child;
            // Skips the gift box's word picture, views without an id (such as the effect stars),
            // hidden views and unlaid ones; the reference comparison also skips an untapped view
            // that has no drawable.
            if (found instanceof ImageView && found.isShown() && found.getWidth() > 0 && found.getId() != R.id.gift_box_word
                    && found.getId() != View.NO_ID && tapped.get(found) != ((ImageView) found).getDrawable()) {
                return found;
            }
        }
        return null;
    }

    /** Whether the yellow stars show centred on the point. */
    private static boolean starsAt(ViewGroup stage, float[] at) {
        // Looks only at direct children of the stage, where the stars are added without an id.
        for (int i = 0; i < stage.getChildCount(); i++) {
            final View view = stage.getChildAt(i);
            if (view.getId() == View.NO_ID && view.isShown() && "word_effect_yellow_stars".equals(name(((ImageView) view).getDrawable()))
                    && Math.abs(view.getX() + view.getWidth() / 2f - at[0]) < 2 && Math.abs(view.getY() + view.getHeight() / 2f - at[1]) < 2) {
                return true;
            }
        }
        return false;
    }

    private static String pose(View view) {
        // Changes when the view moves, scales, fades or turns, which shows its animation has
        // begun.
        return Arrays.toString(new float[]{view.getX(), view.getY(), view.getScaleX(), view.getScaleY(), view.getAlpha(), view.getRotation()});
    }

    /** A finger down and up at the object's centre on the screen, delivered to the stage's root; returns the point. */
    private static float[] tap(View root, View object) {
        final int[] at = new int[2];
        // Uses the object's place on the screen, so a nested object is hit at its real centre.
        object.getLocationOnScreen(at);
        final float x = at[0] + object.getWidth() / 2f;
        final float y = at[1] + object.getHeight() / 2f;
        final long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up is stamped 80 ms after the down, but both go out at once without moving the
        // clock.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        return new float[]{x, y};
    }

    private static void assertPage(Dialog dialog, int previous, int next, String... words) {
        final View root = dialog.getWindow().getDecorView();
        // Checks the previous and next arrows' visibility, then the three slots' words, with null
        // for an empty slot.
        assertEquals(previous, root.findViewById(R.id.word_ending_dialog_previous).getVisibility());
        assertEquals(next, root.findViewById(R.id.word_ending_dialog_next).getVisibility());
        assertEquals(Arrays.asList(words), Arrays.asList(word(root, R.id.word_ending_dialog_first_word),
                word(root, R.id.word_ending_dialog_second_word), word(root, R.id.word_ending_dialog_third_word)));
    }

    private static String name(Drawable drawable) {
        // Returns the resource entry name the drawable was created from, or null for an empty
        // view.
        return drawable == null ? null : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    /** The name of the unit's file that the view's picture was decoded from. */
    private static String file(View root, int id) {
        final Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        // A view with no drawable, or one whose bitmap is missing, has no source file.
        if (drawable == null || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        // The bitmap shadow keeps the path the picture was decoded from; only the file name after
        // the last '/' is kept.
        final String path = shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The word whose picture the view shows. */
    private static String word(View root, int id) {
        final String file = file(root, id);
        // Takes the text between the first '_' and the last '.', so ob_apple.png and
        // text_apple.png both give apple.
        return file == null ? null : file.substring(file.indexOf('_') + 1, file.lastIndexOf('.'));
    }
}
