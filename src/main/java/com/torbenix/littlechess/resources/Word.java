/*
 * Builds a vocabulary word of one unit from a single file name and resolves the paths of its
 * picture, text image and sound. fromFilePath reads the literal from the name by rules that depend
 * on the directory, then fillMissingFields derives all three file names from that literal. The
 * getFullyQualifiedPath methods add the unit's word directory in front of those names. Equality
 * and hashing follow the literal, so Unit.addWord treats files of the same word as one entry.
 */
package com.torbenix.littlechess.resources;

import android.support.annotation.Nullable;
import android.util.Log;

import com.torbenix.littlechess.Global;

import org.apache.commons.io.FilenameUtils;

public class Word {

    private static final String TAG = Word.class.getSimpleName();

    private String literal;
    /**
     * Fixed at creation; getPrefix reads its level and index to build the word directory.
     */
    private final Unit UNIT;
    private String image;
    private String text;
    private String sound;

    private Word(Unit unit) {
        UNIT = unit;
    }


    @Override
    public int hashCode() {
        // Matches equals: a word without a literal falls back to identity, otherwise the literal's
        // hash.
        return (literal == null) ? super.hashCode() : literal.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;

        if (literal == null)
            result = super.equals(object);
        else if (object != null && object instanceof Word) {
            Word word = (Word) object;
            if (word.literal != null) {
                result = literal.equals(word.literal);
                // Literals that differ only in case stay unequal; this only logs a warning.
                if (!result && literal.equalsIgnoreCase(word.literal))
                    Log.w(TAG, "There's the same word with different only in the case: " + this);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return (literal == null) ? "NULL" : literal;
    }

    public String getLiteral() {
        return literal;
    }

    public String getFullyQualifiedPathOfImage() {
        if (image == null)
            Log.w(TAG, literal + " has no image!");
        // Still concatenates when the name is null, so the caller always gets a string.
        return getPrefix(UNIT) + image;
    }

    public String getFullyQualifiedPathOfText() {
        if (text == null)
            Log.w(TAG, literal + " has no text!");
        return getPrefix(UNIT) + text;
    }

    public String getFullyQualifiedPathOfSound() {
        if (sound == null)
            Log.w(TAG, literal + " has no sound!");
        return getPrefix(UNIT) + sound;
    }

    public boolean equalsByAllProperties(Word comparee) {
        // Unit.addWord uses this to log when a second word with the same literal has different
        // file names.
        return this.equals(comparee) && image.equals(comparee.image) && text.equals(comparee.text) && sound.equals(comparee.sound);
    }

    public static Word fromFilePath(Unit unit, @Nullable String directoryName, String fileName) {
        Word word = new Word(unit);

        final String FILENAME_WITHOUT_EXTENSION = FilenameUtils.getBaseName(fileName);
        final String FILENAME_EXTENSION = FilenameUtils.getExtension(fileName);

        if (directoryName == null) {
            if (fileName.startsWith("ob_") && FILENAME_EXTENSION.equals("png")) {
                word.literal = FILENAME_WITHOUT_EXTENSION.substring("ob_".length());
                word.image = fileName;
            } else if (fileName.startsWith("text_") && FILENAME_EXTENSION.equals("png")) {
                // text_'s case needs to be done specially
                if (fileName.endsWith("1.png") || fileName.endsWith("2.png")) {
                    // Drops the trailing 1 or 2: for "text_cat1.png", lastIndexOf('.') is 9, so
                    // substring(5, 8) of "text_cat1" gives "cat". The index from the full name
                    // fits the base name because the name has no directory part.
                    word.literal = FILENAME_WITHOUT_EXTENSION.substring("text_".length(), fileName.lastIndexOf('.') - 1);
                } else if (fileName.endsWith(".png")) {
                    word.literal = FILENAME_WITHOUT_EXTENSION.substring("text_".length());
                    word.text = fileName;
                } else
                    Log.e(TAG, fileName);
            } else
                Log.e(TAG, fileName);
        } else if (directoryName.equals("sound")) {
            if (FILENAME_EXTENSION.equals("mp3")) {
                word.literal = FILENAME_WITHOUT_EXTENSION;
                word.sound = fileName;
            } else
                Log.e(TAG, fileName);
        } else if (directoryName.equals("pop")) {
            if (FILENAME_EXTENSION.equals("png")) {
                word.literal = FILENAME_WITHOUT_EXTENSION;
            } else
                Log.e(TAG, fileName);
        } else
            Log.e(TAG, fileName);

        // Runs for every branch, so image, text and sound always come from the literal, replacing
        // any names set above.
        word.fillMissingFields();
        return word;
    }

    private void fillMissingFields() {
        image = "ob_" + literal + ".png";
        text = "text_" + literal + ".png";
        sound = "sound/" + literal + ".mp3";
    }

    private static String getPrefix(Unit unit) {
        // For level cardinal 1 and unit index 4 this gives the data directory followed by
        // "2/5/word/".
        return Global.getDataDirectory() + (unit.getLevel().getCardinal() + 1) + "/" + (unit.getZeroBasedIndex() + 1) + "/word/";
    }
}
