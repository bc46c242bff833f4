/*
 * Backs a list of video folders from a map of folder name to video Uris. The names are copied out
 * of the map once, in its insertion order, and set each row's position. Each row then looks up its
 * count and thumbnail in the map by that name.
 */
package media.picker.video.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrolin.animatedstickeronvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rows of the picker's folder list: each folder's name, its number of videos and a thumbnail of
 * its first video. getItem gives that folder's video Uris.
 */
public class VideoFolderAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> folderNames;
    private final LinkedHashMap<String, List<Uri>> folders;

    public VideoFolderAdapter(Context context, LinkedHashMap<String, List<Uri>> folders) {
        this.context = context;
        this.folders = folders;
        // A snapshot of the keys at construction: names added to the map later get no row, and
        // rows follow the map's insertion order.
        this.folderNames = new ArrayList<>(folders.keySet());
    }

    @Override
    public int getCount() {
        return folderNames.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns that folder's List of Uris, typed as Object as BaseAdapter requires.
        return folders.get(folderNames.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all of its views are rewritten below, so no old values
        // remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_folder_item, parent, false);
        }
        // Each folder's list must hold at least one Uri, because the first is read for the
        // thumbnail.
        List<Uri> uris = folders.get(folderNames.get(position));
        ((TextView) convertView.findViewById(R.id.folder_name)).setText(folderNames.get(position));
        ((TextView) convertView.findViewById(R.id.video_count)).setText(String.valueOf(uris.size()));
        // The Uris are "file://" paths or bare paths, so the thumbnail is loaded from the file.
        Glide.with(context).load(new File(uris.get(0).getPath())).into((ImageView) convertView.findViewById(R.id.folder_thumbnail));
        return convertView;
    }
}
