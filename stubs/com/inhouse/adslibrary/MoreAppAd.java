package com.inhouse.adslibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the in-house ads library's MoreAppAd view. There is no ad server in this build, so
 * no app list loads: the view shows its title and a line saying there are no apps to show.
 * titleView and the text colour are static, shared by the last MoreAppAd built.
 */
public class MoreAppAd extends LinearLayout {
    public static TextView titleView;
    private static TextView emptyView;

    public MoreAppAd(Context context) {
        this(context, null);
    }

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setText("More Apps");
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        emptyView = new TextView(context);
        emptyView.setText("No apps to show");
        emptyView.setGravity(Gravity.CENTER);
        addView(emptyView);
    }

    public void loadMoreApps(String packageName, String devName) {
    }

    public void showMoreApps(String devName) {
    }

    public static void settextcolor(int color) {
        if (emptyView != null) {
            emptyView.setTextColor(color);
        }
    }
}
