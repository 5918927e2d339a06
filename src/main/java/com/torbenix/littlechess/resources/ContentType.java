/*
 * Enumerates kinds of content, binding each to a numeric cardinal, a result code and the activity
 * class that shows it, with byCardinal turning a stored cardinal back into its constant. Every
 * result code is the cardinal plus one offset taken from the absolute hash of the enum's class
 * name, so the codes of different kinds never collide with each other.
 */
package com.torbenix.littlechess.resources;

import com.torbenix.littlechess.activities.contentactivities.AudioActivity;
import com.torbenix.littlechess.activities.contentactivities.StorybookActivity;
import com.torbenix.littlechess.activities.contentactivities.StudentBookActivity;
import com.torbenix.littlechess.activities.contentactivities.VideoActivity;
import com.torbenix.littlechess.activities.contentactivities.WordActivity;

public enum ContentType {
    UNASSIGNED(0),
    STORYBOOK(1),
    STUDENT_BOOK(4),
    ANIMATION(8),
    SONG(16),
    SING_AND_DANCE(32),
    WORD(64),
    WORD_RESULT(128),
    AUDIO(256);

    private final int CARDINAL;
    private final int RESULT_CODE;
    private final Class CLASS;

    private ContentType(int cardinal) {
        this.CARDINAL = cardinal;

        // The offset is the same for every constant, so result codes differ exactly as cardinals
        // do: SONG's code is ANIMATION's plus 8.
        int OFFSET_FOR_RESULT_CODE = Math.abs((ContentType.class.getName().hashCode()));
        this.RESULT_CODE = cardinal + OFFSET_FOR_RESULT_CODE;

        // Several kinds share an activity: ANIMATION, SONG and SING_AND_DANCE open VideoActivity,
        // WORD and WORD_RESULT open WordActivity, and UNASSIGNED has no class, so getClazz returns
        // null for it.
        switch (cardinal) {
            case 0:
                this.CLASS = null;
                break;
            case 1:
                this.CLASS = StorybookActivity.class;
                break;
            case 4:
                this.CLASS = StudentBookActivity.class;
                break;
            case 8:
            case 16:
            case 32:
                this.CLASS = VideoActivity.class;
                break;
            case 64:
            case 128:
                this.CLASS = WordActivity.class;
                break;
            case 256:
                this.CLASS = AudioActivity.class;
                break;
            default:
                // Unreachable for the declared cardinals; it only fires if a constant is added
                // without a case here.
                throw new IllegalArgumentException(String.valueOf(cardinal));
        }
    }

    public static ContentType byCardinal(int cardinal) {
        for (ContentType contentType : values()) {
            if (contentType.CARDINAL == cardinal)
                return contentType;
        }
        // Any cardinal not declared, such as 2, throws.
        throw new IllegalArgumentException();
    }

    public int getCardinal() {
        return this.CARDINAL;
    }

    public int getResultCode() {
        return this.RESULT_CODE;
    }

    public Class getClazz() {
        return this.CLASS;
    }

}
