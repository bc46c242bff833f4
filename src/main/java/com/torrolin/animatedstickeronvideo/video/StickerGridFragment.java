/*
 * Shows one category of stickers in a two-column grid and gates the choice of a sticker behind
 * premium status. The fragment arguments pick the category, whose string array feeds a
 * StickerGridAdapter; a tap on a free cell, or on any cell once isAdsDisabled is true, goes
 * straight to the host activity's openVideo. A locked tap stores its position in pendingPosition
 * and opens a purchase dialog. Its buttons start the monthly, yearly or lifetime purchase flows,
 * or lead to a watch-ad dialog that opens the sticker with watchedAd true. The helpers report back
 * through onBillingUpdate, which then opens the pending sticker.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.main.BillingCallback;
import com.torrolin.animatedstickeronvideo.main.MonthlySubsHelper;
import com.torrolin.animatedstickeronvideo.main.OneTimePurchaseHelper;
import com.torrolin.animatedstickeronvideo.main.YearlySubsHelper;
import com.torrolin.animatedstickeronvideo.util.IabHelper;

public class StickerGridFragment extends Fragment implements BillingCallback {
    private RecyclerView gridView;
    private int categoryPosition;
    private String[] stickerFiles;
    private String videoPath;
    private Typeface typeface;
    private SharedPreferences prefs;
    /**
     * Holds the position of the locked sticker tapped most recently; showPremiumDialog sets it,
     * and onBillingUpdate and the no-thanks button read it.
     */
    private int pendingPosition=0;

    VideoOpenListener listener;
    /**
     * All three helpers are created and set up in onCreateView and disposed in onDestroyView; they
     * stay null until the view is first created, which is why onActivityResult checks each one.
     */
    MonthlySubsHelper monthlyHelper=null;
    YearlySubsHelper yearlyHelper=null;
    OneTimePurchaseHelper lifetimeHelper=null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is passed to each existing helper with its request code unchanged; no
        // filtering happens here.
        if (monthlyHelper != null) monthlyHelper.handleActivityResult(requestCode, resultCode, intent);
        if (yearlyHelper != null) yearlyHelper.handleActivityResult(requestCode, resultCode, intent);
        if (lifetimeHelper != null) lifetimeHelper.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gif_list, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Each helper gets this fragment as its BillingCallback, so purchase outcomes arrive in
        // onBillingUpdate.
        monthlyHelper=new MonthlySubsHelper(getActivity(),this);
        monthlyHelper.setup();

        yearlyHelper=new YearlySubsHelper(getActivity(),this);
        yearlyHelper.setup();

        lifetimeHelper=new OneTimePurchaseHelper(getActivity(),this);
        lifetimeHelper.setup();

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Semibold.ttf");

        // The host activity must implement VideoOpenListener, or this cast throws
        // ClassCastException when the view is created.
        listener = (VideoOpenListener)getActivity();

        // The arguments must be set and must hold position and videoPath; position selects the
        // array in getCategoryStickers, from 0 to 5.
        categoryPosition = getArguments().getInt("position");
        getArguments().getString("categoryGIF");
        videoPath=getArguments().getString("videoPath");

        stickerFiles = getCategoryStickers(categoryPosition);

        gridView= rootView.findViewById(R.id.gridview);
        gridView.setHasFixedSize(true);

        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        gridView.setLayoutManager(layoutManager);

        StickerGridAdapter adapter = new StickerGridAdapter(getActivity(), stickerFiles);
        gridView.setAdapter(adapter);

        adapter.setItemClickListener(new StickerGridAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(int position, String stickerName) {
                // This mirrors the adapter's lock-icon rule: position 2 opens at once, while
                // position 5 opens only when isAdsDisabled is true and otherwise shows the premium
                // dialog.
                if(prefs.getBoolean("isAdsDisabled",false) || position < 4) {
                    listener.openVideo(videoPath, stickerName, false);
                } else {
                    showPremiumDialog(position);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try{
            // Disposal runs in the order monthly, yearly, lifetime; an exception from one skips
            // the ones after it and is only printed.
            monthlyHelper.dispose();
            yearlyHelper.dispose();
            lifetimeHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Loads the string array for a category into stickerFiles and returns it; for example, 3 gives
     * the food array. For a value outside 0 to 5 nothing is loaded and the field's current value
     * is returned, which on the first call from onCreateView is null.
     */
    public String[] getCategoryStickers(int categoryPosition) {
        switch (categoryPosition){
            case 0:
                stickerFiles=getResources().getStringArray(R.array.valentine);
                break;
            case 1:
                stickerFiles=getResources().getStringArray(R.array.couple);
                break;
            case 2:
                stickerFiles=getResources().getStringArray(R.array.emoji);
                break;
            case 3:
                stickerFiles=getResources().getStringArray(R.array.food);
                break;
            case 4:
                stickerFiles=getResources().getStringArray(R.array.funny);
                break;
            case 5:
                stickerFiles=getResources().getStringArray(R.array.cat);
                break;
        }
        return stickerFiles;
    }

    private void showPremiumDialog(int position) {
        // The position is recorded before the dialog is shown, so a later billing update or the
        // no-thanks path knows which sticker was wanted.
        pendingPosition=position;

        final Dialog dialog1 = new Dialog(getActivity());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.premium_dialog1);
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog1.setCancelable(false); // to make dialog uncancellable.

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((TextView) dialog1.findViewById(R.id.txtHeadet)).setTypeface(typeface);
        ((TextView)  dialog1.findViewById(R.id.txt2)).setTypeface(typeface, Typeface.BOLD);
        ((TextView)  dialog1.findViewById(R.id.txt3)).setTypeface(typeface, Typeface.BOLD);

        // A stored intro price is shown in place of the regular one: with no PMS_introprice
        // stored, the text is PMS_price, or $3.99 if that is missing too.
        if(prefs.getString("PMS_introprice","").equals("")) {
            ((TextView) dialog1.findViewById(R.id.txt5)).setText(prefs.getString("PMS_price","$3.99"));
        } else {
            ((TextView) dialog1.findViewById(R.id.txt5)).setText(prefs.getString("PMS_introprice","$1.99"));
        }
        ((TextView) dialog1.findViewById(R.id.txt5)).setTypeface(typeface);
        // The yearly price follows the same choice, while txt7 shows the lifetime price with no
        // intro variant.
        if(prefs.getString("PYS_introprice","").equals("")) {
            ((TextView) dialog1.findViewById(R.id.txt6)).setText(prefs.getString("PYS_price","$6.99"));
        } else {
            ((TextView) dialog1.findViewById(R.id.txt6)).setText(prefs.getString("PYS_introprice","$3.99"));
        }
        ((TextView) dialog1.findViewById(R.id.txt7)).setText(prefs.getString("price","$5.99"));
        ((TextView) dialog1.findViewById(R.id.txt6)).setTypeface(typeface);
        ((TextView) dialog1.findViewById(R.id.no_thanks)).setTypeface(typeface);

        // Each purchase button starts its helper's flow and then closes the dialog; the outcome
        // comes back later through onActivityResult and onBillingUpdate.
        dialog1.findViewById(R.id.btn_PremiumMonthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthlyHelper.launchPurchaseFlow();
                dialog1.dismiss();
            }
        });

        dialog1.findViewById(R.id.btn_PremiumYearly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearlyHelper.launchPurchaseFlow();
                dialog1.dismiss();
            }
        });

        dialog1.findViewById(R.id.btn_Premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lifetimeHelper.launchPurchaseFlow();
                dialog1.dismiss();
            }
        });

        // Declining a purchase leads on to the watch-ad offer for the same pending sticker.
        dialog1.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchAdDialog(pendingPosition);
                dialog1.dismiss();
            }
        });

        // The animation style is set before show, and the dim flag is added after show on the live
        // window.
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog1.show();
        dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Offers to open the sticker at position after an ad: the watch_ad button passes watchedAd
     * true to openVideo, while no_thanks only closes the dialog and opens nothing.
     */
    public void showWatchAdDialog(final int position) {
        final Dialog watchAdDialog = new Dialog(getActivity());
        watchAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        watchAdDialog.setContentView(R.layout.remove_watermark_vidadv_dialog);
        watchAdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        watchAdDialog.setCancelable(false); // to make dialog uncancellable.


        TextView txtHead = watchAdDialog.findViewById(R.id.headertext);
        txtHead.setText(getActivity().getResources().getString(R.string.useart));
        txtHead.setTypeface(typeface);

        Button btnNo = watchAdDialog.findViewById(R.id.no_thanks);
        btnNo.setTypeface(typeface);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchAdDialog.dismiss();
            }
        });

        Button btnWatchAd = watchAdDialog.findViewById(R.id.watch_ad);
        btnWatchAd.setTypeface(typeface);
        btnWatchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watchAdDialog.dismiss();
                listener.openVideo(videoPath, stickerFiles[position], true);
            }
        });

        watchAdDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        watchAdDialog.show();
        watchAdDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Acts only on the MyBilling message, and only if isAdsDisabled is now true; it then opens the
     * sticker at pendingPosition without the ad flag, and any other message or a false flag does
     * nothing.
     */
    @Override
    public void onBillingUpdate(String string) {
        if(string.equals("MyBilling")){
            if(prefs.getBoolean("isAdsDisabled",false)) {
                listener.openVideo(videoPath, stickerFiles[pendingPosition], false);
            }
        }
    }
}
