/*
 * Checks AudioResourceFileDeserializer, which reads an audio list given as an object whose list
 * holds entries with src, name and pos. Each entry becomes an AudioResourceFile on the unit its
 * src names. An entry matching a file already listed, even in another letter case, takes that
 * file's place and keeps its listed size and path. An entry that was not listed is added with size
 * -1, so the file listing must be read first for sizes to carry over.
 */
package com.torbenix.littlechess.resources.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torbenix.littlechess.resources.ContentType;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;
import com.torbenix.littlechess.resources.resourcefiles.AudioResourceFile;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An audio list read as the splash's second task reads it, after the file listing. */
@RunWith(RobolectricTestRunner.class)
public class AudioResourceFileDeserializerTest {
    /**
     * Registered for the array type, so each fromJson call asking for AudioResourceFile[] goes
     * through the deserializer.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(AudioResourceFile[].class, new AudioResourceFileDeserializer()).create();

    @Test
    public void listedFilesBecomeAudioFilesKeepingTheirSizeAndUnlistedOnesAreAdded() {
        // Level C, unit 4: no test or sample content uses it.
        new ResourceFile("/3/4/audio/a.mp3", 1234);
        // A's src differs from the listed path only in letter case.
        final AudioResourceFile[] read = GSON.fromJson("{\"list\":[{\"src\":\"/3/4/AUDIO/A.mp3\",\"name\":\"A\",\"pos\":2},"
                + "{\"src\":\"/3/4/audio/b.mp3\",\"name\":\"B\",\"pos\":1}]}", AudioResourceFile[].class);

        // Both entries are returned.
        assertEquals(2, read.length);
        final Unit unit = Unit.getInstance(Level.C, 3);
        // The unit has two files, not three: A took the listed file's place and B was added.
        assertEquals(2, unit.getResourceFiles().size());
        final List<ResourceFile> tracks = unit.getResourceFiles(ContentType.AUDIO);
        // Tracks come back in pos order, so B (pos 1) comes before A (pos 2) even though A was
        // read first.
        final AudioResourceFile b = (AudioResourceFile) tracks.get(0);
        final AudioResourceFile a = (AudioResourceFile) tracks.get(1);
        // B was not listed, so its size is -1.
        assertEquals("B 1 -1", b.getName() + " " + b.getIndex() + " " + b.getRemoteFileSize());
        // A keeps the listed 1234 bytes and the listed lower-case path.
        assertEquals("A 2 1234 /3/4/audio/a.mp3", a.getName() + " " + a.getIndex() + " " + a.getRemoteFileSize() + " " + a.getPath());
        // Audio files carry the AUDIO bit in their content type flag.
        assertTrue((a.getContentTypeFlag() & ContentType.AUDIO.getCardinal()) != 0);
    }

    @Test
    public void aBareArrayYieldsNoTracks() {
        // Only the object shape is read; a bare array gives null.
        assertNull(GSON.fromJson("[{\"src\":\"/3/5/audio/a.mp3\",\"name\":\"A\",\"pos\":1}]", AudioResourceFile[].class));
        // Unit 5 of level C had no files listed and gets none.
        assertNull(Unit.getInstance(Level.C, 4).getResourceFiles(ContentType.AUDIO));
    }
}
