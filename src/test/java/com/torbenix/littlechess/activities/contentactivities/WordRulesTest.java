/*
 * Checks three rules of the word game under Robolectric. Word.fromFilePath takes the literal and
 * the image, text and sound paths from several kinds of file name, and leaves the literal null for
 * other names. Stage.Type.getRandomType never repeats the type drawn just before it.
 * WordActivity's check for a word beside its copy is reached through reflection. Words compare by
 * literal, so two words read from different files of one name count as copies.
 */
package com.torbenix.littlechess.activities.contentactivities;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Stage;
import com.torbenix.littlechess.resources.Unit;
import com.torbenix.littlechess.resources.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the word game rests on: words from the unit's file names, stage types, and the round's order. */
@RunWith(RobolectricTestRunner.class)
public class WordRulesTest {

    @Test
    public void eachKindOfWordFileGivesTheWordAndItsThreeFilesAndAnUnknownNameGivesNone() {
        // The fixed data directory makes the expected full paths exact: Level B at index 4 lands
        // in folder 2/5, so the unit folder is one-based.
        Global.setDataDirectory("/data/files");
        final Unit unit = Unit.getInstance(Level.B, 4);
        // Each pair is a folder and a file name, and a null folder means the word folder itself;
        // the object image, text image, numbered text images, sound file and pop image all name
        // apple.
        final String[][] files = {{null, "ob_apple.png"}, {null, "text_apple.png"}, {null, "text_apple1.png"},
                {null, "text_apple2.png"}, {"sound", "apple.mp3"}, {"pop", "apple.png"}};
        for (String[] file : files) {
            final Word word = Word.fromFilePath(unit, file[0], file[1]);
            assertEquals(file[1], "apple", word.getLiteral());
            // Whatever file the word came from, it points at the same three files: the ob_ image,
            // the text_ image and the mp3 in the sound folder.
            assertEquals("/data/files/2/5/word/ob_apple.png", word.getFullyQualifiedPathOfImage());
            assertEquals("/data/files/2/5/word/text_apple.png", word.getFullyQualifiedPathOfText());
            assertEquals("/data/files/2/5/word/sound/apple.mp3", word.getFullyQualifiedPathOfSound());
            // Equality follows the literal, so a word read from the sound file equals one read
            // from the image.
            assertEquals(Word.fromFilePath(unit, null, "ob_apple.png"), word);
        }
        // A bare png, a jpg, a wav and a file in an unknown folder are not word files.
        final String[][] unknown = {{null, "apple.png"}, {null, "ob_apple.jpg"}, {"sound", "apple.wav"}, {"video", "apple.mp4"}};
        for (String[] file : unknown) {
            final Word word = Word.fromFilePath(unit, file[0], file[1]);
            assertNull(file[1], word.getLiteral());
            // A word without a literal equals only itself.
            assertNotEquals(Word.fromFilePath(unit, file[0], file[1]), word);
        }
    }

    @Test
    public void aStageTypeIsNeverTheLastOneDrawnAndEveryTypeIsDrawn() {
        // A fixed seed makes the 500 draws the same on every run.
        final Random seeds = new Random(9);
        final EnumSet<Stage.Type> drawn = EnumSet.noneOf(Stage.Type.class);
        // The first draw only sets last, so each checked draw has one before it.
        Stage.Type last = Stage.Type.getRandomType(seeds.nextLong());
        for (int i = 0; i < 500; i++) {
            final Stage.Type type = Stage.Type.getRandomType(seeds.nextLong());
            assertNotEquals(last, type);
            drawn.add(type);
            last = type;
        }
        // Across 500 draws every type must have come up at least once.
        assertEquals(EnumSet.allOf(Stage.Type.class), drawn);
        // Drawing again from one seed right after it gives another type.
        assertNotEquals(Stage.Type.getRandomType(42), Stage.Type.getRandomType(42));
    }

    @Test
    public void aRoundOrderWithAWordBesideItsCopyIsShuffledAgain() throws Exception {
        // The check is called with a null target, so it is a static method taking a List.
        final Method besideItsCopy = WordActivity.class.getDeclaredMethod("hasConsecutiveElements", List.class);
        besideItsCopy.setAccessible(true);
        final Unit unit = Unit.getInstance(Level.A, 0);
        final Word a = Word.fromFilePath(unit, null, "ob_apple.png");
        final Word b = Word.fromFilePath(unit, null, "ob_bird.png");
        final Word c = Word.fromFilePath(unit, "sound", "cat.mp3");
        // otherA comes from a sound file but has the literal apple, so it counts as a copy of a.
        final Word otherA = Word.fromFilePath(unit, "sound", "apple.mp3");
        // None of these has equal neighbours: the empty and one-word lists, an alternating pair,
        // and three words repeated with gaps.
        final List<?>[] apart = {Collections.emptyList(), Arrays.asList(a), Arrays.asList(a, b, a, b), Arrays.asList(a, b, c, a, c, b)};
        for (List<?> order : apart) {
            assertFalse(order.toString(), (Boolean) besideItsCopy.invoke(null, order));
        }
        // A copy beside its word is caught at the start, in the middle and at the end of the
        // order.
        final List<?>[] beside = {Arrays.asList(a, otherA), Arrays.asList(a, b, c, c, a, b), Arrays.asList(c, a, b, c, a, a)};
        for (List<?> order : beside) {
            assertTrue(order.toString(), (Boolean) besideItsCopy.invoke(null, order));
        }
    }
}
