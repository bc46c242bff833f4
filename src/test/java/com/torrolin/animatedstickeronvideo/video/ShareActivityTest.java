/*
 * Drives ShareActivity from a real output video and checks what its share button and rating panels
 * do. setUp points the public directory at the external storage root, so the path handed in the
 * intent lies where the app's FileProvider can map it to a content URI. open() builds a fully
 * set-up activity with the videoPath and WhichActivity extras. The share test polls the main
 * looper because the intent is built off it, and the feedback test opens a second activity to
 * check that the panel choice outlives the first.
 */
package com.torrolin.animatedstickeronvideo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.TestVideos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Job 7, share: ShareActivity, opened on a real output video, shares it through a chooser whose
 * stream is a content URI of the app's FileProvider; a rating choice shows its follow-up; once
 * the feedback tab is used, the more-apps panel replaces the feedback panel, on return and on
 * every later opening.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The output video every test opens, made anew in setUp.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        // Host's part: lay out storage as on a device, public DCIM under the external storage
        // root that FileProvider's external-path resolves against.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The same DCIM folder and file layout as the app's saved outputs, under the public root
        // set above.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Animated Sticker On Video");
        video = TestVideos.make(new File(folder, "output.mp4"));
    }

    private ShareActivity open() {
        // WhichActivity "saved" opens the activity as it is opened from the saved-videos list.
        Intent intent = new Intent()
                .putExtra("videoPath", video.getPath())
                .putExtra("WhichActivity", "saved");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Reads one view's visibility, View.VISIBLE or View.GONE in these tests.
     */
    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void shareSendsChooserWithFileProviderUri() throws Exception {
        ShareActivity activity = open();

        activity.findViewById(R.id.btn_share_lay).performClick();
        // The share intent is built on a worker thread; wait for it, bounded.
        Intent chooser = null;
        // The deadline is 10_000_000_000 ns, that is 10 s; each pass sleeps 10 ms, runs posted
        // main-looper work and takes the next started intent, so the loop stops at the first
        // chooser, or at the deadline with chooser still null.
        for (long end = System.nanoTime() + 10_000_000_000L; chooser == null && System.nanoTime() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority must be the app's FileProvider; a last segment equal to the file name
        // shows the URI maps back to this video.
        assertEquals("com.torrolin.animatedstickeronvideo.provider", stream.getAuthority());
        assertEquals(video.getName(), stream.getLastPathSegment());
    }

    @Test
    public void ratingChoiceShowsItsFollowUp() {
        ShareActivity activity = open();
        // Before any rating choice the instructions panel shows.
        assertEquals(View.VISIBLE, visibility(activity, R.id.lay_instructions));

        // Choosing bad hides the instructions and shows only its own follow-up.
        activity.findViewById(R.id.lay_bad).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.lay_instructions));
        assertEquals(View.VISIBLE, visibility(activity, R.id.lay_UseBad));
        assertEquals(View.GONE, visibility(activity, R.id.lay_UseExcellent));

        // A later choice replaces the earlier follow-up rather than adding to it, and good's
        // follow-up stays hidden too.
        activity.findViewById(R.id.lay_excellent).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.lay_UseBad));
        assertEquals(View.GONE, visibility(activity, R.id.lay_UseGood));
        assertEquals(View.VISIBLE, visibility(activity, R.id.lay_UseExcellent));
    }

    @Test
    public void afterFeedbackMoreAppsPanelReplacesFeedbackPanel() {
        ShareActivity activity = open();
        assertEquals(View.VISIBLE, visibility(activity, R.id.lay_helpFeedback));
        assertEquals(View.GONE, visibility(activity, R.id.moreAppAd_lay));

        // Choosing good shows its tab; tapping that tab starts a mail intent.
        activity.findViewById(R.id.lay_good).performClick();
        activity.findViewById(R.id.lay_TabGood).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feeding a result back for the mail intent is what marks the feedback as used; the panels
        // swap on that return.
        shadowOf(activity).receiveResult(mail, Activity.RESULT_OK, null);
        assertEquals(View.GONE, visibility(activity, R.id.lay_helpFeedback));
        assertEquals(View.VISIBLE, visibility(activity, R.id.moreAppAd_lay));

        // A fresh activity in the same test must start with the panels already swapped, so the
        // choice is kept beyond the first activity's views.
        ShareActivity again = open();
        assertEquals(View.GONE, visibility(again, R.id.lay_helpFeedback));
        assertEquals(View.VISIBLE, visibility(again, R.id.moreAppAd_lay));
    }
}
