/*
 * Runs VideoEncodeService under Robolectric with the real ffmpeg library on files that ffmpeg
 * itself builds. job() makes a one-second source and a sticker GIF and fills a VideoProperty.
 * run() starts the service with it, polls FFmpeg until no command is running, then drains the main
 * looper. broadcasts() then reads back the service's broadcastGifWatermark intents, whose time,
 * progress and pathVideo extras the tests check; formatDuration is tested directly as a static
 * method.
 */
package com.torrolin.animatedstickeronvideo.video_service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.msl.libffmpeg.FFmpeg;
import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.TestVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

/**
 * VideoEncodeService's rules: the progress and time estimate it reads from ffmpeg's stats lines,
 * formatDuration's forms, and the "Failed" path when native-lib cannot start the command.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEncodeServiceTest {

    /**
     * The Robolectric application; it starts the service and records every broadcast sent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The public output folder; the source, sticker and output of every job go here.
     */
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            "Animated Sticker On Video");

    @Test
    public void progressIsTheEncodedTimeOverTheTotalWithAnEstimate() throws Exception {
        // A 1 s source announced as 2 s long: ffmpeg's last stats line (time=00:00:00.88 to
        // 00:00:01.00) is a little short of half way.
        VideoProperty job = job();
        job.setTotal_duration(2);
        run(job);
        // Progress broadcasts carry the estimate label, then " - " and a formatted duration; other
        // broadcasts, such as a failure, lack this prefix.
        String estimate = app.getString(R.string.estimated_time) + " - ";
        List<Intent> progress = broadcasts().stream()
                .filter(i -> i.getStringExtra("time").startsWith(estimate)).collect(Collectors.toList());
        assertFalse(progress.isEmpty());
        for (Intent intent : progress) {
            // Each estimate must match formatDuration's forms: optional hours, optional minutes,
            // then two-digit seconds, as in "1h 02m 03s" or "05s".
            assertTrue(intent.getStringExtra("time"),
                    intent.getStringExtra("time").substring(estimate.length()).matches("(\\d+h )?(\\d+m )?\\d\\ds"));
        }
        int last = progress.get(progress.size() - 1).getIntExtra("progress", -1);
        // With 2 s announced, 0.88 s over 2 s is 44 % and 1.00 s is 50 %; the 40 to 50 range
        // leaves room for where the last stats line lands.
        assertTrue(String.valueOf(last), last >= 40 && last <= 50);
        // The encode still completes and writes a non-empty output.
        assertTrue(new File(job.getDest_path()).length() > 0);
    }

    @Test
    public void formatDurationShowsHoursMinutesAndSeconds() {
        // 3723000 ms is 3723 s, that is 1 h, 2 min and 3 s, with minutes and seconds padded to two
        // digits.
        assertEquals("1h 02m 03s", VideoEncodeService.formatDuration(3723000));
        // 7200999 ms gives 2h 00m 00s, so the 999 ms left over are dropped, not rounded up.
        assertEquals("2h 00m 00s", VideoEncodeService.formatDuration(7200999));
        // Below an hour the hours part is left out, and below a minute the minutes part too, as
        // 5999 giving 05s shows.
        assertEquals("1m 05s", VideoEncodeService.formatDuration(65000));
        assertEquals("10m 00s", VideoEncodeService.formatDuration(600000));
        assertEquals("05s", VideoEncodeService.formatDuration(5999));
        // Zero still prints two-digit seconds.
        assertEquals("00s", VideoEncodeService.formatDuration(0));
    }

    @Test
    public void jobThatCannotStartFailsAndDeletesThePartialOutput() throws Exception {
        // Without a sticker native-lib has no command to run and answers onResult(false).
        VideoProperty job = job();
        job.setWatermark_path(null);
        File partial = new File(job.getDest_path());
        // Puts 100 bytes at the destination first, so the test can see the failure path delete
        // them.
        Files.write(partial.toPath(), new byte[100]);
        run(job);
        Intent last = broadcasts().get(broadcasts().size() - 1);
        assertEquals("Failed", last.getStringExtra("time"));
        // The failure broadcast names the output path, and that file is gone afterwards.
        assertEquals(partial.getPath(), last.getStringExtra("pathVideo"));
        assertFalse(partial.exists());
    }

    /** A static sticker on a 1 s, 160 x 120 source. */
    private VideoProperty job() throws Exception {
        // The result of mkdirs is ignored; the folder may already exist.
        dir.mkdirs();
        File source = new File(dir, "source.mp4");
        // Generates the source from ffmpeg's test pattern: 160 by 120 pixels, 25 frames a second,
        // 1 second long, H.264 in yuv420p.
        TestVideos.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=1",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", source.getPath());
        File gif = new File(dir, "sticker.gif");
        try (InputStream in = app.getResources().openRawResource(R.raw.valentine_1)) {
            // REPLACE_EXISTING lets job() run again over a sticker file that is already present.
            Files.copy(in, gif.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        VideoProperty job = new VideoProperty();
        job.setSource_Path(source.getPath());
        job.setWatermark_path(gif.getPath());
        job.setDest_path(new File(dir, "out.mp4").getPath());
        // A 40 by 40 sticker at (40, 30) lies fully inside the 160 by 120 frame.
        job.setPos_x(40);
        job.setPos_y(30);
        job.setWidth(40);
        job.setHeight(40);
        job.setTransparency(1);
        // Matches the one-second source; the progress test overrides it with 2.
        job.setTotal_duration(1);
        job.setComplete_time(8);
        job.setAnim_type(1);
        return job;
    }

    private void run(VideoProperty job) throws InterruptedException {
        Intent intent = new Intent(app, VideoEncodeService.class).putExtra("videoProperty", job);
        // Flags 0 and start id 1; startCommand hands the intent to the service, which starts the
        // encode.
        Robolectric.buildService(VideoEncodeService.class, intent).create().startCommand(0, 1);
        // Waits at most 1000 times 10 ms, about 10 s, while FFmpeg reports a command running.
        for (int i = 0; i < 1000 && FFmpeg.getInstance(app).isFFmpegCommandRunning(); i++) {
            Thread.sleep(10);
        }
        assertFalse(FFmpeg.getInstance(app).isFFmpegCommandRunning());
        // Runs work the service posted to the main looper so its last broadcasts are recorded
        // before they are read.
        shadowOf(getMainLooper()).idle();
    }

    private List<Intent> broadcasts() {
        // Keeps only the service's broadcastGifWatermark intents, in the order they were sent.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "broadcastGifWatermark".equals(i.getAction())).collect(Collectors.toList());
    }
}
