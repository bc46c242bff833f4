/*
 * Runs every mode and anim_type pair through JniUtils.printCyberLogJni and the FFmpeg singleton,
 * on real files made by ffmpeg. Faults are gathered in a list and compared with an empty list at
 * the end, so one run reports every failing form instead of stopping at the first. form gives each
 * job the same geometry; encode starts it and waits for FFmpeg's running flag to clear. ffprobe
 * then checks the output's length against the 1 s source, and stickerX samples a pixel row to
 * check that mode 1, type 1 moves the sticker right.
 */
package com.torrolin.animatedstickeronvideo.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.msl.libffmpeg.ExecuteBinaryResponseHandler;
import com.msl.libffmpeg.FFmpeg;
import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.TestVideos;
import com.torrolin.animatedstickeronvideo.main.JniUtils;
import com.torrolin.animatedstickeronvideo.video_service.VideoProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * OverlayFilterBuilder's 22 forms (transitions 0..10, each restarting and reversing) are filter
 * graphs that ffmpeg runs: each goes through native-lib's encode command on a 1 s, 160 x 120
 * black source and must give a video as long as the source; left to right moves the sticker.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayFilterBuilderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ffmpegRunsEveryForm() throws Exception {
        // Each form writes its own output here under a distinct name, next to the source and the
        // GIF.
        File dir = app.getExternalFilesDir(null);
        File source = new File(dir, "source.mp4");
        // The source is all black, so any lit pixel stickerX finds comes from the sticker.
        TestVideos.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=black:size=160x120:rate=25:duration=1",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", source.getPath());
        File gif = new File(dir, "sticker.gif");
        // ffmpeg needs a file path, so the raw resource is copied out to a file.
        try (InputStream in = app.getResources().openRawResource(R.raw.valentine_1)) {
            Files.copy(in, gif.toPath());
        }
        List<String> faults = new ArrayList<>();
        for (int mode = 0; mode <= 10; mode++) {
            for (int type = 1; type <= 2; type++) {
                File out = new File(dir, "form_" + mode + "_" + type + ".mp4");
                String result = encode(form(mode, type, source, gif, out));
                // A failed encode leaves no usable output, so its duration and motion are not
                // checked.
                if (!result.isEmpty()) {
                    faults.add(mode + "/" + type + ": " + result);
                    continue;
                }
                float seconds = Float.parseFloat(TestVideos.run("ffprobe", "-v", "error", "-show_entries",
                        "format=duration", "-of", "csv=p=0", out.getPath()).get(0));
                // Allows 0.2 s of drift: 1.04 s passes, 1.3 s fails.
                if (Math.abs(seconds - 1) > 0.2) {
                    faults.add(mode + "/" + type + ": " + seconds + " s");
                }
                // Row 50 lies inside the sticker's rows 30 to 70. The mean lit x at 0.75 s must
                // exceed the mean at 0.25 s by more than 50 px; a row with no lit pixels gives -1
                // and fails the check.
                if (mode == 1 && type == 1 && !(stickerX(out, 0.75) > stickerX(out, 0.25) + 50)) {
                    faults.add("1/1: the sticker does not move right");
                }
            }
        }
        // Comparing with an empty list prints every collected fault in the failure message.
        assertEquals(new ArrayList<String>(), faults);
    }

    /** A 40 x 40 sticker at (40, 30) moving over 1 s with no delay. */
    private static VideoProperty form(int mode, int type, File source, File gif, File out) {
        VideoProperty job = new VideoProperty();
        job.setSource_Path(source.getPath());
        job.setWatermark_path(gif.getPath());
        job.setDest_path(out.getPath());
        job.setPos_x(40);
        job.setPos_y(30);
        job.setWidth(40);
        job.setHeight(40);
        job.setTransparency(1);
        job.setMode(mode);
        job.setAnim_type(type);
        job.setComplete_time(1);
        // The 4:3 box around 40 x 40 is 53 x 40.
        job.setDiff_x(13);
        return job;
    }

    /** The mean x of the lit pixels on the sticker's row 50 of the frame at t seconds. */
    private static float stickerX(File video, double t) throws Exception {
        File raw = File.createTempFile("row", ".gray");
        // Seeks to t, takes one frame, converts it to gray and crops the full width at row 50,
        // giving one byte per column, 160 in all.
        TestVideos.run("ffmpeg", "-y", "-v", "error", "-ss", String.valueOf(t), "-i", video.getPath(), "-frames:v", "1",
                "-vf", "format=gray,crop=iw:1:0:50", "-f", "rawvideo", raw.getPath());
        byte[] row = Files.readAllBytes(raw.toPath());
        float sum = 0;
        int count = 0;
        for (int x = 0; x < row.length; x++) {
            // & 0xff reads the byte as 0..255; the threshold of 40 ignores near-black encoding
            // noise.
            if ((row[x] & 0xff) > 40) {
                sum += x;
                count++;
            }
        }
        return count == 0 ? -1 : sum / count;
    }

    /** Runs the job's command; returns "" on success, else the end of ffmpeg's output. */
    private String encode(VideoProperty job) throws InterruptedException {
        // A one-element array lets the callbacks set the result. If neither callback runs, it
        // stays null, and String.valueOf turns that into "null", which counts as a fault.
        String[] result = new String[1];
        JniUtils.printCyberLogJni(app, job, FFmpeg.getInstance(app), new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String output) {
                result[0] = "";
            }

            @Override
            public void onFailure(String output) {
                // Keeps at most the last 300 characters; Math.max covers output shorter than that.
                result[0] = output.substring(Math.max(0, output.length() - 300));
            }
        }, "");
        // Polls for up to about 10 s, and the assert below fails if ffmpeg is still running.
        for (int i = 0; i < 1000 && FFmpeg.getInstance(app).isFFmpegCommandRunning(); i++) {
            Thread.sleep(10);
        }
        assertFalse(FFmpeg.getInstance(app).isFFmpegCommandRunning());
        // Idling runs anything posted to the main looper before the result is read.
        shadowOf(getMainLooper()).idle();
        return String.valueOf(result[0]);
    }
}
