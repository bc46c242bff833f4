/*
 * Drives SavedVideo through Robolectric against real files in the public DCIM output folder. Each
 * test fills the folder, then open() starts the activity and drains the main looper so the list
 * task's result is applied before the grid is read. cell() then reaches a bound row by its adapter
 * position. Clicks are checked through the intent the activity starts next or the dialog it shows
 * last, so each check reads state only after the clicks and looper idles that produce it.
 */
package com.torrolin.animatedstickeronvideo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.TestVideos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 8, saved videos: SavedVideo lists the mp4 outputs of DCIM/"Animated Sticker On Video"
 * newest first (other and empty files left out), opens one in ShareActivity, deletes one after
 * confirmation, shows its "no video" text when there are none, and shows the error dialog for a
 * listed file without a video track.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedVideoTest {

    /**
     * The output folder the activity scans; each test writes its files here before calling open().
     */
    private File folder;

    @Before
    public void setUp() {
        // The list is loaded by an AsyncTask: run its background part in place.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The result of mkdirs is ignored, so a folder that already exists is reused as it is.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Animated Sticker On Video");
        folder.mkdirs();
    }

    /**
     * Builds a real video under the given name and stamps its modification time, which is what the
     * newest-first order is checked against.
     */
    private File video(String name, long modified) throws Exception {
        File file = TestVideos.make(new File(folder, name));
        // setLastModified reports failure by returning false; without this assert a failed stamp
        // would leave the times unset and the order check would test nothing.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private SavedVideo open() {
        // "mainActivity" is the WhichActivity extra the activity is opened with here.
        Intent intent = new Intent().putExtra("WhichActivity", "mainActivity");
        SavedVideo activity = Robolectric.buildActivity(SavedVideo.class, intent).setup().get();
        // Running the main looper applies the list task's posted result; without it the adapter
        // would still be empty when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView grid(SavedVideo activity) {
        return activity.findViewById(R.id.gallery_recycler);
    }

    /**
     * Needs a bound view holder at that position; if there is none the lookup yields null and
     * reading itemView throws NullPointerException.
     */
    private static View cell(SavedVideo activity, int position) {
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsOutputsNewestFirstAndOpensOneInShare() throws Exception {
        File older = video("first.mp4", 1_600_000_000_000L);
        File newer = video("second.mp4", 1_700_000_000_000L);
        // An empty file with the mp4 ending and a non-mp4 text file: neither may get a cell.
        new File(folder, "empty.mp4").createNewFile();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "notes.txt"))) {
            out.write("not a video".getBytes());
        }

        SavedVideo activity = open();

        // Two cells: only first.mp4 and second.mp4 of the four files present.
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_video).getVisibility());
        // Position 1 holds the older file because the newer one, stamped later, sorts to position
        // 0.
        cell(activity, 1).performClick();
        assertEquals(older.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath"));
        cell(activity, 0).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newer.getPath(), share.getStringExtra("videoPath"));
        // The Share intent must also carry WhichActivity "saved".
        assertEquals("saved", share.getStringExtra("WhichActivity"));
    }

    @Test
    public void confirmedDeleteRemovesFileAndCell() throws Exception {
        File older = video("first.mp4", 1_600_000_000_000L);
        File newer = video("second.mp4", 1_700_000_000_000L);
        SavedVideo activity = open();

        // Cancelling the confirmation keeps the file.
        cell(activity, 0).findViewById(R.id.options).performClick();
        // The options menu's delete item opens a second dialog, the confirmation, which
        // getLatestDialog then returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_confirm),
                ((TextView) confirm.findViewById(R.id.txt)).getText().toString());
        // btn_ok is the button this test expects to close the confirmation without deleting
        // anything.
        confirm.findViewById(R.id.btn_ok).performClick();
        assertTrue(newer.exists());
        assertEquals(2, grid(activity).getAdapter().getItemCount());

        cell(activity, 0).findViewById(R.id.options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // btn_conti is the confirming button; the idle after it lets the deletion and the list
        // refresh posted to the main looper run before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_conti).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(newer.exists());
        assertTrue(older.exists());
        // One cell is left, and the older file now sits at position 0, as the click below
        // confirms.
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        cell(activity, 0).performClick();
        assertEquals(older.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath"));
    }

    @Test
    public void noOutputsShowsNoVideoText() {
        SavedVideo activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_video).getVisibility());
        // With no outputs the frame_container is hidden while the no-video text shows.
        assertEquals(View.GONE, activity.findViewById(R.id.frame_container).getVisibility());
    }

    @Test
    public void fileWithoutVideoTrackShowsErrorInsteadOfOpening() throws Exception {
        // Named with the mp4 ending so it is listed, but its bytes are plain text, so it holds no
        // video track.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "broken.mp4"))) {
            out.write("not a video".getBytes());
        }
        SavedVideo activity = open();

        cell(activity, 0).performClick();

        // No activity is started; the error dialog takes the place of ShareActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt);
        assertEquals(activity.getString(R.string.video_file_error), message.getText().toString());
    }
}
