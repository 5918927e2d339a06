/*
 * Checks how local files are judged against the file listing. A ResourceFile made with a path is
 * added to the resource files of the unit its path names, so each test clears that unit's list and
 * then builds files. A file's state compares the local file's size with the listed size. A unit's
 * state and download totals follow from its files plus a once-downloaded flag in shared
 * preferences. ResourceFileDeserializer reads a listing as an array or as an object holding files,
 * and gives null for entries it rejects.
 */
package com.torbenix.littlechess.resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.resources.deserializers.ResourceFileDeserializer;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the download rests on: a file's state, a unit's state, and the file listing. */
@RunWith(RobolectricTestRunner.class)
public class UnitFilesTest {
    private Unit unit;

    @Before
    public void setUp() {
        // Local paths are built under the data directory, so pointing it at the app's files folder
        // lets the tests write real files.
        Global.setDataDirectory(RuntimeEnvironment.getApplication().getFilesDir().toString());
        // Level C at index 8 is the unit whose files sit under /3/9.
        unit = Unit.getInstance(Level.C, 8);
        // Without this, files from earlier tests would still be counted, and the listing test
        // expects the unit's exact list.
        unit.getResourceFiles().clear();
    }

    @Test
    public void fileStateComparesTheLocalCopyWithTheListedSize() throws IOException {
        // The listed size is 3 bytes, and nothing has been written yet.
        final ResourceFile file = new ResourceFile("/3/9/story/1.jpg", 3);
        assertEquals(ResourceFile.State.MISSING, file.getState());
        // An empty local file counts as missing, not as a wrong size.
        write(file, 0);
        assertEquals(ResourceFile.State.MISSING, file.getState());
        // Two bytes (too few) and four (too many) both mean the copy must be fetched again; only
        // exactly three is up to date.
        write(file, 2);
        assertEquals(ResourceFile.State.NEEDS_UPDATE, file.getState());
        write(file, 4);
        assertEquals(ResourceFile.State.NEEDS_UPDATE, file.getState());
        write(file, 3);
        assertEquals(ResourceFile.State.UP_TO_DATE, file.getState());
        // A listed size of -1 leaves the file unassigned.
        assertEquals(ResourceFile.State.UNASSIGNED, new ResourceFile("/3/9/story/2.jpg", -1).getState());
    }

    @Test
    public void unitStateFollowsItsFilesAndTheOnceDownloadedFlag() throws IOException {
        // first is written whole, and second is not written at all.
        final ResourceFile first = new ResourceFile("/3/9/story/1.jpg", 3);
        final ResourceFile second = new ResourceFile("/3/9/story/2.jpg", 5);
        write(first, 3);
        // While the unit was never downloaded, one missing file makes the whole unit missing; the
        // totals cover second alone, one file of 5 bytes.
        assertEquals(Unit.ResourcesState.MISSING, unit.getResourcesState());
        assertEquals(1, unit.getResourceFileCountToDownload());
        assertEquals(5, unit.getResourceFileSizeToDownload());

        // With the once-downloaded flag set, the same missing file reads as needing an update;
        // clearing the preferences afterwards keeps the flag out of the next steps.
        Global.getSharedPreferences().edit().putBoolean("Level C  Unit 9 ONCE DOWNLOADED", true).commit();
        assertEquals(Unit.ResourcesState.NEEDS_UPDATE, unit.getResourcesState());
        Global.getSharedPreferences().edit().clear().commit();

        // A wrong size needs an update even without the flag.
        write(second, 4);
        assertEquals(Unit.ResourcesState.NEEDS_UPDATE, unit.getResourcesState());
        write(second, 5);
        assertEquals(Unit.ResourcesState.UP_TO_DATE, unit.getResourcesState());
        assertEquals(0, unit.getResourceFileCountToDownload());
    }

    @Test
    public void listingGivesItsFilesToTheirUnitInBothShapesAndSkipsABadEntry() {
        final Gson gson = new GsonBuilder().registerTypeAdapter(ResourceFile[].class, new ResourceFileDeserializer()).create();

        // This is the bare array shape, where the path may come under name instead of path.
        final ResourceFile[] array = gson.fromJson("[{\"path\":\"/3/9/story/1.jpg\",\"size\":3},"
                + "{\"name\":\"/3/9/story/2.jpg\",\"size\":4}]", ResourceFile[].class);
        assertEquals("/3/9/story/2.jpg", array[1].getPath());
        assertEquals(4, array[1].getRemoteFileSize());

        // The object shape keeps its entries under files; an entry without a size, and one whose
        // path climbs out with .., come back as null in their places.
        final ResourceFile[] object = gson.fromJson("{\"files\":[{\"path\":\"/3/9/student/1.jpg\",\"size\":6},"
                + "{\"path\":\"/3/9/student/2.jpg\"},{\"path\":\"/3/9/../../1/1/stcover.png\",\"size\":1},"
                + "{\"path\":\"/3/9/wkcover.png\",\"size\":7}]}", ResourceFile[].class);
        assertNull(object[1]);
        assertNull(object[2]);
        assertEquals(7, object[3].getRemoteFileSize());

        // The unit gets only the accepted entries, in the order they were read across both
        // listings.
        assertEquals(Arrays.asList(array[0], array[1], object[0], object[3]), unit.getResourceFiles());
        // Files under the student folder count as student book content.
        assertEquals(Arrays.asList(object[0]), unit.getResourceFiles(ContentType.STUDENT_BOOK));
        // wkcover.png in the unit folder serves as the student book thumbnail.
        assertEquals(object[3], unit.getStudentBookThumbnail());
        // A listing that is neither an array nor an object gives null.
        assertNull(gson.fromJson("7", ResourceFile[].class));
    }

    @Test
    public void aUnitWithoutItsCoversHasNoThumbnails() {
        // The unit has a story image but no cover files.
        new ResourceFile("/3/9/story/1.jpg", 3);
        assertNull(unit.getStorybookThumbnailDrawable());
        assertNull(unit.getStudentBookThumbnailDrawable());
        // A unit that no listing has named yet.
        ReflectionHelpers.setField(unit, "resourceFiles", null);
        assertNull(unit.getStudentBookThumbnailDrawable());
    }

    /**
     * Writes the given number of zero bytes at the file's local path, making missing folders first
     * and replacing any earlier copy, so the local size is exactly bytes.
     */
    private static void write(ResourceFile resourceFile, int bytes) throws IOException {
        final File file = new File(resourceFile.getLocalFilePath());
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
