/*
 * Makes real media files for Robolectric tests by running ffmpeg, then copies ffprobe's readings
 * into the shadow MediaMetadataRetriever and MediaPlayer so that app code asking about a path gets
 * its width, height and duration. make writes the file and then calls register, which reads the
 * file back with ffprobe. Both go through run, which other tests also use to call ffmpeg and
 * ffprobe directly. All registrations are keyed by the path string, so the app must open that same
 * path, or one of the two Uri forms registered for it.
 */
package com.torrolin.animatedstickeronvideo;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part for media: makes a real mp4 with Debian's ffmpeg and registers the facts that
 * ffprobe reads from it with Robolectric's MediaMetadataRetriever and MediaPlayer, which read no
 * files themselves.
 */
public final class TestVideos {

    /**
     * Only static helpers, so no instances.
     */
    private TestVideos() {
    }

    /** Writes a 3 s, 320 x 240 video with sound to file and registers it. */
    public static File make(File file) throws IOException, InterruptedException {
        // Creates missing folders such as DCIM/Camera so ffmpeg can write there; the boolean
        // result is ignored, and a real failure shows up as ffmpeg's error through run.
        file.getParentFile().mkdirs();
        // Two generated inputs, a 25 fps test pattern and a sine tone, are each 3 s long;
        // -shortest trims to the shorter stream, and -y overwrites an existing file.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=3",
                "-f", "lavfi", "-i", "sine=duration=3", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", file.getPath());
        // Registration comes after encoding because ffprobe needs the finished file.
        register(file.getPath());
        return file;
    }

    /** Registers what ffprobe tells of the file at path: size, rotation, duration, video track. */
    public static void register(String path) throws IOException, InterruptedException {
        // Reads only the first video stream and prints plain key=value lines with no section
        // wrappers, e.g. "width=320", "height=240", "duration=3.000000".
        List<String> facts = run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height:format=duration", "-of", "default=nw=1", path);
        boolean hasVideo = false;
        int durationMs = 0;
        for (String fact : facts) {
            // The limit of 2 splits at the first '=' only, so the value keeps anything after it.
            String[] pair = fact.split("=", 2);
            if (pair[0].equals("width")) {
                // Only a reported width marks the file as video; with no video stream, neither
                // HAS_VIDEO nor rotation is registered.
                hasVideo = true;
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, pair[1]);
            } else if (pair[0].equals("height")) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, pair[1]);
            } else if (pair[0].equals("duration")) {
                // Converts seconds to rounded milliseconds: "3.000000" gives 3000, and "3.0216"
                // gives 3022.
                durationMs = Math.round(Float.parseFloat(pair[1]) * 1000);
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            }
        }
        if (hasVideo) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            // Rotation is always registered as 0; a test can register another value for the same
            // path afterwards, as AddGIFVideoTest does with 180.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
        // The second argument is the preparation delay; 0 means prepare completes at once.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        // ShadowMediaPlayer matches on the exact data source, so the same info is registered under
        // the plain path, the parsed Uri and the file Uri, to cover each way the app may set its
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path))), info);
    }

    /** Runs a program to its end and returns the lines it printed; fails when it fails. */
    public static List<String> run(String... command) throws IOException, InterruptedException {
        // Merging stderr into stdout lets one reader drain both streams, and puts ffmpeg's error
        // text into the exception message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        // Reading to the end before waitFor keeps the process from blocking on a full output pipe.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException(Arrays.toString(command) + " failed: " + lines);
        }
        return lines;
    }
}
