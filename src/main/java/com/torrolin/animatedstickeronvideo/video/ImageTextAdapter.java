/*
 * Backs a spinner from two parallel arrays, image resource ids and labels, both indexed by
 * position. The collapsed view shows only the label with its icon hidden, while each drop-down row
 * shows both icon and label. Both methods inflate the same row layout and keep its two child views
 * in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolin.animatedstickeronvideo.R;

public class ImageTextAdapter extends BaseAdapter {
    private String[] texts;
    private int[] images;
    private Context context;

    ImageTextAdapter(Context context, int[] images, String[] texts){

        this.context = context;
        this.images = images;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        // The count comes from the image array, so the label array needs at least as many entries
        // or the text lookup at the last positions throws.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed: getItem returns null and getItemId returns 0 for every
        // position, so listeners must work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_spinner, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.imageView);
            holder.label = convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(images[position]);
        holder.label.setText(texts[position]);
        holder.label.setTextColor(context.getResources().getColor(R.color.textColor));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_spinner, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.imageView);
            holder.label = convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The collapsed spinner shows text only; the icon view is set to GONE so it takes no space
        // in the row.
        holder.icon.setVisibility(View.GONE);
        holder.label.setText(texts[position]);
        holder.label.setTextColor(context.getResources().getColor(R.color.textColor));
        return convertView;
    }

    public class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
