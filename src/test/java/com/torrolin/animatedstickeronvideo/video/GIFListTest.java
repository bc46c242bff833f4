/*
 * Drives GIFList under Robolectric with a video path that need not exist, since the tests only
 * check which intent or dialog follows a tap. start opens the screen and idles it. grid finds the
 * shown category's RecyclerView and forces a 320 x 2000 measure and layout so every cell gets a
 * view holder; cell and assertLocks read those holders by adapter position. The rule checked is
 * that cells from position 4 on are locked unless "isAdsDisabled" is true, in which case none are,
 * and taps follow the same rule.
 */
package com.torrolin.animatedstickeronvideo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.animatedstickeronvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 3, choosing a sticker: GIFList's six categories and their grids, a free sticker opening
 * AddGIFVideo, a locked one opening the premium dialog and then the watch-ad path. Also the free
 * rule the grid's lock badge and the fragment's click share, with and without "isAdsDisabled"
 * (job 9's "locked stickers open").
 */
@RunWith(RobolectricTestRunner.class)
public class GIFListTest {

    /**
     * Used only as an extra to pass through and compare, never opened.
     */
    private static final String VIDEO = "/sdcard/DCIM/Camera/clip.mp4";

    private static GIFList start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GIFList.class).putExtra("videoPath", VIDEO);
        GIFList activity = Robolectric.buildActivity(GIFList.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The shown category's grid, laid out tall enough to hold all its cells. */
    private static RecyclerView grid(GIFList activity) {
        // The adapter resets the grid's id, so it is found as the container's child.
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.gif_container)).getChildAt(0);
        // Without an explicit measure and layout the grid has no bound holders; 2000 px of height
        // leaves room for every row.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);
        return grid;
    }

    private static View cell(GIFList activity, int position) {
        // A position with no bound holder returns null here, and the call then throws.
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertOpensEditor(GIFList activity, String sticker) {
        // getNextStartedActivity consumes the intent it returns, so each tap is checked against
        // its own start, and it is null when nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AddGIFVideo.class.getName(), started.getComponent().getClassName());
        assertEquals(VIDEO, started.getStringExtra("videoPath"));
        assertEquals(sticker, started.getStringExtra("gif"));
    }

    private static void assertLocks(GIFList activity, boolean locked) {
        RecyclerView grid = grid(activity);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View lock = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_lock);
            // The expected state: with locked true, cell 3 is GONE and cell 4 is VISIBLE; with
            // locked false, every cell is GONE.
            assertEquals("cell " + i, locked && i >= 4 ? View.VISIBLE : View.GONE, lock.getVisibility());
        }
    }

    @Test
    public void categoriesShowTheirStickers_andAFreeStickerOpensTheEditor() {
        GIFList activity = start();
        LinearLayout bar = activity.findViewById(R.id.category_bar);
        String[] names = activity.getResources().getStringArray(R.array.category_names);
        // Exactly six category tabs, labelled in category_names order.
        assertEquals(6, bar.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) bar.getChildAt(i)).getText().toString());
        }
        String[] valentine = activity.getResources().getStringArray(R.array.valentine);
        // The first category shown is valentine, one cell per entry.
        assertEquals(valentine.length, grid(activity).getAdapter().getItemCount());
        assertLocks(activity, true);

        // The second tab switches the grid to the couple array; idling applies the change.
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3 is below 4, so it is free and opens the editor directly.
        cell(activity, 3).performClick();
        assertOpensEditor(activity, activity.getResources().getStringArray(R.array.couple)[3]);
    }

    @Test
    public void lockedStickerOffersPremiumThenWatchAdOpensTheEditor() {
        GIFList activity = start();
        // Position 4 is the first locked cell: nothing starts, and the premium dialog appears
        // instead.
        cell(activity, 4).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog premium = ShadowDialog.getLatestDialog();
        assertNotNull(premium.findViewById(R.id.btn_PremiumMonthly));

        // Declining premium leads to the watch-ad dialog, still without opening the editor.
        premium.findViewById(R.id.no_thanks).performClick();
        Dialog watchAd = ShadowDialog.getLatestDialog();
        assertNotNull(watchAd.findViewById(R.id.watch_ad));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Tapping watch_ad opens the editor with the locked sticker at index 4.
        watchAd.findViewById(R.id.watch_ad).performClick();
        assertOpensEditor(activity, activity.getResources().getStringArray(R.array.valentine)[4]);
    }

    @Test
    public void withAdsDisabledNoStickerIsLockedAndALaterOneOpensDirectly() {
        // commit writes synchronously, so the flag is set before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isAdsDisabled", true).commit();
        GIFList activity = start();
        assertLocks(activity, false);
        // Counting shown dialogs first lets the equality below prove that the tap opened none.
        int before = ShadowDialog.getShownDialogs().size();
        // Position 5 would be locked without the flag.
        cell(activity, 5).performClick();
        assertOpensEditor(activity, activity.getResources().getStringArray(R.array.valentine)[5]);
        assertEquals(before, ShadowDialog.getShownDialogs().size());
    }
}
