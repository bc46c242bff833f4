/*
 * Turns a list of video Uris into grid cells. onBindViewHolder has Glide draw each thumbnail from
 * the file path. Each holder forwards taps and long presses, with its current position and Uri, to
 * the single VideoClickListener. The list is held by reference, so the caller's changes appear
 * after a notify call. The listener must be set before the first touch.
 */
package media.picker.video.adapter;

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
import java.util.List;

/**
 * Cells of the picker's video grid, one thumbnail a video. A tap and a long press go to the
 * VideoClickListener with the cell's position and Uri.
 */
public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.VideoViewHolder> {
    private final Context context;
    /**
     * Read live by the count, the binding and both click handlers.
     */
    private final List<Uri> videoUris;
    private VideoClickListener listener;

    public VideoGalleryAdapter(Context context, List<Uri> videoUris) {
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
                    // getAdapterPosition is taken when the touch happens, so a recycled holder
                    // reports the row it shows now.
                    listener.onVideoClick(getAdapterPosition(), videoUris.get(getAdapterPosition()));
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onVideoLongClick(getAdapterPosition(), videoUris.get(getAdapterPosition()));
                    // Returning true consumes the long press, so no tap is delivered after it.
                    return true;
                }
            });
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell layout is inflated against the parent without being attached; RecyclerView
        // attaches it itself.
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // The Uris are "file://" paths or bare paths, so the thumbnail is loaded from the file.
        Glide.with(context).load(new File(videoUris.get(position).getPath())).into(holder.thumbnail);
    }

    public interface VideoClickListener {
        void onVideoClick(int position, Uri uri);

        void onVideoLongClick(int position, Uri uri);
    }
}
