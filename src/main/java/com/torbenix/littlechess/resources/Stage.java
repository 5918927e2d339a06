/*
 * Pairs a word with a randomly chosen Type for that word's stage; the type is picked once in the
 * constructor and never changes. Equality and hashing look only at the word, so two stages of the
 * same word are equal whatever their types. Type holds, for each style, the number of images and
 * the raw sound resources, and getRandomType draws a valid cardinal that differs from the one
 * returned before, remembered in a static field shared by all calls.
 */
package com.torbenix.littlechess.resources;

import android.util.Log;

import com.torbenix.littlechess.R;

import java.util.Random;

public class Stage {

    private static final String TAG = Stage.class.getSimpleName();

    private Word word;

    private Type type;

    public Stage(Word word) {
        this.word = word;
        // Subtracting the word's hash keeps seeds apart for different words built in the same
        // nanosecond; word must be non-null here, since its hashCode is called.
        long seed = System.nanoTime() - word.hashCode();
        this.type = Type.getRandomType(seed);
    }

    @Override
    public int hashCode() {
        if (word == null) {
            Log.w(TAG, "word is null!", new Throwable());
            return super.hashCode();
        }
        return word.hashCode();
    }

    @Override
    public boolean equals(Object comparee) {
        if (word == null)
            Log.w(TAG, "word is null!", new Throwable());
        else if (comparee instanceof Stage) {
            Stage stage = (Stage) comparee;
            // True only when both words are non-null and equal; the type plays no part, matching
            // hashCode.
            if (stage.word != null && word.equals(stage.word))
                return true;
        }
        return false;
    }

    public Word getWord() {
        return this.word;
    }

    public Type getType() {
        return this.type;
    }

    public enum Type {
        BANGING_BALLOONS(1),
        SHRINKING_CLOUDS(2),
        SLIDING_ALARMS(3),
        SLIDING_ROTATING_TRUMPS(4),
        HATCHING_EGG(6),
        SLIDING_QUESTION_BOXES(7),
        SLIDING_ICECREAMS_EATEN(8),
        FLASHING_CAMERAS(10),
        SLIDING_ROTATING_LEAVES(11),
        BREAD_EATEN(12),
        SLIDING_JUICE(13),
        FLUTTERING_BUTTERFLIES(14),
        STAR_SLICED(15),
        UNPACKING_GIFT_BOX(16),
        ;

        /**
         * Cardinal of the last type getRandomType returned, shared by every call; it starts at 0,
         * which matches no constant.
         */
        private static int lastCardinal;

        private final int CARDINAL;

        private final int NUMBER_OF_IMAGES;

        private final int PRIMARY_SOUND_EFFECT;

        /**
         * Not final because only the types with cardinals 6 and 16 assign it; every other type
         * keeps the int default 0.
         */
        private int secondarySoundEffect;

        Type(int cardinal) {
            this.CARDINAL = cardinal;
            // Some types share a primary sound: SLIDING_QUESTION_BOXES reuses word3 and
            // SLIDING_ROTATING_LEAVES reuses word4.
            switch (cardinal) {
                case 1:
                    this.NUMBER_OF_IMAGES = 1;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word1;
                    break;
                case 2:
                    this.NUMBER_OF_IMAGES = 1;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word2;
                    break;
                case 3:
                    this.NUMBER_OF_IMAGES = 3;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word3;
                    break;
                case 4:
                    this.NUMBER_OF_IMAGES = 1;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word4;
                    break;
                case 6:
                    this.NUMBER_OF_IMAGES = 1;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word6;
                    this.secondarySoundEffect = R.raw.word6_secondary;
                    break;
                case 7:
                    this.NUMBER_OF_IMAGES = 3;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word3;
                    break;
                case 8:
                    this.NUMBER_OF_IMAGES = 3;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word8;
                    break;
                case 10:
                    this.NUMBER_OF_IMAGES = 3;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word10;
                    break;
                case 11:
                    this.NUMBER_OF_IMAGES = 1;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word4;
                    break;
                case 12:
                    this.NUMBER_OF_IMAGES = 1;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word7;
                    break;
                case 13:
                    this.NUMBER_OF_IMAGES = 3;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word13;
                    break;
                case 14:
                    this.NUMBER_OF_IMAGES = 1;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word14;
                    break;
                case 15:
                    this.NUMBER_OF_IMAGES = 1;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word15;
                    break;
                case 16:
                    this.NUMBER_OF_IMAGES = 1;
                    this.PRIMARY_SOUND_EFFECT = R.raw.word16;
                    this.secondarySoundEffect = R.raw.word16_secondary;
                    break;
                default:
                    // Unreachable for the declared constants; it only fires if a constant is added
                    // without a case here.
                    throw new RuntimeException("You just tried Type(" + cardinal + ")", new Throwable());
            }
        }

        public int getCardinal() {
            return this.CARDINAL;
        }

        public int getNumberOfImages() {
            return this.NUMBER_OF_IMAGES;
        }

        public int getPrimarySoundEffectResourceId() {
            return this.PRIMARY_SOUND_EFFECT;
        }

        public int getSecondarySoundEffectResourceId() {
            return this.secondarySoundEffect;
        }

        public static Type byCardinal(int cardinal) {
            for (Type type : values()) {
                if (type.CARDINAL == cardinal)
                    return type;
            }
            throw new IllegalArgumentException("argument = " + cardinal);
        }

        /**
         * The first loop only finds a valid fallback candidate; the second loop is what normally
         * picks the result.
         */
        public static Type getRandomType(long seed) {
            Random random = new Random(seed);
            int candidate = 0;

            for (int i = 0; i < 666; i++) {
                // nextInt(16) + 1 gives 1 to 16, of which 5 and 9 have no constant, so 14 of 16
                // draws are valid.
                candidate = random.nextInt(16) + 1;
                if (validateTypeInteger(candidate))
                    break;
            }

            if (!validateTypeInteger(candidate))
                candidate = 0;

            // Draws again until a valid cardinal differs from lastCardinal: if the last was 3 and
            // the draw is 3, it retries.
            for (int i = 0; i < 666; i++) {
                int cardinal = random.nextInt(16) + 1;
                if (cardinal == lastCardinal)
                    continue;
                if (!validateTypeInteger(cardinal))
                    continue;
                lastCardinal = cardinal;
                return byCardinal(cardinal);
            }

            // Reached only when 666 draws never gave a new valid cardinal; if the first loop also
            // failed, candidate is 0 and byCardinal throws.
            Log.w(TAG, "Returning the same type as the last one.", new Throwable());
            lastCardinal = candidate;
            return byCardinal(candidate);
        }

        /**
         * Linear scan of the declared cardinals, true for exactly the 14 values the constants
         * list.
         */
        public static boolean validateTypeInteger(int cardinal) {
            boolean validated = false;

            for (Type type : values())
                if (type.CARDINAL == cardinal) {
                    validated = true;
                    break;
                }

            return validated;
        }
    }
}
