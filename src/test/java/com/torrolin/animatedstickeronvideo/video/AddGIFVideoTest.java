/*
 * Exercises AddGIFVideo on a real 3 s, 320 x 240 clip made by TestVideos in the emulated
 * DCIM/Camera folder, so layout, preview and encoding all run against actual media. setUp opens
 * the editor with the first valentine sticker and waits until the sticker view has been added and
 * laid out. The Apply tests take the service intent the activity starts, run VideoEncodeService
 * within the test, and poll FFmpeg's running flag because encoding runs off the main thread.
 * Results are read back with ffprobe and with single-pixel ffmpeg extraction. waitUntil idles the
 * main looper and sleeps 10 ms for up to 1000 rounds, about 10 s, then asserts the condition.
 */
package com.torrolin.animatedstickeronvideo.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.msl.libffmpeg.FFmpeg;
import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.TestVideos;
import com.torrolin.animatedstickeronvideo.video_service.VideoEncodeService;
import com.torrolin.animatedstickeronvideo.video_service.VideoProperty;
import com.torrolin.demo.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Jobs 4 and 5: AddGIFVideo places the sticker on a real video and previews its motion; Apply
 * hands the placement to VideoEncodeService, which encodes through native-lib and ffmpeg, and the
 * screen then opens ShareActivity, or shows its error dialog when the encode fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGIFVideoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The encode's output folder is expected directly under this DCIM folder, as a sibling of
     * Camera.
     */
    private final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    private File video;
    private AddGIFVideo activity;
    private StickerView sticker;

    @Before
    public void setUp() throws Exception {
        // make also registers the clip's size and duration, so the activity's
        // MediaMetadataRetriever finds 320 x 240.
        video = TestVideos.make(new File(dcim, "Camera/clip.mp4"));
        Intent intent = new Intent(app, AddGIFVideo.class).putExtra("videoPath", video.getPath())
                .putExtra("gif", app.getResources().getStringArray(R.array.valentine)[0]);
        activity = Robolectric.buildActivity(AddGIFVideo.class, intent).setup().get();
        RelativeLayout layer = activity.findViewById(R.id.txt_icon_rel);
        // The check waits for a width above 0, not just for the child to exist, because sizes are
        // known only after a layout pass.
        waitUntil(() -> layer.getChildCount() > 0 && layer.getChildAt(0).getWidth() > 0);
        sticker = (StickerView) layer.getChildAt(0);
    }

    @Test
    public void placesStickerAndPreviewsItsMotion() throws Exception {
        ViewGroup.LayoutParams area = activity.findViewById(R.id.rel).getLayoutParams();
        // The video area keeps the source's aspect ratio, 320 / 240 ≈ 1.333, within 0.02.
        assertEquals(320f / 240, (float) area.width / area.height, 0.02f);
        // The controls leave the video area all the room it was given.
        assertEquals(area.height, activity.findViewById(R.id.rel).getHeight());
        int size = ImageUtils.dpToPx(activity, 140);
        assertEquals(size, sticker.getWidth());
        assertEquals(size, sticker.getHeight());
        // The sticker is centred to within 1 px: x + size / 2 must equal area.width / 2.
        assertEquals(area.width / 2f, sticker.getX() + size / 2f, 1);
        assertEquals(area.height / 2f, sticker.getY() + size / 2f, 1);

        // prepare finds the MediaInfo that TestVideos registered under this plain path.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        VideoView videoView = activity.findViewById(R.id.video_view);
        // The VideoView does not play under Robolectric, so the activity's prepared listener is
        // called by hand.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        View controls = activity.findViewById(R.id.logo_container);
        View previewBar = activity.findViewById(R.id.preview_lay);
        // The default transition is not entry 0, so the preview below has motion to show.
        assertNotEquals(0, ((Spinner) activity.findViewById(R.id.transitionSpinner)).getSelectedItemPosition());

        EditText duration = activity.findViewById(R.id.ed_duration);
        // With the duration empty, preview must do nothing except set the field's error.
        duration.getText().clear();
        preview();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, previewBar.getVisibility());
        // String.valueOf turns the CharSequence error into text that can be compared.
        assertEquals(activity.getString(R.string.empty_number), String.valueOf(duration.getError()));

        duration.getText().append("2");
        // The preview's playback poll spins until the video ends; the host holds it here.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // The position is saved so the test can check that cancel restores it exactly.
        float x = sticker.getX(), y = sticker.getY();
        preview();
        assertEquals(View.GONE, controls.getVisibility());
        assertNotNull(sticker.getAnimation());
        // While the preview runs, the sticker must be more than 1 px away from its saved x.
        assertNotEquals(x, sticker.getX(), 1);

        activity.findViewById(R.id.cancel).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertNull(sticker.getAnimation());
        // A delta of 0 requires an exact restore after cancel.
        assertEquals(x, sticker.getX(), 0);
        assertEquals(y, sticker.getY(), 0);
    }

    @Test
    public void applyEncodesTheStickerWhereItIsAndOpensShare() throws Exception {
        ((Spinner) activity.findViewById(R.id.transitionSpinner)).setSelection(0);
        // Away from the centre, on a part of the source frame that is not red.
        sticker.setX(40);
        sticker.setY(30);
        // The centre of the sticker's image, in source pixels.
        float scale = 320f / activity.findViewById(R.id.rel).getLayoutParams().width;
        int cx = Math.round((40 + sticker.getWidth() / 2f) * scale);
        int cy = Math.round((30 + sticker.getHeight() / 2f) * scale);
        // Proves the point is not red in the source, so red in the output can only come from the
        // sticker.
        assertFalse(isStickerRed(pixel(video, cx, cy)));

        VideoProperty property = applyAndRunService(false);
        File out = new File(property.getDest_path());
        assertEquals(new File(dcim, "Animated Sticker On Video"), out.getParentFile());
        assertEquals(video.getPath(), property.getSource_Path());
        assertEquals(0, property.getMode());
        // The fps comes from the probe that waitForFfmpeg lets finish before Apply, and matches
        // the clip's rate of 25.
        assertEquals(25, property.getFps(), 0.01);

        List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "broadcastGifWatermark".equals(i.getAction())).collect(Collectors.toList());
        // The default of 100 makes a first broadcast without the extra fail; a value below 100
        // means progress was reported before completion.
        assertTrue(sent.get(0).getIntExtra("progress", 100) < 100);
        Intent last = sent.get(sent.size() - 1);
        assertEquals(activity.getString(R.string.process_complete), last.getStringExtra("time"));
        assertEquals(100, last.getIntExtra("progress", 0));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(out.getPath(), share.getStringExtra("videoPath"));

        float seconds = Float.parseFloat(TestVideos.run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", out.getPath()).get(0));
        // The output must last within 0.3 s of the source's 3 s.
        assertEquals(3, seconds, 0.3);
        // The sticker must be burned into the output at the same source-pixel point.
        assertTrue(isStickerRed(pixel(out, cx, cy)));
    }

    @Test
    public void failedEncodeDeletesPartialOutputAndShowsError() throws Exception {
        // The source is deleted and a 100-byte file sits at the destination before the service
        // runs.
        VideoProperty property = applyAndRunService(true);
        // A failed encode must remove the partial output.
        assertFalse(new File(property.getDest_path()).exists());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt);
        assertEquals(activity.getString(R.string.picUpvideowm), message.getText().toString());
    }

    @Test
    public void upsideDownVideoKeepsItsWidthAndHeight() throws Exception {
        // Registering 180 replaces the 0 that TestVideos set; half a turn does not swap width and
        // height, so the ratio must stay 320 / 240.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "180");
        View area = Robolectric.buildActivity(AddGIFVideo.class, activity.getIntent()).setup().get().findViewById(R.id.rel);
        // Waits until the new activity has set its layout params from the metadata.
        waitUntil(() -> area.getLayoutParams().width > 0);
        assertEquals(320f / 240, (float) area.getLayoutParams().width / area.getLayoutParams().height, 0.02f);
    }

    /** Taps Preview and lets its 500 ms delay pass. */
    private void preview() {
        activity.findViewById(R.id.previewAnim).performClick();
        // idleFor advances the clock by 500 ms and runs the tasks due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Lets the fps probe that opening started end, taps Apply and runs the service it started, as
     * a device would in the service's own process. With breakSource, the source is gone and a
     * partial output lies at the destination before the service runs.
     */
    private VideoProperty applyAndRunService(boolean breakSource) throws Exception {
        // Waiting for the opening probe to finish ensures the property that Apply builds already
        // has its fps.
        waitForFfmpeg();
        activity.findViewById(R.id.apply).performClick();
        // Starting a service only records the intent under Robolectric, so the test fetches it and
        // runs the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoEncodeService.class.getName(), started.getComponent().getClassName());
        VideoProperty property = started.getParcelableExtra("videoProperty");
        if (breakSource) {
            assertTrue(video.delete());
            Files.write(new File(property.getDest_path()).toPath(), new byte[100]);
        }
        // startCommand delivers the recorded intent, which carries the VideoProperty, to the new
        // service.
        Robolectric.buildService(VideoEncodeService.class, started).create().startCommand(0, 1);
        // Idling after the encode lets the completion broadcasts, the ShareActivity launch or the
        // error dialog take place.
        waitForFfmpeg();
        return property;
    }

    private void waitForFfmpeg() throws InterruptedException {
        waitUntil(() -> !FFmpeg.getInstance(app).isFFmpegCommandRunning());
        shadowOf(getMainLooper()).idle();
    }

    /** The colour at x, y of the video's frame at 1 s. */
    private static int[] pixel(File video, int x, int y) throws Exception {
        File raw = File.createTempFile("pixel", ".rgb");
        // Seeks to 1 s, takes one frame, converts it to rgb24 and crops 1 x 1 at x, y, so the raw
        // file holds exactly three bytes.
        TestVideos.run("ffmpeg", "-y", "-v", "error", "-ss", "1", "-i", video.getPath(), "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getPath());
        byte[] b = Files.readAllBytes(raw.toPath());
        raw.delete();
        // & 255 turns Java's signed bytes into 0..255.
        return new int[]{b[0] & 255, b[1] & 255, b[2] & 255};
    }

    /** The sticker GIF is a solid red (213, 0, 0) shape. */
    private static boolean isStickerRed(int[] rgb) {
        // The loose bounds allow for the colour shift of lossy encoding.
        return rgb[0] > 170 && rgb[1] < 60 && rgb[2] < 60;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Asserting after the loop makes a timeout fail the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }
}
