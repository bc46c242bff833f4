package com.torrolin.animatedstickeronvideo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.TestVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Job 2, picking a video: a real mp4 in DCIM/Camera shows as a folder, a tap on it shows its
 * videos, a tap on a video opens GIFList with its path, a file without a video track shows the
 * error dialog, and Back from the grid returns to the folders.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPickerActivityTest {

    private static File camera() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /** Starts the picker, lets its folder task finish and taps the first folder. */
    private static VideoPickerActivity openFirstFolder() {
        // The folder task's background part runs at once; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<VideoPickerActivity> controller = Robolectric.buildActivity(VideoPickerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPickerActivity activity = controller.get();
        ListView folders = activity.findViewById(R.id.folder_grid);
        assertEquals(1, folders.getAdapter().getCount());
        View row = folders.getAdapter().getView(0, null, folders);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
        folders.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, folders.getVisibility());
        RecyclerView grid = activity.findViewById(R.id.gallery_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        return activity;
    }

    private static void tapVideo(VideoPickerActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.gallery_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoInCameraFolderOpensGifListWithItsPath_andBackReturnsToFolders() throws Exception {
        File clip = TestVideos.make(new File(camera(), "clip.mp4"));
        VideoPickerActivity activity = openFirstFolder();

        tapVideo(activity, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GIFList.class.getName(), started.getComponent().getClassName());
        assertEquals(clip.getPath(), started.getStringExtra("videoPath"));

        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.folder_grid).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_grid).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileWithoutVideoTrackShowsErrorDialog() throws Exception {
        File sound = new File(camera(), "sound.mp4");
        sound.getParentFile().mkdirs();
        TestVideos.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac", sound.getPath());
        TestVideos.register(sound.getPath());
        VideoPickerActivity activity = openFirstFolder();

        tapVideo(activity, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.video_file_error),
                ((TextView) dialog.findViewById(R.id.txt)).getText().toString());
    }
}
