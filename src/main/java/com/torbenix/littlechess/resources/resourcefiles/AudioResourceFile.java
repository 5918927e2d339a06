/*
 * An audio entry of a resource list. It adds a display name, a position index that drives
 * ordering, and a checked flag set by check and cleared by uncheck. Its path is read from "src"
 * instead of "path".
 */
package com.torbenix.littlechess.resources.resourcefiles;

import android.support.annotation.NonNull;

import com.torbenix.littlechess.resources.ContentType;
import com.google.gson.annotations.SerializedName;

public class AudioResourceFile extends ResourceFile {
    /**
     * The name for {@link #name}: {@value}
     */
    public static final String NAME_FOR_NAME = "name";

    /**
     * The name for {@link #path}: {@value}
     */
    public static final String NAME_FOR_PATH = "src";

    /**
     * The name for {@link #index}: {@value}
     */
    public static final String NAME_FOR_INDEX = "pos";

    @SerializedName(NAME_FOR_NAME)
    protected String name;

    @SerializedName(NAME_FOR_INDEX)
    protected int index;

    private boolean checked;

    /**
     * Builds an unregistered file; ResourceFile's constructor uses it for the replacement when
     * merging with an existing unit entry.
     */
    public AudioResourceFile() {
        super();

        super.contentTypeFlag = ContentType.AUDIO.getCardinal();
    }

    /**
     * The super call registers first. If the unit already holds this path, the unit stores a fresh
     * AudioResourceFile instead of this object.
     */
    public AudioResourceFile(String path, String name, int index) {
        super(path, name, index);

        this.name = name;
        this.index = index;

        super.contentTypeFlag = ContentType.AUDIO.getCardinal();
    }

    /**
     * Orders by index alone: indexes 2 and 5 give -1, and equal indexes give 0 whatever the paths.
     */
    public int compareTo(@NonNull AudioResourceFile audioResourceFile) {
        return index < audioResourceFile.index ? -1 : index > audioResourceFile.index ? 1 : 0;
    }

    /**
     * @return {@link #name}
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return {@link #index}
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * @return {@link #checked}
     */
    public boolean isChecked() {
        return this.checked;
    }

    public void check() {
        this.checked = true;
    }

    public void uncheck() {
        this.checked = false;
    }
}
