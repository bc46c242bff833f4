/*
 * Carries every setting for one encode job across an Intent as a Parcelable: source, sticker and
 * output paths, sticker position and size, two rotations, transparency, total duration, mode,
 * delay, complete time, fps, size differences and animation type. VideoEncodeService reads it from
 * the videoProperty extra. writeToParcel and the Parcel constructor must write and read the fields
 * in exactly the same order and types, so an added field needs both of them changed, along with
 * the full constructor.
 */
package com.torrolin.animatedstickeronvideo.video_service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Plain data holder; setters store values without checks.
 */
public class VideoProperty implements Parcelable {

    /**
     * Nested list set through setVideoProperty; it is not written to the parcel, so an instance
     * rebuilt from a parcel holds null here.
     */
    List<VideoProperty> videoPropertyList;
    private String Source_Path;
    private String watermark_path;
    private String dest_path;
    private float pos_x;
    private float pos_y;
    private float width;
    private float height;
    private float rotation;
    private float rotation_y;
    private float transparency;
    /**
     * The service reads it as seconds of video; 0 turns off its percent updates.
     */
    private int total_duration;
    private int mode;
    private int delay;
    private int complete_time;
    /**
     * Frames per second of the source video, kept as a float.
     */
    private float fps;
    private int diff_x;
    private int diff_y;
    private int anim_type;
    public VideoProperty(){}

    public List<VideoProperty> getVideoProperty() {
        return videoPropertyList;
    }

    public String getSource_Path() {
        return Source_Path;
    }

    public void setSource_Path(String source_Path) {
        Source_Path = source_Path;
    }

    public String getWatermark_path() {
        return watermark_path;
    }

    public void setWatermark_path(String watermark_path) {
        this.watermark_path = watermark_path;
    }

    public String getDest_path() {
        return dest_path;
    }

    public void setDest_path(String dest_path) {
        this.dest_path = dest_path;
    }

    public float getPos_x() {
        return pos_x;
    }

    public void setPos_x(float pos_x) {
        this.pos_x = pos_x;
    }

    public float getPos_y() {
        return pos_y;
    }

    public void setPos_y(float pos_y) {
        this.pos_y = pos_y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation_y() {
        return rotation_y;
    }

    public void setRotation_y(float rotation_y) {
        this.rotation_y = rotation_y;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }


    public void setVideoProperty(List<VideoProperty> videoProperty) {
        this.videoPropertyList = videoProperty;
    }

    public int getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(int total_duration) {
        this.total_duration = total_duration;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(int complete_time) {
        this.complete_time = complete_time;
    }

    public float getFps() {
        return fps;
    }

    public void setFps(float fps) {
        this.fps = fps;
    }

    public int getDiff_x() {
        return diff_x;
    }

    public void setDiff_x(int diff_x) {
        this.diff_x = diff_x;
    }

    public int getDiff_y() {
        return diff_y;
    }

    public void setDiff_y(int diff_y) {
        this.diff_y = diff_y;
    }

    public int getAnim_type() {
        return anim_type;
    }

    public void setAnim_type(int anim_type) {
        this.anim_type = anim_type;
    }

    /**
     * Android looks up this field by name to rebuild instances from a parcel, as when the service
     * reads the intent extra.
     */
    public static final Creator<VideoProperty> CREATOR = new Creator<VideoProperty>() {
        @Override
        public VideoProperty createFromParcel(Parcel in) {
            return new VideoProperty(in);
        }

        @Override
        public VideoProperty[] newArray(int size) {
            return new VideoProperty[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout: three strings, seven floats, four ints, one float, then
        // three ints.
        parcel.writeString(Source_Path);
        parcel.writeString(watermark_path);
        parcel.writeString(dest_path);
        parcel.writeFloat(pos_x);
        parcel.writeFloat(pos_y);
        parcel.writeFloat(width);
        parcel.writeFloat(height);
        parcel.writeFloat(rotation);
        parcel.writeFloat(rotation_y);
        parcel.writeFloat(transparency);
        parcel.writeInt(total_duration);
        parcel.writeInt(mode);
        parcel.writeInt(delay);
        parcel.writeInt(complete_time);
        parcel.writeFloat(fps);
        parcel.writeInt(diff_x);
        parcel.writeInt(diff_y);
        parcel.writeInt(anim_type);
    }

    /**
     * Sets every parcelled field in one call; the list is left null.
     */
    public VideoProperty(String source_Path, String watermark_path, String dest_path, float pos_x, float pos_y, float width, float height, float rotation, float rotation_y, float transparency, int total_duration, int mode, int delay, int complete_time, float fps, int diff_x, int diff_y, int anim_type)
    {
        Source_Path = source_Path;
        this.watermark_path = watermark_path;
        this.dest_path = dest_path;
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.rotation_y = rotation_y;
        this.rotation = rotation;
        this.transparency = transparency;
        this.total_duration = total_duration;
        this.mode = mode;
        this.delay = delay;
        this.complete_time = complete_time;
        this.fps = fps;
        this.diff_x = diff_x;
        this.diff_y = diff_y;
        this.anim_type = anim_type;
    }
    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would shift every later value,
     * for example reading a float where an int was written.
     */
    protected VideoProperty(Parcel in) {

        Source_Path = in.readString();
        watermark_path = in.readString();
        dest_path = in.readString();
        pos_x = in.readFloat();
        pos_y = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        rotation = in.readFloat();
        rotation_y = in.readFloat();
        transparency = in.readFloat();
        total_duration = in.readInt();
        mode = in.readInt();
        delay = in.readInt();
        complete_time = in.readInt();
        fps = in.readFloat();
        diff_x = in.readInt();
        diff_y = in.readInt();
        anim_type = in.readInt();
    }
}
