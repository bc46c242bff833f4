/*
 * Home screen that starts video picking, opens saved videos, sells premium and shows the progress
 * of a background VideoEncodeService. onCreate binds views, sets up one billing manager and three
 * purchase helpers, loads ads unless the "isAdsDisabled" preference is set, and asks for storage
 * permission. Each onResume asks the system whether the encoder is running; if it is, it registers
 * progressReceiver for "broadcastGifWatermark" broadcasts and swaps the select layout for the
 * progress layout. The receiver updates the bar and text, records the output path and turns the
 * cancel text into a view button on completion. Cancelling undoes all of this; onDestroy
 * unregisters the receiver and disposes the billing objects.
 */
package com.torrolin.animatedstickeronvideo.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.inhouse.adslibrary.AdsHelper;
import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.util.IabHelper;
import com.torrolin.animatedstickeronvideo.video.SavedVideo;
import com.torrolin.animatedstickeronvideo.video.VideoPickerActivity;
import com.torrolin.animatedstickeronvideo.video_service.VideoEncodeService;

import java.io.File;

public class MainActivity extends Activity implements BillingCallback{

    private LinearLayout processLayout, savedVideoLayout, selectVideoLayout;
    private TextView cancelServiceText, privacyText;
    private Button premiumButton;

    Typeface headerTypeface, bodyTypeface;
    TextView progressText;
    private AdView adView;
    private ProgressBar progressBar;
    /**
     * Becomes true once a permission round ends with a permission still missing; it makes the next
     * permission dialog show a Settings button.
     */
    private boolean settingsRequested = false;
    private RelativeLayout premiumLayout;

    SharedPreferences prefs;

    AdsHelper adsHelper = null;

    InterstitialAd interstitialAd;
    /**
     * Id of the notification this screen cancels on user cancel and on a failed run.
     */
    int notificationId = 120;
    /**
     * Holds the latest "pathVideo" extra from a progress broadcast; it stays null until the first
     * broadcast, so cancelling before any progress deletes no file.
     */
    String pendingVideoPath = null;

    /**
     * These stay null until onCreate, which is why onActivityResult checks each one before
     * forwarding.
     */
    MonthlySubsHelper monthlyBilling = null;
    YearlySubsHelper yearlyBilling = null;
    OneTimePurchaseHelper lifetimeBilling = null;
    BillingManager billingManager;


    View.OnClickListener openPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(MainActivity.this, VideoPickerActivity.class);
            startActivity(i);
        }
    };


    View.OnClickListener savedVideosListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(MainActivity.this, SavedVideo.class);
            i.putExtra("WhichActivity", "mainActivity");
            startActivity(i);
        }
    };




    View.OnClickListener websiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://privacy-policy.example/"));
            startActivity(i);
        }
    };





    View.OnClickListener premiumListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            showPremiumDialog();
        }
    };


    /**
     * The order is: restore the selection UI, stop the service, unregister the receiver, clear the
     * notification, then delete the partial output. Unregistering throws IllegalArgumentException
     * when the receiver was never registered, for example when the service was not running at the
     * last onResume, and that case is ignored.
     */
    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectVideoLayout.setVisibility(View.VISIBLE);
            processLayout.setVisibility(View.GONE);
            Intent stopIntent = new Intent(MainActivity.this, VideoEncodeService.class);
            stopService(stopIntent);
            try {
                getApplicationContext().unregisterReceiver(progressReceiver);

            } catch (IllegalArgumentException e) {
                // Do nothing
            }
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
            if(pendingVideoPath != null){
                deleteVideoFile(Uri.parse(pendingVideoPath));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 101 comes from the app-details settings screen opened by the permission
        // dialog; on return both permissions are checked again, and the dialog reappears if either
        // is still missing.
        if (requestCode == 101 && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        }

        // Every activity result is passed to all three purchase helpers, whatever its request
        // code.
        if (monthlyBilling != null) {
            monthlyBilling.handleActivityResult(requestCode, resultCode, data);
        }
        if (yearlyBilling != null) {
            yearlyBilling.handleActivityResult(requestCode, resultCode, data);
        }
        if (lifetimeBilling != null) {
            lifetimeBilling.handleActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        bindViews();

        /**
         * Billing initializations
         */

        billingManager = new BillingManager();
        // The billing manager and each purchase helper get setup right after being built; the
        // helpers get this activity both as their context and as their BillingCallback.
        billingManager.setup(MainActivity.this);

        monthlyBilling = new MonthlySubsHelper(this, this);
        monthlyBilling.setup();

        yearlyBilling = new YearlySubsHelper(this, this);
        yearlyBilling.setup();

        lifetimeBilling = new OneTimePurchaseHelper(this, this);
        lifetimeBilling.setup();



        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_ad_id));
        // With ads disabled, no interstitial is created and interstitialAd stays null. The banner
        // is also hidden when no network is active at startup, though its load request was already
        // sent.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            if (!isNetworkConnected()) {
                adView.setVisibility(View.GONE);
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            // Reloading on close keeps a fresh interstitial ready for the next time one is shown.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        } else {
            adView.setVisibility(View.GONE);
        }


        /**
         * Ads helper initialisation
         */
        adsHelper = new AdsHelper(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
        // loadAds runs only while ads are enabled, but refresh runs in both cases.
        if (!prefs.getBoolean("isAdsDisabled", false))
            adsHelper.loadAds();

        adsHelper.refresh();

        /**
         * Check if app have permission to read and write the sdcard
         */
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // Runtime permission checks exist only from API 23; on older devices the permissions
            // are granted at install time.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only while the encoder is running, so unregistering can
            // throw here; that exception is caught and logged.
            getApplicationContext().unregisterReceiver(progressReceiver);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            // All four disposals share one try block, so an exception from an earlier one skips
            // the disposals after it.
            monthlyBilling.dispose();
            yearlyBilling.dispose();
            lifetimeBilling.dispose();
            billingManager.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 922 is the request code from the permission dialog's OK button. grantResults[0] covers
        // only READ_EXTERNAL_STORAGE, so both permissions are re-checked on either branch; an
        // interrupted request (no results) counts as a denial.
        if (requestCode == 922) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The flag is set before the dialog is reopened so that this time it
                        // offers a shortcut to the app's settings.
                        settingsRequested = true;
                        requestStoragePermission();
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        settingsRequested = true;
                        requestStoragePermission();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A purchase recorded in preferences hides both the premium banner and the ad banner each
        // time the screen resumes.
        if (prefs.getBoolean("isAdsDisabled", false)) {
            premiumLayout.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }
        // Registration uses the application context, matching the unregister calls in
        // cancelListener and onDestroy. From API 33 the export flag is passed, and
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside the app.
        if (isServiceRunning(VideoEncodeService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getApplicationContext().registerReceiver(progressReceiver, new IntentFilter("broadcastGifWatermark"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getApplicationContext().registerReceiver(progressReceiver, new IntentFilter("broadcastGifWatermark"));
            }
            cancelServiceText.setText(getResources().getString(R.string.cancel));
            selectVideoLayout.setVisibility(View.GONE);
            processLayout.setVisibility(View.VISIBLE);
            // The cancel listener is attached again because a completed run replaces it with one
            // that opens the saved videos.
            cancelServiceText.setOnClickListener(cancelListener);
        } else {
            cancelServiceText.setText(getResources().getString(R.string.cancel));
            selectVideoLayout.setVisibility(View.VISIBLE);
            processLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Bind the views
     */
    private void bindViews() {

        /**
         * Typeface header
         */
        headerTypeface = FontLoader.getHeaderTypeface(this);
        /**
         * Typeface Body Text
         */
        bodyTypeface = FontLoader.getBodyTypeface(this);

        savedVideoLayout = findViewById(R.id.saved_video_lay);
        privacyText = findViewById(R.id.privacy);

        processLayout = findViewById(R.id.process_layout);
        selectVideoLayout = findViewById(R.id.select_video);
        progressBar = findViewById(R.id.progress_bar);
        cancelServiceText = findViewById(R.id.cancel_service);
        progressText = findViewById(R.id.progress_txt);
        premiumButton = findViewById(R.id.premium_btn);
        premiumLayout = findViewById(R.id.premium_lay);
        adView = findViewById(R.id.adView);


        premiumButton.setTypeface(headerTypeface);

        /**
         * Show underline below text
         */

        privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Each click target gets its listener once, when the views are bound; cancelServiceText
        // may later be given a different listener by progressReceiver and gets cancelListener back
        // in onResume.
        selectVideoLayout.setOnClickListener(openPickerListener);


        savedVideoLayout.setOnClickListener(savedVideosListener);

        privacyText.setOnClickListener(websiteListener);

        cancelServiceText.setOnClickListener(cancelListener);

        premiumButton.setOnClickListener(premiumListener);

    }


    private boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showPremiumDialog() {
        // The dialog cannot be dismissed by back press or by tapping outside, so it closes only
        // through a purchase button or "no thanks".
        final Dialog premiumDialog = new Dialog(MainActivity.this);
        premiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumDialog.setContentView(R.layout.premium_dialog1);
        premiumDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        premiumDialog.setCancelable(false);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);



        ((TextView) premiumDialog.findViewById(R.id.txtHeadet)).setTypeface(headerTypeface);
        ((TextView) premiumDialog.findViewById(R.id.txt2)).setTypeface(headerTypeface, Typeface.BOLD);
        ((TextView) premiumDialog.findViewById(R.id.txt3)).setTypeface(headerTypeface, Typeface.BOLD);
        // Each subscription shows its stored introductory price when that preference is non-empty
        // and its regular price otherwise; the hard-coded defaults appear only until prices have
        // been stored.
        if(prefs.getString("PMS_introprice","").equals("")) {
            ((TextView) premiumDialog.findViewById(R.id.txt5)).setText(prefs.getString("PMS_price", "3.99"));
        }else{
            ((TextView) premiumDialog.findViewById(R.id.txt5)).setText(prefs.getString("PMS_introprice", "$1.99"));
        }
        ((TextView) premiumDialog.findViewById(R.id.txt5)).setTypeface(headerTypeface);
        if(prefs.getString("PYS_introprice","").equals("")) {
            ((TextView) premiumDialog.findViewById(R.id.txt6)).setText(prefs.getString("PYS_price", "$6.99"));
        }else{
            ((TextView) premiumDialog.findViewById(R.id.txt6)).setText(prefs.getString("PYS_introprice","$3.99"));
        }
        ((TextView) premiumDialog.findViewById(R.id.txt7)).setText(prefs.getString("price", "$5.99"));
        ((TextView) premiumDialog.findViewById(R.id.txt6)).setTypeface(headerTypeface);
        ((TextView) premiumDialog.findViewById(R.id.no_thanks)).setTypeface(headerTypeface);



        RelativeLayout buttonLayout = premiumDialog.findViewById(R.id.btn_PremiumMonthly);
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each purchase button starts its helper's purchase flow before dismissing the
                // dialog; the result later arrives through onActivityResult.
                monthlyBilling.launchPurchaseFlow();
                premiumDialog.dismiss();
            }
        });
        RelativeLayout buttonLayout2 = premiumDialog.findViewById(R.id.btn_PremiumYearly);
        buttonLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyBilling.launchPurchaseFlow();
                premiumDialog.dismiss();
            }
        });
        RelativeLayout buttonLayout3 = premiumDialog.findViewById(R.id.btn_Premium);
        buttonLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lifetimeBilling.launchPurchaseFlow();
                premiumDialog.dismiss();
            }
        });



        premiumDialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                premiumDialog.dismiss();
            }
        });
        // The animation style is set before show() so it applies on entry; the dim flag is added
        // after the window exists.
        premiumDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        premiumDialog.show();
        premiumDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Demand storage permission
     */
    public void requestStoragePermission() {
        // The dialog cannot be cancelled, so the user has to use OK or, once settingsRequested is
        // true, the Settings button.
        final Dialog permissionDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        permissionDialog.setContentView(R.layout.permissionsdialog);
        permissionDialog.setTitle(getResources().getString(R.string.permission));
        permissionDialog.setCancelable(false);

        Button bOk = permissionDialog.findViewById(R.id.ok);
        TextView tReason = permissionDialog.findViewById(R.id.storage_access_reason);

        String text = getResources().getString(R.string.storage_access_reason);
        String sentence = "(" + text + ")";
        tReason.setText(sentence);

        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Request code 922 routes the answer to onRequestPermissionsResult, which may
                    // reopen this dialog.
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 922);

                }
                permissionDialog.dismiss();
            }
        });
        if (settingsRequested) {
            Button bSettings = permissionDialog.findViewById(R.id.settings);
            bSettings.setVisibility(View.VISIBLE);
            bSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 101 sends the return from the settings screen through
                    // onActivityResult, where permissions are checked again.
                    startActivityForResult(i, 101);
                    permissionDialog.dismiss();


                }
            });

        }

        permissionDialog.show();

    }


    /**
     * Show dialog when exiting
     */
    public void showExitDialog() {
        final Dialog exitDialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        exitDialog.setContentView(R.layout.exitalert_dialog);
        exitDialog.setCancelable(true);

        TextView headerTxt = exitDialog.findViewById(R.id.header_text);
        headerTxt.setTypeface(headerTypeface);
        TextView exitText = exitDialog.findViewById(R.id.msg);
        exitText.setTypeface(bodyTypeface);

        Button bNo = exitDialog.findViewById(R.id.btn_no);
        Button bYes = exitDialog.findViewById(R.id.btn_yes);

        bNo.setTypeface(bodyTypeface);
        bNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        bYes.setTypeface(bodyTypeface);
        bYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed as well as the activity finished, so its window is
                // closed along with the activity.
                finish();
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }


    /**
     * Receives progress from the encoding service to update the UI
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        // Each broadcast carries "progress" (an int, 0 when missing), "time" and "pathVideo".
        // "time" equal to "Failed" resets the screen. Otherwise its text is shown, and only when
        // it equals the process_complete string and progress is exactly 100 does the cancel text
        // become a view button. For example, progress 100 with time set to the completion string
        // shows the completion text, and a tap opens SavedVideo with "WhichActivity" set to
        // "notification".
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (b != null) {
                int count = b.getInt("progress");
                String outTime = b.getString("time");
                pendingVideoPath = b.getString("pathVideo");
                progressBar.setProgress(count);
                // On failure the progress bar keeps its last value and only the notification and
                // layouts are reset, so the next run starts from the selection layout.
                if (outTime.equals("Failed")) {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(notificationId);
                    }
                    cancelServiceText.setText(getResources().getString(R.string.cancel));
                    selectVideoLayout.setVisibility(View.VISIBLE);
                    processLayout.setVisibility(View.GONE);
                } else {
                    progressText.setText(outTime);
                    if (outTime.equals(getResources().getString(R.string.process_complete)) && count == 100) {
                        cancelServiceText.setText(getResources().getString(R.string.view));
                        progressText.setText(getResources().getString(R.string.process_complete));
                        cancelServiceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent i = new Intent(MainActivity.this, SavedVideo.class);
                                i.putExtra("WhichActivity", "notification");
                                startActivity(i);
                            }
                        });

                    }
                }
            }
        }
    };

    /**
     * Check if the service is already running
     *
     * @param serviceClass Class of the service that we wish to check
     * @return true if it is running
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices returns only the caller's own services from API 26 on, which still
        // covers this app's encoder; the match compares fully qualified class names.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    private boolean deleteVideoFile(Uri uri) {
        // Only the path part of the Uri is used, so a plain file path stored in pendingVideoPath
        // resolves to that file.
        File fdelete = new File(uri.getPath());
        // A missing file returns false without any media-scan broadcast; an existing one is
        // scanned after the delete attempt so the media index drops it.
        if (fdelete.exists()) {
            boolean flag = fdelete.delete();

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(fdelete);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            return flag;
        } else {
            return false;
        }

    }

    @Override
    public void onBillingUpdate(String messagePrompt) {
        // Only the "MyBilling" prompt is acted on; it hides the premium layout if the purchase has
        // set the ads-disabled preference, and the ad banner stays until the next onResume.
        if (messagePrompt.equals("MyBilling")) {
            if (prefs.getBoolean("isAdsDisabled", false))
                premiumLayout.setVisibility(View.GONE);
        }
    }
}
