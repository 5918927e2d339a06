package com.torbenix.littlechess.resources.resourcefiles;

import android.support.annotation.NonNull;
import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.resources.ContentType;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;
import com.torbenix.littlechess.resources.Word;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * A resource list entry: a path under the files root, its remote size and a bit set of content
 * types. Equality and hashing go by path, ignoring case.
 */
public class ResourceFile implements Comparable<ResourceFile> {

    /**
     * The prefix of the file names of Animations: {@value}
     */
    private static final String FILE_NAME_PREFIX_FOR_STORY = "story";

    /**
     * The prefix of the file names of Sing&amp;Dance files.
     */
    private static final String FILE_NAME_PREFIX_FOR_SING_AND_DANCE = "dance";

    /**
     * The prefix of the file names of Songs. (Note: {@code "s"} is not capitalized).
     */
    private static final String FILE_NAME_PREFIX_FOR_SONG = "song";

    /**
     * {@value}
     */
    private static final String DIRECTORY_NAME_FOR_STUDENT_BOOK = "student";

    /**
     * {@value}
     */
    private static final String DIRECTORY_NAME_FOR_VIDEO = "video";

    /**
     * {@value}
     */
    private static final String DIRECTORY_NAME_FOR_STORYBOOK = "story";

    /**
     * {@value}
     */
    private static final String DIRECTORY_NAME_FOR_WORD = "word";

    /**
     * {@value}
     */
    private static final String DIRECTORY_NAME_FOR_WORD_RESULT = "pop";

    protected final String TAG = ResourceFile.class.getSimpleName();

    /**
     * The first name under which the {@code path} parameter appears in a resource list.
     * <br/><br/>The second one is {@link #NAME_FOR_PATH_ALTERNATIVE}.
     */
    public static final String NAME_FOR_PATH = "path";

    /**
     * The second name under which the {@code path} parameter appears in a resource list.
     * <br/><br/>The first one is {@link #NAME_FOR_PATH}.
     */
    public static final String NAME_FOR_PATH_ALTERNATIVE = "name";

    /**
     * The name for the files listed under the JsonObject item "files".
     */
    public static final String NAME_FOR_FILES = "files";

    /**
     * The name for the files listed in an audio list.
     */
    public static final String NAME_FOR_LIST = "list";

    /**
     * The name for the file size listed in a resource list.
     */
    public static final String NAME_FOR_SIZE = "size";

    @SerializedName(NAME_FOR_PATH)
    protected String path;

    /**
     * -1 means no size was given; getState then reports UNASSIGNED.
     */
    @SerializedName(NAME_FOR_SIZE)
    private long size = -1;

    /**
     * A bit set of ContentType cardinals, only ever combined with |=.
     */
    protected int contentTypeFlag;

    /**
     * Leaves path null and does no registration.
     */
    protected ResourceFile() {
    }

    /**
     * Registers this file with its {@link Unit}, merging it with an equal file already there,
     * before calling upon {@link #flagContentTypes(ResourceFile, Unit, String)}.

     * @param path the path of the file
     * @param name the name of the AudioResourceFile
     * @param index the filename index of the AudioResourceFile
     */
    protected ResourceFile(String path, String name, int index) {
        // Paths with a ".." segment are rejected before anything uses them.
        if (path != null && hasParentSegment(path)) {
            throw new FormatException(path);
        }

        this.path = path;

        /*
            Use String.split(String regularExpression, int limit) to treat the case where the name
            contains one or more slashes
         */
        String [] slashDelimited = getPath().split("/", 4); // The 4th element is (and must be) the rest of the path

        // With fewer than four parts, the file is neither registered nor flagged.
        if(slashDelimited.length < 4) {
            Log.e(TAG, "\"" + getPath() + "\" doesn't seem to have enough slashes.");
        }
        else {
            // Level and unit are 1-based in the path, so "2" becomes 0-based 1. Non-numeric text
            // throws NumberFormatException out of the constructor.
            int zeroBasedLevelIndex = Integer.parseInt(slashDelimited[1]) - 1;
            int zeroBasedUnitIndex = Integer.parseInt(slashDelimited[2]) - 1;
            Unit unit = Unit.getInstance(Level.byCardinal(zeroBasedLevelIndex), zeroBasedUnitIndex);
            List<ResourceFile> resourceFileList = unit.getResourceFiles();
            ResourceFile resourceFile;
            // indexOf uses equals, so an entry differing only in case counts as the same file.
            int indexOfResource = resourceFileList.indexOf(this);

            if (indexOfResource >= 0) {
                resourceFile = resourceFileList.get(indexOfResource);
                AudioResourceFile audioResourceFile;

                if (this instanceof AudioResourceFile) {
                    // The new object keeps the existing entry's path and size and merges in its
                    // flags. This object is never stored.
                    audioResourceFile = new AudioResourceFile();
                    audioResourceFile.path = resourceFile.path;
                    ((ResourceFile) audioResourceFile).size = resourceFile.size;
                    audioResourceFile.name = name;
                    audioResourceFile.index = index;
                    audioResourceFile.contentTypeFlag |= resourceFile.getContentTypeFlag();
                    unit.replaceResourceFile(resourceFile, audioResourceFile);
                    resourceFile = audioResourceFile;
                }
                else {
                    // The Unit keeps its existing entry. Only the flags are merged, so the size
                    // set later in ResourceFile(String, long) stays on this unregistered object.
                    resourceFile.contentTypeFlag |= this.contentTypeFlag;
                }
            } else {
                unit.addResourceFile(this);
                resourceFile = this;
            }

            // Flags go onto whichever object the Unit now holds.
            flagContentTypes(resourceFile, unit, slashDelimited[3]);
        }
    }

    public ResourceFile(String path, long size) {
        // Registration runs here with name null and index 0, before the size is assigned.
        this(path, null, 0);
        this.size = size;
    }

    @Override
    public int hashCode() {
        // Lower-casing with a fixed locale keeps the hash consistent with equalsIgnoreCase in
        // equals.
        return (this.path == null) ? super.hashCode() : this.path.toLowerCase(Locale.ENGLISH).hashCode();
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        // A null path on either side gives false, even when comparing an object with itself.
        if (object != null && object instanceof ResourceFile && this.path != null) {
            ResourceFile resourceFile = (ResourceFile) object;

            if (resourceFile.path != null)
                isEqual = this.path.equalsIgnoreCase(resourceFile.path);
        }

        return isEqual;
    }

    @Override
    public String toString() {
        return this.path;
    }

    /**
     * Compares two {@link AudioResourceFile}s by index, otherwise compares based on {@link #getPath()}.
     * @param resourceFile the file to be compared with this
     */
    @Override
    public int compareTo(@NonNull ResourceFile resourceFile) {
        int result;

        // Only two audio files compare by index. Mixed pairs compare by path, case-sensitively,
        // unlike equals.
        if(this instanceof AudioResourceFile && resourceFile instanceof AudioResourceFile) {
            AudioResourceFile audioResourceFile = (AudioResourceFile) this;
            AudioResourceFile otherAudioResourceFile = (AudioResourceFile) resourceFile;
            result = audioResourceFile.compareTo(otherAudioResourceFile);
        }
        else {
            result = this.getPath().compareTo(resourceFile.getPath());
        }

        return result;
    }

    public String getPath() {
        // "2/5/x.png" becomes "/2/5/x.png"; a null path throws.
        return this.path.startsWith("/") ? this.path : "/" + this.path;
    }

    /**
     * @return the directory part of {@link #getPath()}, or {@code null} if there is none
     */
    public String getDirectory() {
        String filePath = this.getPath();
        int filePathLength = filePath.length();
        int firstInPath = 0;

        if (File.separatorChar == '\\') {
            if (filePathLength > 2 && filePath.charAt(1) == ':') {
                firstInPath = 2;
            }
        }

        int separatorIndex = filePath.lastIndexOf(File.separatorChar);
        if (separatorIndex == -1 && firstInPath > 0)
            separatorIndex = 2;

        // With '/' as separator: "/2/5/word/cat.png" gives "/2/5/word", "/cat.png" gives "/", and
        // a path ending in "/" gives null.
        return (separatorIndex == -1 || filePath.charAt(filePathLength - 1) == File.separatorChar) ? null :
                filePath.indexOf(File.separatorChar) == separatorIndex && filePath.charAt(firstInPath) == File.separatorChar ? filePath.substring(0, separatorIndex + 1) :
                        filePath.substring(0, separatorIndex);
    }

    public String getRemoteFilePath() {
        // Only spaces are escaped: "a b.mp3" becomes "a%20b.mp3".
        return Global.urlToFiles + getPath().replaceAll(" ", "%20");
    }

    public String getLocalFilePath() {
        // Repeated here because Gson can fill path through the no-argument constructor, bypassing
        // the check there.
        if (this.path != null && hasParentSegment(this.path)) {
            throw new FormatException(this.path);
        }

        return Global.getDataDirectory() + this.path;
    }

    private static boolean hasParentSegment(String path) {
        // Splits on both slash and backslash, so either separator counts.
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the file size given in the resource list.
     * @return {@link #size}
     */
    public long getRemoteFileSize() {
        return this.size;
    }

    /**
     * @return the length of the local file if it exists, or {@code -1} if the local file
     *          doesn't exist, or {@code -2} if the local file exists but isn't a file
     */
    public long getLocalFileSize() {
        File file = new File(getLocalFilePath());
        return !file.exists() ? -1 : !file.isFile() ? -2 : file.length();
    }

    /**
     * @return {@link #contentTypeFlag}
     */
    public int getContentTypeFlag() {
        return contentTypeFlag;
    }

    public synchronized State getState() {
        State state;

        // -1 means no remote size, and the local file is not examined.
        if(size == -1) {
            state = State.UNASSIGNED;
        }
        else {
            long localFileSize = getLocalFileSize();

            // An empty local file counts as missing, so a remote size of 0 never reaches
            // UP_TO_DATE.
            if (localFileSize <= 0) {
                state = State.MISSING;
            } else if (localFileSize == size) {
                state = State.UP_TO_DATE;
            } else {
                Log.d(TAG, this.toString() + ": localFileSize = " + localFileSize + ", remote size = " + size);
                // The local file may be larger or smaller than the remote size.
                state = State.NEEDS_UPDATE;
            }
        }

        return state;
    }

    private static ResourceFile getInstanceByPath(Unit unit, String path) {
        for(ResourceFile resourceFile : unit.getResourceFiles()) {
            // This is an exact, case-sensitive match on getPath(), unlike equals.
            if(resourceFile.getPath().equals(path)) {
                return resourceFile;
            }
        }

        return null;
    }

    /**
     * Flags {@link ResourceFile#contentTypeFlag} according to the directory the file is in,
     * and adds a {@link Word} to the Unit for word files.
     * @param resourceFile the file to flag
     * @param lessonPortion the portion of the path after the level and unit segments
     *                      (without the leading slash)
     */
    private static void flagContentTypes(ResourceFile resourceFile, Unit unit, final String lessonPortion) {
        String TAG = ResourceFile.class.getSimpleName();
        // For example, "word/animals/cat.png" gives three parts. Only the first part selects the
        // type, and a lone file name gets no flag.
        String [] lessonPortions = lessonPortion.split("/");

        try {
            if(lessonPortions.length > 1) {
                final String DIRECTORY_NAME = lessonPortions[0];

                if(DIRECTORY_NAME.equalsIgnoreCase(DIRECTORY_NAME_FOR_STORYBOOK)) {
                    resourceFile.contentTypeFlag |= ContentType.STORYBOOK.getCardinal();
                }
                else if(DIRECTORY_NAME.equalsIgnoreCase(DIRECTORY_NAME_FOR_STUDENT_BOOK)) {
                    resourceFile.contentTypeFlag |= ContentType.STUDENT_BOOK.getCardinal();
                }
                else if(DIRECTORY_NAME.equalsIgnoreCase(DIRECTORY_NAME_FOR_VIDEO)) {
                    // A video must be just a directory plus a file name. Prefixes are tried in the
                    // order dance, song, story.
                    if(lessonPortions.length == 2) {
                        final String FILE_NAME_IN_LOWER_CASE = lessonPortions[1].toLowerCase();

                        if (FILE_NAME_IN_LOWER_CASE.startsWith(FILE_NAME_PREFIX_FOR_SING_AND_DANCE)) {
                            resourceFile.contentTypeFlag |= ContentType.SING_AND_DANCE.getCardinal();
                        }
                        else if (FILE_NAME_IN_LOWER_CASE.startsWith(FILE_NAME_PREFIX_FOR_SONG)) {
                            resourceFile.contentTypeFlag |= ContentType.SONG.getCardinal();
                        }
                        else if (FILE_NAME_IN_LOWER_CASE.startsWith(FILE_NAME_PREFIX_FOR_STORY)) {
                            resourceFile.contentTypeFlag |= ContentType.ANIMATION.getCardinal();
                        }
                        else {
                            Log.e(TAG, " What is \"" + FILE_NAME_IN_LOWER_CASE + "\" supposed to do?");
                        }
                    }
                    else {
                        Log.e(TAG, "\"" + resourceFile.getPath() + "\" is supposed to have exactly 3 slashes!");
                    }
                }
                else if(DIRECTORY_NAME.equalsIgnoreCase(DIRECTORY_NAME_FOR_WORD)) {
                    String folder, fileName;
                    Word word;

                    // "word/cat.png" gives a null folder and "word/animals/cat.png" gives folder
                    // "animals". Deeper paths throw and get no WORD flag.
                    if(lessonPortions.length == 2) {
                        folder = null;
                        fileName = lessonPortions[1];
                        word = Word.fromFilePath(unit, folder, fileName);
                    }
                    else if(lessonPortions.length == 3) {
                        folder = lessonPortions[1];
                        fileName = lessonPortions[2];
                        word = Word.fromFilePath(unit, folder, fileName);
                    }
                    else {
                        throw new FormatException(resourceFile.getPath());
                    }

                    // WORD is flagged only after the Word has been added, so a failure here leaves
                    // the flag unset.
                    unit.addWord(word);
                    resourceFile.contentTypeFlag |= ContentType.WORD.getCardinal();
                }
            }
        }
        catch(Exception exception) {
            // Failures are logged and swallowed, so flagging never aborts registration.
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

    /**
     * <ul><li>{@link #UNASSIGNED}</li><li>{@link #MISSING}</li><li>{@link #NEEDS_UPDATE}</li>
     * <li>{@link #UP_TO_DATE}</li></ul>
     */
    public enum State {
        UNASSIGNED, MISSING, NEEDS_UPDATE, UP_TO_DATE
    }

    /**
     * Unchecked. Thrown for ".." paths and for word paths with the wrong depth.
     */
    public static class FormatException extends RuntimeException {
        public FormatException() {}

        public FormatException(String s) {
            super(s);
        }
    }
}
