/*
 * Drives VideoPickerActivity over real mp4 files and, in one test, over a MediaStore files table
 * served by MediaFiles. openFirstFolder runs the folder task in place, drains the main looper,
 * checks that one folder called Camera is listed and taps it. tapVideo then lays out the grid so
 * its rows exist and taps one. What the activity does next is read from the intent it starts, the
 * dialog it shows, the visibility of the folder list and the grid, and whether it is finishing.
 */
package com.torrolin.animatedstickeronvideo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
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

    /**
     * DCIM/Camera under the public directory; the tests put their videos here, so it is the only
     * folder found.
     */
    private static File camera() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /** Starts the picker, lets its folder task finish and taps the first folder. */
    private static VideoPickerActivity openFirstFolder() {
        // The folder task's background part runs at once; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() runs create, start and resume, which starts the folder task.
        ActivityController<VideoPickerActivity> controller = Robolectric.buildActivity(VideoPickerActivity.class).setup();
        // The task's result reaches the list only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        VideoPickerActivity activity = controller.get();
        ListView folders = activity.findViewById(R.id.folder_grid);
        assertEquals(1, folders.getAdapter().getCount());
        // Builds a fresh row from the adapter with no recycled view, so its folder name can be
        // read without laying out the list.
        View row = folders.getAdapter().getView(0, null, folders);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
        // Position 0 and id 0 stand for the first and only folder.
        folders.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap the folder list hides and the video grid shows, holding that folder's one
        // video.
        assertEquals(View.GONE, folders.getVisibility());
        RecyclerView grid = activity.findViewById(R.id.gallery_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        return activity;
    }

    private static void tapVideo(VideoPickerActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.gallery_grid);
        // A RecyclerView creates view holders only during layout; measuring and laying it out at
        // 480 by 800 pixels gives the first cell a holder, without which
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs whatever the click posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoInCameraFolderOpensGifListWithItsPath_andBackReturnsToFolders() throws Exception {
        // The file is made before the activity starts so the folder task finds it.
        File clip = TestVideos.make(new File(camera(), "clip.mp4"));
        VideoPickerActivity activity = openFirstFolder();

        tapVideo(activity, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GIFList.class.getName(), started.getComponent().getClassName());
        // GIFList receives the full path of the tapped file.
        assertEquals(clip.getPath(), started.getStringExtra("videoPath"));

        // The first Back leaves the grid for the folder list without finishing the activity; the
        // second one finishes it.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.folder_grid).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_grid).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * MediaStore's files table as Android 10 and later serve it: the selection is compiled inside
     * parentheses, so a GROUP BY in it is a syntax error.
     */
    public static class MediaFiles extends ContentProvider {
        /**
         * Passing null to SQLiteDatabase.create gives an in-memory database, so each provider
         * instance starts empty and keeps rows only while it lives.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Holds only the columns the test writes: _id assigned by SQLite, the file path, and a
            // bucket id that may be null.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("files");
            // Strict mode makes the builder compile the selection on its own inside parentheses,
            // so a selection carrying GROUP BY fails here.
            builder.setStrict(true);
            // Group-by and having are passed as null, so grouping can only come in through the
            // selection, where strict mode rejects it.
            return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, or -1 if the insert fails, and that id is appended
            // to the request URI.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations go unused by the tests: no MIME type, and delete and update
            // report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void folderKnownOnlyToMediaStoreShowsBehindFiftyNewerFiles() throws Exception {
        // The video sits in Movies/Trips rather than DCIM/Camera, and its path is entered below as
        // a provider row with bucket 1.
        File trip = TestVideos.make(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Trips/trip.mp4"));
        // Registers MediaFiles under the "media" authority that MediaStore URIs use, so the
        // activity's queries reach this table.
        ContentProvider media = Robolectric.setupContentProvider(MediaFiles.class, "media");
        // The external files table, where all the rows below are inserted.
        Uri files = MediaStore.Files.getContentUri("external");
        ContentValues row = new ContentValues();
        row.put("_data", trip.getPath());
        row.put("bucket_id", 1);
        media.insert(files, row);
        // Fifty text-file rows inserted after the video get higher _id values and a null bucket,
        // so they are the fifty newer rows ahead of the video's row.
        for (int i = 0; i < 50; i++) {
            // The same ContentValues is reused; each pass overwrites _data and replaces bucket_id
            // with null.
            row.put("_data", "/sdcard/Download/note" + i + ".txt");
            row.putNull("bucket_id");
            media.insert(files, row);
        }

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VideoPickerActivity activity = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView folders = activity.findViewById(R.id.folder_grid);
        // Exactly one folder, Trips: the fifty bucketless text rows add none.
        assertEquals(1, folders.getAdapter().getCount());
        View row0 = folders.getAdapter().getView(0, null, folders);
        assertEquals("Trips", ((TextView) row0.findViewById(R.id.folder_name)).getText().toString());
    }

    @Test
    public void fileWithoutVideoTrackShowsErrorDialog() throws Exception {
        File sound = new File(camera(), "sound.mp4");
        // ffmpeg writes only into an existing folder, so Camera is made first.
        sound.getParentFile().mkdirs();
        // An audio-only mp4: one second of sine tone encoded as AAC, with no video stream.
        TestVideos.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac", sound.getPath());
        TestVideos.register(sound.getPath());
        VideoPickerActivity activity = openFirstFolder();

        tapVideo(activity, 0);
        // No activity starts; a showing dialog with the video-file error text appears instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.video_file_error),
                ((TextView) dialog.findViewById(R.id.txt)).getText().toString());
    }
}
