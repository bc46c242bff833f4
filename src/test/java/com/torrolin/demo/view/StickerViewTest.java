/*
 * Opens AddGIFVideo with a real clip and the first valentine sticker, lets its two background
 * tasks run, and takes the first child of the sticker layer as the StickerView under test.
 * Gestures are touch events built from screen points and shifted into the receiving view's frame,
 * so views see both local and raw coordinates as on a device. Geometry checks read the sticker's
 * position, size, rotation and pivot against a centre computed from the layer's screen origin, and
 * the handles are reached by child index.
 */
package com.torrolin.demo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.TestVideos;
import com.torrolin.animatedstickeronvideo.video.AddGIFVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * The sticker view as AddGIFVideo builds it for a real video and sticker: dragging its body moves
 * it, the rotate handle turns it and the scale handle resizes it about its centre, the
 * transparency seek bar fades it only while its border shows, and the delete handle removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /**
     * Set anew for each test in openEditor and shared by the tests and helpers below.
     */
    private AddGIFVideo activity;
    /**
     * The layer holding the stickers; its screen origin is the base for centre().
     */
    private RelativeLayout layer;
    private StickerView sticker;

    @Before
    public void openEditor() throws Exception {
        File clip = TestVideos.make(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/clip.mp4"));
        // The first entry of the valentine array is passed as the gif extra.
        String gif = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.valentine)[0];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGIFVideo.class)
                .putExtra("videoPath", clip.getPath()).putExtra("gif", gif);
        // The size and extraction tasks run, one after the other, when the test says.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(AddGIFVideo.class, intent).setup().get();
        layer = activity.findViewById(R.id.txt_icon_rel);
        // Two passes: each runAll runs what is queued and each idle delivers its result, so the
        // second pass runs the task queued after the first one finished.
        for (int i = 0; i < 2; i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        background.shutdown();
        // The sticker the editor added is the layer's first child.
        sticker = (StickerView) layer.getChildAt(0);
    }

    /** Sends a touch with the given screen (raw) point to view, located in the view's own frame. */
    private static void touch(View view, int action, float rawX, float rawY) {
        int[] origin = new int[2];
        view.getLocationOnScreen(origin);
        // The event starts with raw screen coordinates; offsetLocation then moves only the local
        // ones into the view's frame, so a view at screen (100, 200) touched at raw (150, 260)
        // sees local (50, 60).
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.offsetLocation(-origin[0], -origin[1]);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool after dispatch.
        event.recycle();
        // Runs any work the touch posted before the next event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down, one move, up: the whole change happens in the single move.
     */
    private static void gesture(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** The sticker's centre on screen. */
    private float[] centre() {
        int[] origin = new int[2];
        layer.getLocationOnScreen(origin);
        // Layer origin plus the sticker's offset plus half its size; rotation about a centred
        // pivot leaves this point where it is.
        return new float[]{origin[0] + sticker.getX() + sticker.getWidth() / 2f,
                origin[1] + sticker.getY() + sticker.getHeight() / 2f};
    }

    @Test
    public void dragMovesIt_rotateHandleTurnsIt_scaleHandleResizesIt_aboutItsCentre() {
        float x = sticker.getX(), y = sticker.getY();
        float[] c = centre();
        // Dragging the body from its centre by (+30, -20) must move it by exactly that amount.
        gesture(sticker, c[0], c[1], c[0] + 30, c[1] - 20);
        assertEquals(x + 30, sticker.getX(), 0.01f);
        assertEquals(y - 20, sticker.getY(), 0.01f);

        // From straight right of the centre to straight below it: a quarter turn clockwise.
        c = centre();
        float[] before = {sticker.getX(), sticker.getY()};
        // Child 3 is the rotate handle; from (c+60, c) to (c, c+60) the angle about the centre
        // goes from 0 to 90 degrees with y pointing down, so rotation becomes 90 while the pivot
        // stays at the centre and x and y do not change.
        gesture(sticker.getChildAt(3), c[0] + 60, c[1], c[0], c[1] + 60);
        assertEquals(90, sticker.getRotation(), 0.5f);
        assertEquals(sticker.getWidth() / 2f, sticker.getPivotX(), 0.01f);
        assertEquals(sticker.getHeight() / 2f, sticker.getPivotY(), 0.01f);
        assertEquals(before[0], sticker.getX(), 0.01f);
        assertEquals(before[1], sticker.getY(), 0.01f);

        // Three quarters as far from the centre: three quarters the size, square still, same centre.
        int side = sticker.getWidth();
        // Child 4 is the scale handle; the distance from the centre falls from 40√2 to 30√2, a
        // ratio of 0.75, so a 200-pixel side would become 150.
        gesture(sticker.getChildAt(4), c[0] + 40, c[1] + 40, c[0] + 30, c[1] + 30);
        assertEquals(Math.round(side * 0.75f), sticker.getWidth());
        assertEquals(sticker.getWidth(), sticker.getHeight());
        // The resize must keep the centre within half a pixel.
        float[] after = centre();
        assertEquals(c[0], after[0], 0.5f);
        assertEquals(c[1], after[1], 0.5f);
    }

    @Test
    public void seekBarFadesTheImageOnlyWhileTheBorderShows() {
        SeekBar seekBar = activity.findViewById(R.id.trans_seekBar);
        // Child 0 is the image the seek bar fades.
        View image = sticker.getChildAt(0);
        assertTrue(sticker.getBorderVisbilty());
        // Progress 40 gives alpha 0.4 on the image and 40 in the component info, so progress is
        // kept as a percentage and divided by 100 for the view.
        seekBar.setProgress(40);
        assertEquals(0.4f, image.getAlpha(), 0.001f);
        assertEquals(40, sticker.getComponentInfo().getAlpha());

        // Once the border is hidden the seek bar changes nothing: the image alpha and the stored
        // alpha keep their earlier values.
        activity.hideStickerBorders();
        seekBar.setProgress(80);
        assertEquals(0.4f, image.getAlpha(), 0.001f);
        assertEquals(40, sticker.getComponentInfo().getAlpha());
    }

    @Test
    public void deleteHandleRemovesIt() {
        // Child 2 is the delete handle; clicking it must leave the layer with no children.
        assertEquals(View.VISIBLE, sticker.getChildAt(2).getVisibility());
        sticker.getChildAt(2).performClick();
        assertEquals(0, layer.getChildCount());
    }
}
