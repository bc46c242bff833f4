/*
 * Lets the user pick a video file by folder and passes its path to GIFList. Each resume starts
 * LoadVideoFoldersTask, which builds a map from folder name to video URIs off the main thread. On
 * API 29 and later it scans likely directories on disk; before that it queries the MediaStore
 * video table. The task wraps the map in a VideoFolderAdapter, stores it in a field and shows it
 * in the folder list. Tapping a folder swaps the list for a three-column grid of that folder's
 * videos, and back or the toolbar icon swaps them again; the folder list's visibility is the only
 * record of which screen is showing.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import media.picker.video.adapter.VideoFolderAdapter;
import media.picker.video.adapter.VideoGalleryAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.torrolin.animatedstickeronvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class VideoPickerActivity extends Activity {

    private VideoFolderAdapter folderAdapter;
    private ListView folderList;
    private RecyclerView galleryGrid;
    private VideoGalleryAdapter galleryAdapter;
    private SharedPreferences preferences;
    private Typeface typeface;
    private FrameLayout container;
    AdView adView;

    @Override
    public void onBackPressed() {
        // While the grid is showing, back returns to the folder list instead of closing the
        // activity.
        if (isGalleryVisible()) {
            showFolders();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_picker);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        typeface = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Semibold.ttf");
        galleryGrid = findViewById(R.id.gallery_grid);
        folderList = findViewById(R.id.folder_grid);
        container = findViewById(R.id.frame_container);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_ad_id));
        adView = findViewById(R.id.adView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(VideoPickerActivity.this, 3);
        galleryGrid.setHasFixedSize(true);
        galleryGrid.setLayoutManager(gridLayoutManager);
        // Ads are requested only when the isAdsDisabled preference is false; with no active
        // network the banner is hidden, though the request is still sent.
        if (!preferences.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            if (!isNetworkConnected()) {
                adView.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The folder adapter's item is the URI list for that folder, taken from the map
                // built by the load task; a new gallery adapter is made on every tap.
                List<Uri> uris = (List<Uri>) folderAdapter.getItem(position);
                galleryAdapter = new VideoGalleryAdapter(VideoPickerActivity.this, uris);
                galleryGrid.setAdapter(galleryAdapter);
                galleryGrid.setVisibility(View.VISIBLE);
                folderList.setVisibility(View.GONE);
                galleryAdapter.setVideoClickListener(new VideoGalleryAdapter.VideoClickListener() {
                    @Override
                    public void onVideoLongClick(int i, Uri uri) {
                    }

                    @Override
                    public void onVideoClick(int viewId, Uri uri) {
                        // The file is opened with MediaMetadataRetriever first, and only one
                        // reporting a video track goes to GIFList. Anything else, including a file
                        // that cannot be opened, shows the error dialog. uri.getPath() gives the
                        // path for both URI forms the loaders produce: file URIs on API 29 and
                        // later, and bare parsed paths before that.
                        if (hasVideoTrack(uri.getPath())) {

                            Intent intent = new Intent(VideoPickerActivity.this, GIFList.class);
                            intent.putExtra("videoPath", uri.getPath());
                            startActivity(intent);
                            galleryAdapter.notifyDataSetChanged();
                        } else {
                            showErrorDialog(getResources().getString(R.string.video_file_error));
                        }
                    }
                });
            }
        });
        // The toolbar icon acts as the back key, so it also steps from the grid to the folder list
        // first.
        findViewById(R.id.icon_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            folderList.setAdapter(null);
            folderList = null;
            folderAdapter = null;

            if (galleryAdapter != null){
                galleryAdapter = null;
            }

            if (galleryGrid != null)
                galleryGrid = null;

            // Glide's disk cache may only be cleared off the main thread, hence the separate
            // thread, while clearMemory below runs on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(VideoPickerActivity.this).clearDiskCache();
                }
            }).start();

            Glide.get(this).clearMemory();
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so the banner is hidden once ads are disabled even after
        // onCreate loaded it.
        if (preferences.getBoolean("isAdsDisabled", false)) {
            adView.setVisibility(View.GONE);
        }
        // Folders are rebuilt on every resume, so files added while another screen was on top show
        // up on return; the task shows a non-cancelable progress dialog until it finishes.
        new LoadVideoFoldersTask().execute();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is null, which counts as not connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return ni.isConnected();
    }

    private String getFileName(String filePath) {
        // Takes everything after the last slash, e.g. "/sdcard/DCIM/a.mp4" gives "a.mp4"; a path
        // with no slash comes back whole, since lastIndexOf returns -1.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    private void showErrorDialog( String strMsg) {
        // A single-button message dialog: the continue button is hidden, OK only dismisses, and
        // back or an outside touch cannot cancel it.
        final Dialog dialog = new Dialog(VideoPickerActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.error_dialog);
        dialog.setCancelable(false);
        TextView txt1 = dialog.findViewById(R.id.txtapp);
        txt1.setTypeface(typeface);
        TextView txt = dialog.findViewById(R.id.txt);
        txt.setText(strMsg);
        txt.setTypeface(typeface);
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = dialog.findViewById(R.id.btn_conti);
        btn_cancel.setVisibility(View.GONE);
        btnOk.setTypeface(typeface);
        btnOk.setText(getResources().getString(R.string.ok));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showFolders() {
        galleryGrid.setVisibility(View.GONE);
        folderList.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the folder scan in the background between a blocking progress dialog and the view
     * update. The result is also kept in the activity's folderAdapter field, which the folder
     * click listener reads.
     */
    private class LoadVideoFoldersTask extends AsyncTask<String, String, VideoFolderAdapter> {
        ProgressDialog progressDialog;
        /**
         * Filled by collectVideoFolders with directory paths, in scan order.
         */
        LinkedHashSet<String> scannedPaths;
        private LinkedHashMap<String, List<Uri>> folders;

        @Override
        protected VideoFolderAdapter doInBackground(String... strings) {
            try {
                scannedPaths = new LinkedHashSet<>();
                folders = new LinkedHashMap<>();
                // API 29 and later take the directory scan path; earlier versions query the video
                // table directly.
                if (Build.VERSION.SDK_INT >= 29) {
                    folders = collectVideoFolders(scannedPaths);
                } else {
                    folders = queryVideoFolders(getApplicationContext());
                }
                folderAdapter = new VideoFolderAdapter(VideoPickerActivity.this, folders);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // If building fails, whatever the field already held is returned: the adapter from an
            // earlier resume, or null on the first run.
            return folderAdapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoPickerActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(VideoFolderAdapter adapter) {
            super.onPostExecute(adapter);
            try {
                progressDialog.dismiss();
                // A null adapter and an empty one both show the no-video message and hide the list
                // container.
                if (adapter != null) {
                    if (adapter.getCount() > 0) {
                        container.setVisibility(View.VISIBLE);
                        findViewById(R.id.txt_no_video).setVisibility(View.GONE);
                        folderList.setAdapter(folderAdapter);
                    } else {
                        findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                        container.setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);

                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeds the scan set with the parent directories of the 50 newest rows in the MediaStore files
     * table, of any file type; the limit is carried in the sort order string. A directory is added
     * only once, and the set passed in is both changed and returned.
     */
    private LinkedHashSet<String> addRecentFiles(Context activity, LinkedHashSet<String> scannedPaths) {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {"_data"};
        Cursor cursor = null;
        String filePath;
        int columnIndex;
        try {
            cursor = activity.getContentResolver().query(contentUri, projection, null, null, "_id DESC LIMIT 50");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        columnIndex = cursor.getColumnIndex("_data");
                        // A missing column gives -1 and the row is skipped; an error in one row is
                        // logged and the loop moves on to the next.
                        if (columnIndex > -1) {
                            // removeFileName yields the parent directory, so one entry covers
                            // every file in that folder.
                            filePath = removeFileName(cursor.getString(columnIndex));
                            if (!scannedPaths.contains(filePath)) {
                                scannedPaths.add(filePath);
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
                while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return scannedPaths;
    }

    private boolean hasVideoTrack(String filePath)
    {
        // True only when the has-video key reads "yes"; a null value, any other value, or any
        // exception or error while opening the file leaves false.
        boolean hasVideo = false;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try
        {
            mmr.setDataSource(filePath);
            String hasVideoStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            Log.i("hasVideo", "" + hasVideoStr);
            if(hasVideoStr != null && hasVideoStr.equals("yes"))
                hasVideo = true;
            mmr.release();
        }
        catch(Exception ignored) { }
        catch(Error ignored) { }
        return hasVideo;
    }

    /**
     * Groups MediaStore video rows by bucket display name, so two directories with the same name
     * share one entry. The IN clause admits the MIME types MimeTypeMap gives for mp4 and m4v, and
     * rows come newest-modified first, which each list keeps. Paths become URIs through Uri.parse,
     * so they carry no scheme and getPath returns the stored path.
     */
    public LinkedHashMap<String, List<Uri>> queryVideoFolders(Context activity) {
        LinkedHashMap<String, List<Uri>> folders = new LinkedHashMap<>();
        ContentResolver contentResolver = activity.getContentResolver();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data", "bucket_display_name"};
        String[] selectionArgs = new String[2];
        selectionArgs[0] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4");
        selectionArgs[1] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("m4v");
        Cursor cursor = null;
        int column_index;
        int column_index_folder_name;
        String filePath;
        String folderName;
        try {
            cursor = contentResolver.query(videoUri, projection, "mime_type IN(?,?)", selectionArgs, "date_modified DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    try {
                        column_index = cursor.getColumnIndex("_data");
                        column_index_folder_name = cursor.getColumnIndex("bucket_display_name");
                        filePath = cursor.getString(column_index);
                        folderName = cursor.getString(column_index_folder_name);
                        // The first file seen in a bucket creates its list; later files append,
                        // keeping the query's order.
                        if (folders.containsKey(folderName)) {
                            folders.get(folderName).add(Uri.parse(filePath));
                        } else {
                            List<Uri> uris = new ArrayList<>();
                            uris.add(Uri.parse(filePath));
                            folders.put(folderName, uris);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return folders;
    }

    private boolean isHiddenPath(String filePath) {
        // Any segment starting with a dot marks the path hidden, e.g.
        // "/storage/emulated/0/.thumbs/x"; the empty segment before the leading slash does not
        // count.
        for (String section : filePath.split("/")) {
            if (section.startsWith(".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The gallery counts as visible whenever the folder list is gone.
     */
    public boolean isGalleryVisible() {
        return View.GONE == folderList.getVisibility();
    }

    /**
     * Scan order is: recent-file directories, then DCIM, DCIM/Camera, Pictures, then the
     * directories found by the bucket query. The set keeps first-insertion order and drops
     * duplicates.
     */
    private LinkedHashMap<String, List<Uri>> collectVideoFolders(LinkedHashSet<String> scannedPaths) {
        addRecentFiles(getApplicationContext(), scannedPaths);
        scannedPaths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
        scannedPaths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera");
        scannedPaths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
        return scanFoldersForVideos(getApplicationContext(), scannedPaths);
    }

    /**
     * Adds to the scan set the parent directory of every MediaStore file whose path ends in .mp4,
     * .m4v or .mov and has a bucket, then lists each directory in set order. Directories already
     * in the set keep their earlier place, so the recent-file and standard folders come first in
     * the resulting map.
     */
    private LinkedHashMap<String, List<Uri>> scanFoldersForVideos(Context context, LinkedHashSet<String> scannedPaths) {
        LinkedHashMap<String, List<Uri>> folders = new LinkedHashMap<>();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {"_data"};
        String[] selectionArgs = {"%.mp4", "%.m4v", "%.mov"};
        Cursor cursor = null;
        int columnIndex;
        String folderPath;
        try {
            // Android 10 and later reject a GROUP BY in the selection, so one row comes back per
            // video, and the scan set keeps the parent directory of each once.
            cursor = context.getContentResolver().query(contentUri, projection, "(_data LIKE ? OR _data LIKE ? OR _data LIKE ?) AND  bucket_id IS NOT NULL", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        columnIndex = cursor.getColumnIndex("_data");
                        if (columnIndex > -1) {
                            folderPath = removeFileName(cursor.getString(columnIndex));
                            if (!scannedPaths.contains(folderPath)) {
                                scannedPaths.add(folderPath);
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Each directory is listed on its own, not recursively, and its videos are appended to the
        // shared map.
        if (scannedPaths.size() > 0) {
            for (String folderPath2 : scannedPaths) {
                folders = addVideosFromDirectory(new File(folderPath2), folders);
            }
        }
        return folders;
    }

    /**
     * Cuts off the suffix plus the one character before it, the slash. For example,
     * "/sdcard/DCIM/a.mp4" with "a.mp4" drops 6 characters and gives "/sdcard/DCIM". A null
     * argument, or a suffix that does not end the path, returns the path unchanged. With no slash
     * at all, the end index goes negative and substring throws, which the callers' per-row catch
     * absorbs.
     */
    public String removeSuffix(String filePath, String suffix) {
        return (filePath == null || suffix == null || !filePath.endsWith(suffix)) ? filePath : filePath.substring(0, filePath.length() - (suffix.length() + 1));
    }

    // Strips the last path segment, leaving the parent directory path
    public String removeFileName(String filePath) {
        return removeSuffix(filePath, getFileName(filePath));
    }

    /**
     * Lists only the direct children of a non-hidden directory, newest-modified first, and files
     * each one whose name ends in lowercase .mp4, .m4v or .mov under its parent folder's name. A
     * missing, unreadable or empty directory leaves the map unchanged; the same map is returned.
     */
    public LinkedHashMap<String, List<Uri>> addVideosFromDirectory(File rootDir, LinkedHashMap<String, List<Uri>> folders) {
        String parentFolderName;
        if (!isHiddenPath(rootDir.getPath())) {
            File[] files = rootDir.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        // Comparing file2 against file1 gives descending times, so newer files
                        // come first.
                        return Long.valueOf(file2.lastModified()).compareTo(Long.valueOf(file1.lastModified()));
                    }
                });
                for (File file : files) {
                    String fileName = file.getName();
                    if (fileName.endsWith(".mp4") || fileName.endsWith(".m4v") || fileName.endsWith(".mov")) {
                        parentFolderName = file.getParentFile().getName();
                        // Keys are bare folder names, so DCIM/Camera and any other folder named
                        // Camera merge into one list.
                        if (folders.containsKey(parentFolderName)) {
                            folders.get(parentFolderName).add(Uri.fromFile(file));
                        } else {
                            List<Uri> uris = new ArrayList<>();
                            uris.add(Uri.fromFile(file));
                            folders.put(parentFolderName, uris);
                        }
                    }
                }
            }
        }
        return folders;
    }
}
