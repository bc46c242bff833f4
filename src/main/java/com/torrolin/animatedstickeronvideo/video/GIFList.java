/*
 * Hosts the sticker picker for one video. onCreate reads the video path, sets up banner and
 * interstitial ads unless "isAdsDisabled" is set, builds one text tab per name in the category
 * array and shows the first category. Each tab swaps in a fresh StickerGridFragment carrying the
 * position, category name and video path; the activity keeps that fragment so it can pass purchase
 * results on. The fragment calls back through openVideo. After a watched-ad offer, the choice
 * waits in the pending fields while an interstitial plays, and the editor starts when the ad
 * closes.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.torrolin.animatedstickeronvideo.R;

/**
 * Sticker categories for the video tapped in VideoPickerActivity. The bar lists the category
 * names; the container shows a StickerGridFragment for the chosen one, the first on opening. A
 * chosen sticker opens AddGIFVideo with the video.
 */
public class GIFList extends Activity implements VideoOpenListener {

    private SharedPreferences preferences;
    private Typeface typeface;
    private String videoPath;
    private String[] categoryNames;
    private LinearLayout categoryBar;
    /**
     * The grid shown now; it is replaced on each tab change and receives the forwarded activity
     * results.
     */
    private StickerGridFragment fragment;
    // The editor to open once the interstitial closes.
    private String pendingVideoPath;
    private String pendingSticker;
    AdView adView;
    /**
     * Stays null when ads are disabled, which openVideo checks before using it.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gif_list);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        typeface = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Semibold.ttf");
        // Taken from the launching intent and passed unchanged to every grid and then to the
        // editor.
        videoPath = getIntent().getStringExtra("videoPath");
        categoryBar = findViewById(R.id.category_bar);

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_ad_id));
        adView = findViewById(R.id.adView);
        // Ads load only while "isAdsDisabled" is false; offline, the banner is hidden but still
        // requested. The interstitial exists only here, and only a locked sticker (so ads on) can
        // ask for it.
        if (!preferences.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            if (!isNetworkConnected()) {
                adView.setVisibility(View.GONE);
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    openEditor(pendingVideoPath, pendingSticker);
                    // A new interstitial is requested as soon as one closes, so that isLoaded can
                    // be true again for the next watched-ad choice.
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        } else {
            adView.setVisibility(View.GONE);
        }

        // Converts the 16 dp side padding of each tab; at density 2.0, each side gets 32 px.
        // setTextSize(16) is in sp.
        float density = getResources().getDisplayMetrics().density;
        categoryNames = getResources().getStringArray(R.array.category_names);
        for (int i = 0; i < categoryNames.length; i++) {
            final int position = i;
            TextView tab = new TextView(this);
            tab.setText(categoryNames[i]);
            tab.setTypeface(typeface);
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(position);
                }
            });
            // Tabs are added in array order, so a tab's index in the bar equals its position in
            // categoryNames, which showCategory relies on when it highlights a tab.
            categoryBar.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Called only after every tab exists, because showCategory colours the bar's children.
        showCategory(0);

        findViewById(R.id.icon_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar icon acts as the back key.
                onBackPressed();
            }
        });
    }

    /**
     * The banner is only re-hidden here, never re-shown, as in VideoPickerActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (preferences.getBoolean("isAdsDisabled", false)) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment's billing helpers start their purchase flows with this activity, so their
     * results arrive here and go on to the fragment shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces the grid with the one for the category at position (0 to 5, the order of
     * StickerGridFragment.getCategoryStickers) and marks its name in the bar.
     */
    private void showCategory(int position) {
        for (int i = 0; i < categoryBar.getChildCount(); i++) {
            TextView tab = (TextView) categoryBar.getChildAt(i);
            // Only the chosen tab gets the green background and white text; every other tab goes
            // transparent with the normal text colour.
            tab.setBackgroundColor(i == position ? getResources().getColor(R.color.green) : Color.TRANSPARENT);
            tab.setTextColor(i == position ? Color.WHITE : getResources().getColor(R.color.textColor));
        }
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("categoryGIF", categoryNames[position]);
        args.putString("videoPath", videoPath);
        // A new fragment each time, so the grid starts over from its arguments; replace drops the
        // previous grid from the container.
        fragment = new StickerGridFragment();
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.gif_container, fragment).commit();
    }

    /**
     * After the watch-ad offer, a loaded interstitial shows first and the editor opens when it
     * closes. Otherwise the editor opens at once.
     */
    @Override
    public void openVideo(String videoPath, String stickerPath, boolean watchedAd) {
        // The interstitial plays only when the user went through the ad offer, ads are on so the
        // object exists, and an ad has finished loading. If none has loaded yet, the editor opens
        // at once and no ad shows for that choice.
        if (watchedAd && interstitialAd != null && interstitialAd.isLoaded()) {
            // These fields hold the choice until onAdClosed reads them.
            pendingVideoPath = videoPath;
            pendingSticker = stickerPath;
            interstitialAd.show();
        } else {
            openEditor(videoPath, stickerPath);
        }
    }

    /**
     * Starts AddGIFVideo with the video under "videoPath" and the sticker under "gif"; this
     * activity is not finished and stays on the back stack.
     */
    private void openEditor(String videoPath, String stickerPath) {
        Intent intent = new Intent(GIFList.this, AddGIFVideo.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("gif", stickerPath);
        startActivity(intent);
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Counts as connected only when an active network exists and reports a connection; no active
     * network gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
}
