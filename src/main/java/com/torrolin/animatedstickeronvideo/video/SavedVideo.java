/*
 * Lists the non-empty videos saved in the DCIM folder "Animated Sticker On Video" in a
 * three-column grid, newest first, and lets the user open one in ShareActivity or delete it,
 * showing banner and interstitial ads unless the "isAdsDisabled" preference is true. onCreate sets
 * up the views, the ads and the preferences; then every onResume runs LoadVideosTask, which scans
 * the folder off the main thread through collectVideos and builds the adapter on the main thread.
 * The videoUris field is the same list object the adapter displays, so the delete dialog removes
 * entries from it and then notifies the adapter. prefs is assigned in onCreate, so onResume and
 * the click handlers rely on onCreate having run first.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.gallery.adapter.VideoGalleryAdapter;
import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.inhouse.adslibrary.AdsHelper;
import com.torrolin.animatedstickeronvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SavedVideo extends Activity {

    private RecyclerView galleryRecycler;
    VideoGalleryAdapter adapter;


    private String whichActivity;
    private SharedPreferences prefs;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Cancelled in onCreate when the activity is opened with WhichActivity set to "notification".
     */
    private int notificationId = 120;
    private Typeface typeface;
    private FrameLayout frameContainer;

    /**
     * Replaced on each LoadVideosTask run and passed to the adapter as its list, so a removal here
     * shows in the grid after notifyDataSetChanged.
     */
    ArrayList<Uri> videoUris;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.saved_video);
        // Must run before the grid setup below, since galleryRecycler and frameContainer stay null
        // until initViews looks them up.
        initViews();


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        galleryRecycler.setHasFixedSize(true);
        galleryRecycler.setLayoutManager(gridLayoutManager);

        //ads initializing
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_ad_id));
        adView = findViewById(R.id.adView);
        // The key defaults to false, so ads run unless the preference was stored as true; when
        // disabled, interstitialAd stays null, and every later use of it is guarded by the same
        // preference check.
        if (!prefs.getBoolean("isAdsDisabled", false)) { //check is ads disabled
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The banner request is still made when offline, but the view is hidden so no empty ad
            // space is shown.
            if (!isNetworkAvailable())
                adView.setVisibility(View.GONE);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            loadInterstitialAd();
        } else {
            adView.setVisibility(View.GONE);
        }
        // The launching intent must carry this extra, because equals is called on the value
        // directly and would throw on null.
        whichActivity = getIntent().getStringExtra("WhichActivity");

        if (whichActivity.equals("notification")) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }

        findViewById(R.id.icon_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Shows a blocking progress dialog, scans the saved-video folder in doInBackground, then
     * either fills the grid or shows the empty-state text in onPostExecute on the main thread.
     */
    private class LoadVideosTask extends AsyncTask<String, String, ArrayList> {

        ProgressDialog progressDialog;

        @Override
        protected ArrayList doInBackground(String... strings) {
            // The scanned folder is DCIM/Animated Sticker On Video on shared external storage.
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String requiredCreationFolder = "Animated Sticker On Video";

            File newFile = new File(folder, requiredCreationFolder);


            // A fresh list on each run means every resume rebuilds the grid from the files now on
            // disk, rather than appending to the previous results.
            videoUris = new ArrayList<>();
            // Passing false selects the video extensions in collectVideos; the folder name is
            // passed again so that collectVideos can check the directory's last path segment
            // against it.
            videoUris = collectVideos(newFile, videoUris, requiredCreationFolder, false);

            return videoUris;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable and indeterminate, so the user cannot touch the screen until the scan
            // finishes and the dialog is dismissed.
            progressDialog = new ProgressDialog(SavedVideo.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList list) {
            super.onPostExecute(list);
            progressDialog.dismiss();

            // With no matching files the grid container is hidden and the "no video" text shown
            // instead.
            if (list.size() > 0) {
                frameContainer.setVisibility(View.VISIBLE);
                findViewById(R.id.txt_no_video).setVisibility(View.GONE);
                // A new adapter is created on every load, so click listeners are attached again
                // each time.
                adapter = new VideoGalleryAdapter(SavedVideo.this, list);
                galleryRecycler.setAdapter(adapter);
                adapter.setVideoClickListener(new VideoGalleryAdapter.VideoClickListener() {
                    @Override
                    public void onOptionsClick(int position, Uri uri) {
                        showVideoOptions(uri);
                    }

                    @Override
                    public void onVideoClick(int position, Uri uri) {
                        if (uri != null) {
                            // Files without a video track (per hasVideoStream) get the error
                            // dialog instead of being opened.
                            if (hasVideoStream(uri.getPath())) {
                                Intent shareIntent = new Intent(SavedVideo.this, ShareActivity.class);
                                shareIntent.putExtra("videoPath", uri.getPath());
                                shareIntent.putExtra("WhichActivity", "saved");
                                startActivity(shareIntent);
                                // Ad fallback order: the interstitial if it has loaded, otherwise
                                // the AdsHelper ad if ready, otherwise start loading AdsHelper so
                                // it may be ready on a later tap; ShareActivity is started first,
                                // before any ad shows.
                                if (!prefs.getBoolean("isAdsDisabled", false)) {
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        if (AdsHelper.isReady()) {
                                            AdsHelper.show(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                                        } else {
                                            AdsHelper adsHelper = new AdsHelper(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                                            adsHelper.load();
                                        }
                                    }
                                }
                            } else {
                                showErrorDialog(getResources().getString(R.string.video_file_error));
                            }
                        }
                    }
                });
            } else {
                findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                frameContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Fields are nulled and collection requested; all failures during cleanup are swallowed by
        // the catch below.
        super.onDestroy();
        try {
            if (adapter!=null)
                adapter = null;
            if (videoUris!=null)
                videoUris = null;
            if (galleryRecycler!=null)
                galleryRecycler = null;

            System.gc();
            Runtime.getRuntime().gc();

            // Glide's disk cache is cleared on a separate thread because clearDiskCache must not
            // run on the main thread, while clearMemory below must run on it.
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    Glide.get(SavedVideo.this).clearDiskCache();
                }
            });
            thread.start();
            Glide.get(this).clearMemory();

            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        }catch (Exception ignored){}

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the banner if ads were disabled while this activity was in the background.
        if (prefs.getBoolean("isAdsDisabled", false)) {
            adView.setVisibility(View.GONE);
        }
        // Rescans on every resume, so videos added or removed elsewhere appear when the user
        // returns.
        new LoadVideosTask().execute();
    }

    /**
     * Reuses the error_dialog layout with its second button hidden; it is not cancelable, so the
     * OK button is the only way to close it.
     */
    private void showErrorDialog(String errorMsg){
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.error_dialog);
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.txtapp);
        title.setTypeface(typeface);
        TextView description = dialog.findViewById(R.id.txt);
        description.setText(errorMsg);
        description.setTypeface(typeface);
        Button btn = dialog.findViewById(R.id.btn_ok);
        Button btnContinue = dialog.findViewById(R.id.btn_conti);
        btnContinue.setVisibility(View.GONE);
        btn.setTypeface(typeface);
        btn.setText(getResources().getString(R.string.ok));
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers Open, Delete and Cancel for one video; Open starts ShareActivity and runs the same ad
     * fallback as a tap on the video, but without the hasVideoStream check.
     */
    private void showVideoOptions(final Uri uri) {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_video_gallery);
        TextView open = dialog.findViewById(R.id.open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(SavedVideo.this, ShareActivity.class);
                shareIntent.putExtra("videoPath", uri.getPath());
                shareIntent.putExtra("WhichActivity", "saved");
                startActivity(shareIntent);
                if (!prefs.getBoolean("isAdsDisabled", false)) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        if (AdsHelper.isReady()) {
                            AdsHelper.show(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                        } else {
                            AdsHelper adsHelper = new AdsHelper(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                            adsHelper.load();
                        }
                    }
                }
                dialog.dismiss();
            }
        });

        TextView delete = dialog.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options dialog is dismissed after the delete confirmation is shown, leaving
                // only the confirmation on screen.
                showDeleteDialog(uri);
                dialog.dismiss();
            }
        });

        TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void initViews() {
        // The typeface is applied to the text in the error and delete dialogs.
        typeface = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Semibold.ttf");
        galleryRecycler = findViewById(R.id.gallery_recycler);
        frameContainer = findViewById(R.id.frame_container);
    }

    /**
     * Reuses error_dialog as a confirmation: btn_ok keeps its layout text and only cancels, while
     * btn_conti becomes the Yes button that deletes the file.
     */
    private void showDeleteDialog(final Uri uri) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_dialog);
        TextView title = dialog.findViewById(R.id.txtapp);
        title.setTypeface(typeface);
        title.setText(getResources().getString(R.string.delete));
        TextView description = dialog.findViewById(R.id.txt);
        description.setTypeface(typeface);
        description.setText(getResources().getString(R.string.delete_confirm));
        Button cancelButton = dialog.findViewById(R.id.btn_ok);
        cancelButton.setTypeface(typeface);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button yesButton = dialog.findViewById(R.id.btn_conti);
        yesButton.setText(getResources().getString(R.string.yes));
        yesButton.setTypeface(typeface);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean success = deleteVideoFile(uri);
                if (success){
                    // Removes by Uri equality from the list the adapter shows, then refreshes the
                    // grid and toggles the empty-state text based on the remaining count.
                    videoUris.remove(uri);
                    adapter.notifyDataSetChanged();
                    if (videoUris.size() == 0){
                        findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.txt_no_video).setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(SavedVideo.this, getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            }
        });
        // Applies the DialogAnimation_ style to the dialog window's open and close animations.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    private boolean deleteVideoFile(Uri uri) {
        File file = new File(uri.getPath());
        if (file.exists()) {
            boolean deleted = file.delete();

            // Once the file existed, the scan broadcast is sent whatever delete() returned; the
            // "deleted" toast only when it succeeded. The broadcast asks the media scanner to
            // recheck the path.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
            if (deleted)
                Toast.makeText(this, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
            return deleted;
        } else {
            return false;
        }
    }

    public ArrayList<Uri> collectVideos(File directory, ArrayList<Uri> imageUris, String folderName, boolean isImage) {
        try {
            String dirName = getFileName(directory.getPath());
            // For example ".../DCIM/Animated Sticker On Video" yields "Animated Sticker On Video",
            // which matches; any other folder returns the list unchanged.
            if (dirName.equals(folderName)) {
                if (!isHiddenPath(directory.getPath())) {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        if (files.length > 0) {
                            // newest first
                            Arrays.sort(files, new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    // Comparing o2 against o1 sorts descending: a file modified at
                                    // 200 comes before one modified at 100.
                                    return Long.valueOf(o2.lastModified()).compareTo(o1.lastModified());
                                }
                            });

                            for (File file : files) {
                                String name = file.getName();
                                if (isImage) {
                                    // Image mode accepts png, jpg and jpeg in all-lowercase or
                                    // all-uppercase, while video mode below accepts only lowercase
                                    // mp4, m4v and mov; zero-length files are skipped in both
                                    // modes.
                                    if (name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".JPG") || name.endsWith(".JPEG")) {
                                        if (file.length() > 0) {
                                            imageUris.add(Uri.parse("file://" + file.getPath()));
                                        }
                                    }
                                } else {
                                    if (name.endsWith(".mp4") || name.endsWith(".m4v") || name.endsWith(".mov")) {
                                        if (file.length() > 0) {
                                            imageUris.add(Uri.parse("file://" + file.getPath()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return imageUris;
    }

    private String getFileName(String filePath) {
        // Returns the text after the last slash, for example "/a/b.mp4" gives "b.mp4"; with no
        // slash, lastIndexOf gives -1 and the whole string is returned, and with a trailing slash
        // the result is empty.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Requests one interstitial with a default request; the click handlers check isLoaded before
     * showing it.
     */
    private void loadInterstitialAd() {
        AdRequest interRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interRequest);
    }

    private boolean hasVideoStream(String filePath) {

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        boolean hasVideo = false;
        try {
            retr.setDataSource(filePath);
            // METADATA_KEY_HAS_VIDEO is "yes" when the file has a video track; null or any other
            // value, or any failure while reading the file, leaves the result false.
            String hasVideoStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            Log.i("hasVideo", "" + hasVideoStr);
            if (hasVideoStr != null && hasVideoStr.equals("yes"))
                hasVideo = true;
            retr.release();
        } catch (Exception | Error ignored) {

        }
        return hasVideo;
    }

    // true if any path segment starts with a dot
    private boolean isHiddenPath(String filePath) {
        // For "/storage/.cache/x" the segments are "", "storage", ".cache", "x", and ".cache"
        // returns true; the empty first segment from the leading slash never counts as hidden.
        String[] filePathSplit = filePath.split("/");
        int length = filePathSplit.length;

        for (int i = 0; i < length; i++) {
            String string = filePathSplit[i];
            if (string.startsWith(".")) {
                return true;
            }
        }
        return false;
    }


    /**
     * True only when there is an active network that reports itself connected; used in onCreate to
     * decide whether to hide the banner.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager
                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
