/*
 * Feeds a fixed array of sticker file names into a RecyclerView grid, one cell per name. Each bind
 * fetches the sticker's bytes through JniUtils, plays them as a GifDrawable in the cell, and shows
 * a lock icon on every cell past the first four unless the isAdsDisabled preference is true. Taps
 * go to the StickerClickListener set with setItemClickListener, along with the tapped position and
 * its name.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.main.JniUtils;
import com.torrolin.animatedstickeronvideo.textstyling.CustomSquareFrameLayout;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerViewHolder>{
    public Context context;
    /**
     * The index in this array is the adapter position, and both getItemCount and the click handler
     * read it, so its length fixes the grid size.
     */
    private final String[] stickerNames;
    private StickerClickListener clickListener;
    SharedPreferences prefs;

    public StickerGridAdapter(Context context, String[] stickerFileNames){
        this.context = context;
        this.stickerNames=stickerFileNames;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return stickerNames.length;
    }

    public void setItemClickListener(StickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // The class that hold the reference to UI elements defined in the design file.
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        CustomSquareFrameLayout rootLayout;
        GifImageView thumbnail;
        GifDrawable gifDrawable;
        ImageView lockIcon;

        private StickerViewHolder(View view) {
            super(view);

            rootLayout = view.findViewById(R.id.root);
            thumbnail = view.findViewById(R.id.thumbnail_image);
            lockIcon = view.findViewById(R.id.img_lock);

            // setItemClickListener must have run before the first tap, because the handler calls
            // clickListener without a null check; getLayoutPosition picks the name for the cell as
            // it is currently laid out.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onStickerClick(getLayoutPosition(),stickerNames[getLayoutPosition()]);
                }
            });
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View gridItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_grid_item, parent, false);
        StickerViewHolder vh = new StickerViewHolder(gridItem);
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return vh;
    }

    // Binds the sticker at a particular position in the array to the corresponding view holder
    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {

        // The bytes are fetched on every bind, including rebinds of recycled holders, and the new
        // GifDrawable overwrites the holder's previous one.
        byte[] inputGif= JniUtils.decryptResourceJNI(context,stickerNames[position]);
        try {
            holder.gifDrawable=new GifDrawable(inputGif);
            holder.thumbnail.setImageDrawable(holder.gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
            holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
        }

        // This is the same rule the fragment's click handler uses: positions 0 to 3 are always
        // free, while position 4, for example, shows the lock unless isAdsDisabled is true.
        if(prefs.getBoolean("isAdsDisabled",false) || position < 4) {
            holder.lockIcon.setVisibility(View.GONE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
    }

    public interface StickerClickListener {
        void onStickerClick(int position, String stickerName);
    }

}
