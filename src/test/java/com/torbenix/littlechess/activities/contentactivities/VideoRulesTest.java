/*
 * Robolectric tests of two rules the video screen uses: how ResourceFile turns a listed path into
 * a video content-type flag, and how Global.formatTime renders milliseconds as text.
 */
package com.torbenix.littlechess.activities.contentactivities;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.resources.ContentType;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The rules the video screen rests on: which listed files are videos of which type, and times. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {
    private static int flags(String path) {
        // Builds a ResourceFile for the path, with 1 as its second argument, and returns its
        // content-type flag.
        return new ResourceFile(path, 1).getContentTypeFlag();
    }

    @Test
    public void videoTypesComeFromTheFileNamePrefixDirectlyUnderVideo() {
        // The prefix matches in any case (Dance2, STORY3); an unknown prefix, or a file one folder
        // deeper, gives flag 0.
        assertEquals(ContentType.SING_AND_DANCE.getCardinal(), flags("3/10/video/Dance2.mp4"));
        assertEquals(ContentType.SONG.getCardinal(), flags("3/10/video/song10.mp4"));
        assertEquals(ContentType.ANIMATION.getCardinal(), flags("3/10/video/STORY3.mp4"));
        assertEquals(0, flags("3/10/video/intro.mp4"));
        assertEquals(0, flags("3/10/video/extra/song4.mp4"));
    }

    @Test
    public void formatTimeShowsHoursOnlyFromAnHourOn() {
        // Time is cut to whole seconds, so 999 ms shows as 0:00; 7_384_000 ms is 2 h 3 min 4 s.
        assertEquals("0:00", Global.formatTime(999));
        assertEquals("1:05", Global.formatTime(65_000));
        assertEquals("59:59", Global.formatTime(3_599_999));
        assertEquals("1:00:00", Global.formatTime(3_600_000));
        assertEquals("2:03:04", Global.formatTime(7_384_000));
    }
}
