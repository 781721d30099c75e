/*
 * Checks VideoMergeUtil.merge on copies of the one-frame segment.mp4 resource. Three copies and a
 * zero-length file join into one output whose first track has three samples, one per copy, and the
 * call returns the output path. A list holding only an empty file must raise IOException.
 */
package com.miritix.camera.android.shoot.utils;

import static org.junit.Assert.assertEquals;

import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class VideoMergeUtilTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A copy of the one-frame fixture MP4. */
    private String segment() throws IOException {
        // Each copy goes into a new folder, so repeated calls never collide on the same
        // segment.mp4 name.
        File file = new File(dir.newFolder(), "segment.mp4");
        Files.copy(getClass().getResourceAsStream("/segment.mp4"), file.toPath());
        return file.getPath();
    }

    @Test
    public void segmentsAreJoinedAndEmptyOnesLeftOut() throws Exception {
        String out = new File(dir.getRoot(), "joined.mp4").getPath();
        String empty = dir.newFile().getPath();
        assertEquals(out, VideoMergeUtil.merge(Arrays.asList(segment(), empty, segment(), segment()), out));
        assertEquals(3, MovieCreator.build(out).getTracks().get(0).getSamples().size());
    }

    @Test(expected = IOException.class)
    public void noMp4SegmentFails() throws Exception {
        VideoMergeUtil.merge(Arrays.asList(dir.newFile().getPath()), new File(dir.getRoot(), "joined.mp4").getPath());
    }
}
