/*
 * Turns a caller-owned list of saved video Uris into grid cells. Each cell's thumbnail is drawn by
 * Glide from the file that the Uri's path names. Taps on the cell or on its options control go to
 * one VideoClickListener with the cell's current position and Uri. The adapter holds the caller's
 * list itself, so changes made through that list appear after a notify call. The listener must be
 * set before the first tap.
 */
package app.video.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.animatedstickeronvideo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Cells of SavedVideo's grid, one saved video each with its thumbnail and an options control. It
 * shows the list it was given, so removing from that list and notifyDataSetChanged drop the cell.
 */
public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.VideoViewHolder> {
    private final Context context;
    /**
     * The same list object the caller passed in; the count, binding and both click handlers read
     * it live.
     */
    private final ArrayList<Uri> videoUris;
    private VideoClickListener listener;

    public VideoGalleryAdapter(Context context, ArrayList<Uri> videoUris) {
        this.context = context;
        this.videoUris = videoUris;
    }

    public void setVideoClickListener(VideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videoUris.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        private VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the tap happens, so a recycled cell reports
                    // the row it shows now, not the row it was created for.
                    listener.onVideoClick(getAdapterPosition(), videoUris.get(getAdapterPosition()));
                }
            });
            view.findViewById(R.id.options).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The options control reports the same position and Uri as a tap on the cell,
                    // only through onOptionsClick instead.
                    listener.onOptionsClick(getAdapterPosition(), videoUris.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Only the path part of the Uri is used, so the Uri is expected to name a file on local
        // storage.
        Glide.with(context).load(new File(videoUris.get(position).getPath())).into(holder.thumbnail);
    }

    public interface VideoClickListener {
        void onVideoClick(int position, Uri uri);

        void onOptionsClick(int position, Uri uri);
    }
}
