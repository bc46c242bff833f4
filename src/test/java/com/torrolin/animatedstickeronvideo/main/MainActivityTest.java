/*
 * Drives MainActivity under Robolectric through its startup permission dialog, its exit
 * confirmation, the encode progress screen fed by broadcasts, cancellation, and the premium
 * purchase dialogs. start grants storage permissions and, when asked, lists VideoEncodeService as
 * running in the shadow ActivityManager, so the activity opens in its encoding state. broadcast
 * sends the intent an encode reports progress with. Because dialogs and receivers post their work
 * to the main looper, most steps are followed by idle before anything is checked.
 */
package com.torrolin.animatedstickeronvideo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.util.IabHelper;
import com.torrolin.animatedstickeronvideo.video.SavedVideo;
import com.torrolin.animatedstickeronvideo.video_service.VideoEncodeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/**
 * MainActivity: start and home (permission dialog, exit), the home screen during an encode
 * (progress, completion, view, cancel with its partial-file clean-up) and purchases through the
 * billing stand-in (every plan unpaid; a test-made success grants premium).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void idle() {
        // Runs every task already posted to the paused main looper, e.g. a broadcast delivery or a
        // dialog's setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MainActivity> start(boolean encoding) {
        // Granting both permissions before setup spares these tests the permission dialog; the
        // launcher test does not call start and so gets the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (encoding) {
            // The activity sees a running service whose component is VideoEncodeService;
            // setServices replaces the whole list with this single entry.
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, VideoEncodeService.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(Collections.singletonList(info));
        }
        // setup takes the activity through create, start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private void broadcast(int progress, String time, File path) {
        // max is always 100, so progress is a percentage: sending 40 must put the bar at 40.
        Intent intent = new Intent("broadcastGifWatermark");
        intent.putExtra("progress", progress);
        intent.putExtra("max", 100);
        intent.putExtra("time", time);
        intent.putExtra("pathVideo", path.getPath());
        app.getApplicationContext().sendBroadcast(intent);
        idle();
    }

    @Test
    public void launcherAsksForStorageThenOffersSettingsAndExits() {
        // The manifest's launcher entry must resolve to MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // No permissions are granted here, so the activity must ask for them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();

        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        // The settings button stays hidden on the first request and is shown only after a denial,
        // as checked below.
        assertEquals(View.GONE, permission.findViewById(R.id.settings).getVisibility());
        permission.findViewById(R.id.ok).performClick();
        // The request code is checked here, and the same code is passed to the simulated result
        // below.
        assertEquals(922, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(permission.isShowing());

        // Robolectric shows no system prompt, so the denial of both permissions is delivered by
        // calling the callback directly.
        activity.onRequestPermissionsResult(922, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog again = ShadowDialog.getLatestDialog();
        // The denial must produce a new dialog instance rather than showing the first one again.
        assertNotSame(permission, again);
        assertTrue(again.isShowing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.settings).getVisibility());
        again.dismiss();

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // A back press alone does not finish the activity; only the yes button does.
        assertFalse(activity.isFinishing());
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void runningEncodeShowsProgressAndCompletionOpensSavedVideo() {
        MainActivity activity = start(true).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.process_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.select_video).getVisibility());

        // The file is never created; only its path travels in the broadcast.
        File out = new File(app.getCacheDir(), "partial.mp4");
        broadcast(40, "12s", out);
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("12s", ((TextView) activity.findViewById(R.id.progress_txt)).getText().toString());

        // The completion broadcast carries 100 and the process_complete text; after it, the cancel
        // button reads "view" and opens SavedVideo instead of cancelling.
        broadcast(100, activity.getString(R.string.process_complete), out);
        TextView cancel = activity.findViewById(R.id.cancel_service);
        assertEquals(activity.getString(R.string.view), cancel.getText().toString());
        cancel.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedVideo.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelStopsServiceAndDeletesOnlyTheLastReportedFile() throws Exception {
        ActivityController<MainActivity> controller = start(true);
        MainActivity activity = controller.get();
        // Real temporary files make deletion observable, and the finally block removes whichever
        // is left.
        File first = File.createTempFile("first", ".mp4");
        File last = File.createTempFile("last", ".mp4");
        try {
            // No broadcast yet: nothing to delete, the service still stops.
            activity.findViewById(R.id.cancel_service).performClick();
            // getNextStoppedService consumes the recorded stop, so the second check below sees
            // only the second cancel.
            assertEquals(VideoEncodeService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.select_video).getVisibility());
            // With no broadcast received, there is no path to delete.
            assertTrue(first.exists() && last.exists());

            // The shadow ActivityManager still lists the service, so cycling pause and resume
            // returns the activity to its encoding state before the next broadcasts.
            controller.pause().resume();
            idle();
            broadcast(10, "20s", first);
            // Each broadcast replaces the reported path, so cancelling deletes only the last file
            // and leaves the first one in place.
            broadcast(30, "15s", last);
            activity.findViewById(R.id.cancel_service).performClick();
            idle();
            assertEquals(VideoEncodeService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals(View.GONE, activity.findViewById(R.id.process_layout).getVisibility());
            assertFalse(last.exists());
            assertTrue(first.exists());
        } finally {
            first.delete();
            last.delete();
        }
    }

    /**
     * Opens the premium dialog, taps one plan, and returns the latest alert after idling lets the
     * purchase flow report; the result is null when no alert has been shown.
     */
    private AlertDialog choosePlan(MainActivity activity, int planId) {
        activity.findViewById(R.id.premium_btn).performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        premium.findViewById(planId).performClick();
        assertFalse(premium.isShowing());
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void everyPlanEndsUnpaidWithTheErrorAlert() {
        MainActivity activity = start(false).get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AlertDialog previous = null;
        // Each of the three plan buttons must fail the same way.
        for (int plan : new int[]{R.id.btn_PremiumMonthly, R.id.btn_PremiumYearly, R.id.btn_Premium}) {
            AlertDialog alert = choosePlan(activity, plan);
            // Being a different object from the previous alert proves that each plan shows a fresh
            // alert; in the first round previous is null.
            assertNotSame(previous, alert);
            assertTrue(alert.isShowing());
            assertTrue(shadowOf(alert).getMessage().toString().startsWith("Error purchasing"));
            // A failed purchase never sets "isAdsDisabled", so the default false is read.
            assertFalse(prefs.getBoolean("isAdsDisabled", false));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.premium_lay).getVisibility());
            alert.dismiss();
            previous = alert;
        }
    }

    @Test
    public void purchaseMadeToSucceedGrantsPremium() {
        MainActivity activity = start(false).get();
        // Arms IabHelper so that the next purchase reports success.
        IabHelper.succeedNextPurchaseForTest();
        // Success shows no alert at all; instead it sets "isAdsDisabled" and hides premium_lay.
        assertEquals(null, choosePlan(activity, R.id.btn_Premium));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isAdsDisabled", false));
        assertEquals(View.GONE, activity.findViewById(R.id.premium_lay).getVisibility());
    }
}
