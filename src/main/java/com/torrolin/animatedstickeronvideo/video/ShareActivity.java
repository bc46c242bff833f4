/*
 * Plays a finished video on a looping player and surrounds it with sharing, rating and
 * premium-purchase options. onCreate builds the three billing helpers and opens both preference
 * stores before initViews runs. initViews reads the video path from the launching Intent,
 * registers the clickable views with the shared onClick switch, and restores the mute and feedback
 * state. The isAdsDisabled flag in the default preferences controls banner and interstitial ads
 * throughout. Store-page, feedback-mail and purchase results all return through onActivityResult,
 * which forwards them to every billing helper.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.inhouse.adslibrary.AdsHelper;
import com.inhouse.adslibrary.MoreAppAd;
import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.main.BillingCallback;
import com.torrolin.animatedstickeronvideo.main.MainActivity;
import com.torrolin.animatedstickeronvideo.main.MonthlySubsHelper;
import com.torrolin.animatedstickeronvideo.main.OneTimePurchaseHelper;
import com.torrolin.animatedstickeronvideo.main.YearlySubsHelper;
import com.torrolin.animatedstickeronvideo.util.IabHelper;

import java.io.File;
import java.util.List;

/**
 * Implements BillingCallback because each billing helper is constructed with this activity as both
 * its context and its callback, and reports back through onBillingUpdate.
 */
public class ShareActivity extends Activity implements View.OnClickListener, BillingCallback {
    MoreAppAd moreAppAd;
    /**
     * Set only in the VideoView's onPrepared callback. The mute and unmute listeners use it, and
     * they are first attached inside that same callback, so the player already exists whenever
     * they run.
     */
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    /**
     * Two stores are in use: MY_PREFS_NAME holds the feedBack flag, while the default preferences
     * hold isAdsDisabled and the cached price strings.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences defaultPrefs;
    private VideoView videoView;
    private Uri videoUri = null;
    private String whichActivity;
    /**
     * In all three arrays, indexes 0, 1 and 2 hold the bad, good and excellent entries, filled in
     * initViews. highlightRating and showUseLayout pick an entry by comparing view ids, not by
     * index.
     */
    private View[] ratingImages = new View[3];
    private RelativeLayout[] useLayouts = new RelativeLayout[3];
    private TextView[] ratingTexts = new TextView[3];
    private LinearLayout feedbackLayout, instructionsLayout;
    /**
     * This id is cancelled in initViews, but only when the activity was opened with WhichActivity
     * set to animateSticker.
     */
    private int notificationId = 120;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private RelativeLayout premiumLayout;
    private TextView premiumText;
    /**
     * Created and set up in onCreate with this activity as callback. Each helper receives every
     * activity result and is disposed in onDestroy.
     */
    MonthlySubsHelper monthlyBilling = null;
    YearlySubsHelper yearlyBilling = null;
    OneTimePurchaseHelper premiumBilling = null;
    private Button muteButton;
    /**
     * Starts from the isMuted extra and is kept in step with whichever listener the mute button
     * currently carries.
     */
    private boolean muted = false;
    private Typeface typeface;

    /**
     * Each listener sets the volume, then installs the opposite listener on the same button. One
     * button therefore toggles back and forth without a separate state check.
     */
    View.OnClickListener muteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            muted = true;
            mediaPlayer.setVolume(0f, 0f);
            muteButton.setBackgroundResource(R.drawable.mute);
            muteButton.setOnClickListener(unmuteListener);
        }
    };

    View.OnClickListener unmuteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            muted = false;
            mediaPlayer.setVolume(1f, 1f);
            muteButton.setBackgroundResource(R.drawable.unmute);
            muteButton.setOnClickListener(muteListener);
        }
    };
    /**
     * Attached to premiumText in initViews, which makes that text the entry point to the purchase
     * dialog.
     */
    View.OnClickListener premiumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPremiumDialog();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the store page or the feedback mail: swap the feedback panel for the more-apps panel
        if (requestCode == 2299) {
            feedbackLayout.setVisibility(View.GONE);
            RelativeLayout relativeLayout = findViewById(R.id.moreAppAd_lay);
            relativeLayout.setVisibility(View.VISIBLE);
        }
        // All three helpers receive every result, including the 2299 one, and no filtering by
        // request code happens here.
        if (monthlyBilling != null)
            monthlyBilling.handleActivityResult(requestCode, resultCode, data);
        if (yearlyBilling != null)
            yearlyBilling.handleActivityResult(requestCode, resultCode, data);
        if (premiumBilling != null)
            premiumBilling.handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only defers to the default behavior, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Single dispatcher for every view registered with this activity in initViews. Its cases cover
     * navigation, sharing, the rating choice and the rating follow-up targets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to an existing MainActivity rather than stacking a new one: CLEAR_TOP
            // removes the activities above it, and SINGLE_TOP reuses the instance once it is on
            // top.
            case R.id.btn_home:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share_lay:
                // A progress dialog that can't be cancelled covers the screen while the share
                // intent is built on a worker thread. Dismissing it is what triggers the
                // interstitial logic further down.
                final ProgressDialog pd = ProgressDialog.show(ShareActivity.this, "", getString(R.string.plzwait), true);
                pd.setCancelable(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // videoUri was parsed from the plain videoPath extra, so its path is
                            // turned back into a File for FileProvider.
                            File file = new File(videoUri.getPath());
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext1) + " " + getResources().getString(R.string.app_name) + "." + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());

                            // The authority is the package name plus .provider. If getUriForFile
                            // or any later step throws, the empty catch skips the chooser and only
                            // the dialog is dismissed.
                            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                            // Read and write permission on the content Uri goes to every activity
                            // that can handle the send intent, since the target the user will pick
                            // from the chooser is not known in advance.
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }

                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
                        } catch (Exception e) {
                        }
                        // Runs after either success or failure, so the progress dialog is always
                        // closed once the thread finishes.
                        pd.dismiss();
                    }
                }).start();
                pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {


                        // With ads enabled, the Google Mobile Ads interstitial is tried first,
                        // then the AdsHelper one. If neither is loaded, the AdsHelper interstitial
                        // is only requested, so no ad appears for this share.
                        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else if (AdsHelper.isInterstitialLoaded()) {
                                AdsHelper.showInterstitial(ShareActivity.this.getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                            } else {
                                new AdsHelper(ShareActivity.this.getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name)).loadInterstitial();
                            }
                        }

                    }
                });

                break;
            case R.id.btn_more_lay:
                String url;
                // Opens the developer's store page, built from the dev_name string resource.
                url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            // Choosing a rating hides the instructions and uses the _2 drawable for the chosen
            // face and the plain drawable for the other two. It then colors the chosen label green
            // and shows only the matching follow-up layout.
            case R.id.lay_good:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good_2);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);
                highlightRating(R.id.txt_g);
                showUseLayout(R.id.lay_UseGood);
                break;
            case R.id.lay_bad:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad_2);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);
                highlightRating(R.id.txt_b);
                showUseLayout(R.id.lay_UseBad);
                break;
            case R.id.lay_excellent:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.excellent_2);
                highlightRating(R.id.txt_e);
                showUseLayout(R.id.lay_UseExcellent);
                break;
            // Before acting, each follow-up target commits feedBack=true: bad and good open a
            // feedback mail, and excellent opens the store listing. commit writes synchronously,
            // so the flag is stored before the next screen opens, and later visits show the
            // more-apps panel instead.
            case R.id.lay_TabBad:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.lay_TabExcelent:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse(url));
                // Started for result with 2299, the same code the feedback mail uses. On return,
                // onActivityResult swaps the feedback panel for the more-apps panel.
                startActivityForResult(i1, 2299);
                break;
            case R.id.lay_TabGood:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            // The _Hide views repeat the bad, excellent and good cases step for step, so both sets
            // of rating views lead to the same state.
            case R.id.lay_bad_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad_2);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);
                highlightRating(R.id.txt_b);
                showUseLayout(R.id.lay_UseBad);
                break;
            case R.id.lay_excellent_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.excellent_2);
                highlightRating(R.id.txt_e);
                showUseLayout(R.id.lay_UseExcellent);
                break;
            case R.id.lay_good_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good_2);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);
                highlightRating(R.id.txt_g);
                showUseLayout(R.id.lay_UseGood);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, which Android requires; calling
        // it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        // The helpers and both preference stores are created before initViews, because initViews
        // reads prefs for the feedBack flag.
        monthlyBilling = new MonthlySubsHelper(this, this);
        monthlyBilling.setup();
        yearlyBilling = new YearlySubsHelper(this, this);
        yearlyBilling.setup();
        premiumBilling = new OneTimePurchaseHelper(this, this);
        premiumBilling.setup();
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        initViews();
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_ad_id));
        adView = findViewById(R.id.adView);
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The banner request is made even when offline, but the view is hidden if no connected
            // network is active.
            if (!isNetworkAvailable())
                adView.setVisibility(View.GONE);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            loadInterstitialAd();
        } else {
            // With ads disabled, the banner, the premium entry and view1 are hidden, and
            // interstitialAd is never created on this path.
            adView.setVisibility(View.GONE);
            premiumLayout.setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player captured in onPrepared, then clears the reference.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any exception from disposing, including IabAsyncInProgressException, is printed and does
        // not stop onDestroy.
        try {
            monthlyBilling.dispose();
            yearlyBilling.dispose();
            premiumBilling.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the activity leaves the foreground; onResume doesn't restart it.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads isAdsDisabled, so a flag set elsewhere while this screen was hidden removes the
        // banner on return. Nothing here shows the banner again.
        if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Called only on the ads-enabled path, after interstitialAd has been created and given its
     * unit id.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void sendFeedbackEmail() {
        // The subject is the app name plus a fixed suffix, and the body comes from a string
        // resource. Both are URI-encoded so that spaces and symbols survive Uri.parse.
        String uriText = "mailto:feedback@app.example" + "?cc=" + "" + "&subject=" + Uri.encode(getResources().getString(R.string.app_name) + "V5 1.3") + "&body=" + Uri.encode(getResources().getString(R.string.email_msg));
        Uri uri = Uri.parse(uriText);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        // ACTION_SENDTO with a mailto Uri only matches mail apps. When none is installed,
        // ActivityNotFoundException is caught and shown as a toast, and no result comes back.
        try {
            startActivityForResult(sendIntent, 2299);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void showPremiumDialog() {
        final Dialog dialog = new Dialog(ShareActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.premium_dialog1);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Because the dialog can't be cancelled, it closes only through a purchase button or
        // no_thanks.
        dialog.setCancelable(false);

        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((TextView) dialog.findViewById(R.id.txtHeadet)).setTypeface(typeface);
        ((TextView) dialog.findViewById(R.id.txt2)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.txt3)).setTypeface(typeface, Typeface.BOLD);
        // For the PMS and PYS entries, a non-empty stored intro price replaces the regular price.
        // The literal strings are used only when a key is absent. For example, an absent
        // PMS_introprice reads as empty, so txt5 shows PMS_price, or $3.99 if that key is also
        // absent.
        if (mPrefs.getString("PMS_introprice", "").equals(""))
            ((TextView) dialog.findViewById(R.id.txt5)).setText(mPrefs.getString("PMS_price", "$3.99"));
        else
            ((TextView) dialog.findViewById(R.id.txt5)).setText(mPrefs.getString("PMS_introprice", "$1.99"));
        ((TextView) dialog.findViewById(R.id.txt5)).setTypeface(typeface);
        if (mPrefs.getString("PYS_introprice", "").equals(""))
            ((TextView) dialog.findViewById(R.id.txt6)).setText(mPrefs.getString("PYS_price", "$6.99"));
        else
            ((TextView) dialog.findViewById(R.id.txt6)).setText(mPrefs.getString("PYS_introprice", "$3.99"));
        ((TextView) dialog.findViewById(R.id.txt7)).setText(mPrefs.getString("price", "$5.99"));
        ((TextView) dialog.findViewById(R.id.txt6)).setTypeface(typeface);
        ((TextView) dialog.findViewById(R.id.no_thanks)).setTypeface(typeface);

        // Each purchase button starts its own helper's purchase flow and then closes the dialog.
        // The purchase result later arrives through onActivityResult.
        RelativeLayout monthlyLay = dialog.findViewById(R.id.btn_PremiumMonthly);
        monthlyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyBilling.launchPurchaseFlow();
                dialog.dismiss();
            }
        });
        RelativeLayout yearlyLay = dialog.findViewById(R.id.btn_PremiumYearly);
        yearlyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyBilling.launchPurchaseFlow();
                dialog.dismiss();
            }
        });

        RelativeLayout premiumLay = dialog.findViewById(R.id.btn_Premium);
        premiumLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                premiumBilling.launchPurchaseFlow();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The animation style is set on the window attributes before show(), and the dim flag is
        // added once the dialog is showing.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * The label whose id matches turns green and every other label gets the secondary color.
     * Passing R.id.txt_g colors index 1 green and indexes 0 and 2 secondary, while an id matching
     * none resets all three.
     */
    public void highlightRating(int id) {
        for (int i = 0; i < ratingTexts.length; i++) {
            if (ratingTexts[i].getId() == id) {
                ratingTexts[i].setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.green));
            } else {
                ratingTexts[i].setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.secondaryTextColor));
            }
        }
    }

    public void initViews() {
        typeface = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Semibold.ttf");
        videoView = findViewById(R.id.video_view);
        muteButton = findViewById(R.id.mute);
        premiumText = findViewById(R.id.premium_txt);
        premiumLayout = findViewById(R.id.premium_lay);
        premiumText.setTypeface(typeface);

        // Both extras are used without null checks: Uri.parse takes videoPath and equals is called
        // on WhichActivity, so the launching Intent must supply them.
        String videoPath = getIntent().getStringExtra("videoPath");
        videoUri = Uri.parse(videoPath);
        whichActivity = getIntent().getStringExtra("WhichActivity");
        muted = getIntent().getBooleanExtra("isMuted", false);

        if (whichActivity.equals("animateSticker")) {
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
                manager.cancel(notificationId);
        }

        videoView.setVideoURI(videoUri);

        // Playback starts only once the video is prepared. The player is kept for the mute
        // listeners and set to loop indefinitely.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mediaPlayer.setLooping(true);
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                // If the screen is off when preparation finishes, the video stays paused. If the
                // PowerManager lookup returns null, neither start nor pause is called.
                if (pm != null) {
                    if (!pm.isScreenOn()) {
                        if (videoView != null) {
                            videoView.pause();
                        }
                    } else
                        videoView.start();
                }
                // Applies the restored mute state and installs the listener for the opposite
                // action, the same pairing the two listeners maintain.
                if (muted) {
                    mediaPlayer.setVolume(0f, 0f);
                    muteButton.setBackgroundResource(R.drawable.mute);
                    muteButton.setOnClickListener(unmuteListener);
                } else {
                    mediaPlayer.setVolume(1f, 1f);
                    muteButton.setBackgroundResource(R.drawable.unmute);
                    muteButton.setOnClickListener(muteListener);
                }
            }
        });

        // The controller is anchored to the video view, so its playback controls appear over the
        // video.
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_share_lay).setOnClickListener(this);
        findViewById(R.id.btn_more_lay).setOnClickListener(this);
        moreAppAd = findViewById(R.id.moreAppAd);

        // If AdsHelper already has more-apps content, it is shown directly; otherwise a load is
        // requested for this package and developer name.
        if (AdsHelper.isMoreAppsLoaded()) {
            moreAppAd.showMoreApps(getResources().getString(R.string.dev_name));
        } else {
            moreAppAd.loadMoreApps(getPackageName(), getResources().getString(R.string.dev_name));

        }

        // titleView and settextcolor are static members of MoreAppAd, so this styling goes through
        // the class rather than the moreAppAd instance.
        MoreAppAd.titleView.setBackgroundResource(R.drawable.gradient);
        MoreAppAd.titleView.setTextColor(getResources().getColor(R.color.textColor));
        MoreAppAd.settextcolor(ContextCompat.getColor(ShareActivity.this, R.color.secondaryTextColor));

        RelativeLayout goodLayout = findViewById(R.id.lay_good);
        RelativeLayout badLayout = findViewById(R.id.lay_bad);
        RelativeLayout excellentLayout = findViewById(R.id.lay_excellent);
        goodLayout.setOnClickListener(this);
        badLayout.setOnClickListener(this);
        excellentLayout.setOnClickListener(this);

        RelativeLayout goodLayShowInfo = findViewById(R.id.lay_good_Hide);
        RelativeLayout badLayShowInfo = findViewById(R.id.lay_bad_Hide);
        RelativeLayout excellentLayShowInfo = findViewById(R.id.lay_excellent_Hide);
        goodLayShowInfo.setOnClickListener(this);
        badLayShowInfo.setOnClickListener(this);
        excellentLayShowInfo.setOnClickListener(this);

        // Filled in the order bad, good, excellent, the same order onClick uses when it assigns
        // drawables to ratingImages.
        ratingImages[0] = findViewById(R.id.img_b);
        ratingImages[1] = findViewById(R.id.img_g);
        ratingImages[2] = findViewById(R.id.img_e);

        ratingTexts[0] = findViewById(R.id.txt_b);
        ratingTexts[1] = findViewById(R.id.txt_g);
        ratingTexts[2] = findViewById(R.id.txt_e);

        useLayouts[0] = findViewById(R.id.lay_UseBad);
        useLayouts[1] = findViewById(R.id.lay_UseGood);
        useLayouts[2] = findViewById(R.id.lay_UseExcellent);

        for (int i = 0; i < useLayouts.length; i++) {
            useLayouts[i].setOnClickListener(this);
        }

        feedbackLayout = findViewById(R.id.lay_helpFeedback);
        instructionsLayout = findViewById(R.id.lay_instructions);
        RelativeLayout moreAppLay = findViewById(R.id.moreAppAd_lay);
        // The committed feedBack flag decides which of the two panels appears. Once it is true,
        // the rating panel stays hidden on every later visit.
        if (prefs.getBoolean("feedBack", false)) {
            feedbackLayout.setVisibility(View.GONE);
            moreAppLay.setVisibility(View.VISIBLE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            moreAppLay.setVisibility(View.GONE);
        }

        RelativeLayout badLay = findViewById(R.id.lay_TabBad);
        RelativeLayout goodLay = findViewById(R.id.lay_TabGood);
        RelativeLayout excellentLay = findViewById(R.id.lay_TabExcelent);
        badLay.setOnClickListener(this);
        goodLay.setOnClickListener(this);
        excellentLay.setOnClickListener(this);

        premiumText.setOnClickListener(premiumListener);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * NetworkInfo means none is active.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the follow-up layout whose id matches and hides the other two. An id matching none
     * hides all three.
     */
    public void showUseLayout(int id) {
        for (int i = 0; i < useLayouts.length; i++) {
            if (useLayouts[i].getId() == id)
                useLayouts[i].setVisibility(View.VISIBLE);
            else
                useLayouts[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void onBillingUpdate(String callingActivity) {
        // Reacts only to the caller name MyBilling. It hides the premium entry and view1 only if
        // isAdsDisabled is already true when it is called, and leaves the banner to onResume.
        if (callingActivity.equals("MyBilling")) {
            if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
                premiumLayout.setVisibility(View.GONE);
                findViewById(R.id.view1).setVisibility(View.GONE);
            }
        }
    }
}
