package com.miritix.camera.android.shoot.utils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins recorded MP4 segments into one MP4, video after video and sound after sound.
 */
public class VideoMergeUtil {

    /**
     * Writes the segments, in order, to outPath and returns it. A file that is not an MP4 (no
     * leading ftyp box, e.g. a segment the recorder left empty) is left out; the MP4 library would
     * never return on it. Throws IOException when no segment is an MP4 or on a read/write error.
     */
    public static String merge(List<String> inPaths, String outPath) throws IOException {
        List<Movie> movies = new ArrayList<>();
        for (String path : inPaths) {
            if (isMp4(path)) {
                movies.add(MovieCreator.build(path));
            }
        }
        if (movies.isEmpty()) {
            throw new IOException("no MP4 segment to merge");
        }
        List<Track> videoTracks = new ArrayList<>();
        List<Track> audioTracks = new ArrayList<>();
        for (Movie movie : movies) {
            for (Track track : movie.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    videoTracks.add(track);
                } else if ("soun".equals(track.getHandler())) {
                    audioTracks.add(track);
                }
            }
        }
        Movie result = new Movie();
        if (!videoTracks.isEmpty()) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
        }
        if (!audioTracks.isEmpty()) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
        }
        Container container = new DefaultMp4Builder().build(result);
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            FileChannel channel = out.getChannel();
            container.writeContainer(channel);
        } finally {
            for (Track track : videoTracks) {
                track.close();
            }
            for (Track track : audioTracks) {
                track.close();
            }
        }
        return outPath;
    }

    /** True when the file starts with an ftyp box: bytes 4 to 7 read "ftyp". */
    private static boolean isMp4(String path) throws IOException {
        File file = new File(path);
        if (file.length() < 8) {
            return false;
        }
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(file)) {
            if (in.read(head) < 8) {
                return false;
            }
        }
        return head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p';
    }
}
