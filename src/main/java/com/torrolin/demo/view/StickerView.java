/*
 * A GIF sticker that can be dragged, turned and resized, built in code from five children.
 * Dragging the body moves the view by raw screen deltas. The rotate handle turns it by the change
 * in the finger's angle about its centre. The scale handle resizes it by the change in the
 * finger's distance from that centre while the centre stays still. Each step writes the new
 * position, size or angle into the StickerInfo and reports to the StickerListener, which must be
 * set before setComponentInfo and before any touch. After each drag step the view also reports
 * whether its centre lines up with the layer's centre.
 */
package com.torrolin.demo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrolin.animatedstickeronvideo.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * One GIF sticker that the user drags, turns and resizes. The image sits inside 25 dp of border
 * padding on each side; the padding holds the border and the delete (top left), rotate (top right)
 * and scale (bottom right) handles. Children: 0 image, 1 border, 2 delete, 3 rotate, 4 scale.
 */
public class StickerView extends RelativeLayout {

    /**
     * Callbacks for every phase of a drag, turn and resize, for deletion, and for centre alignment
     * during drags; decryptResource supplies the GIF's bytes for an image path.
     */
    public interface StickerListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onDelete();

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onCenterX(View view);

        void onCenterY(View view);

        void onCenterXY(View view);

        void onOtherXY(View view);

        byte[] decryptResource(Context context, String resourceName);
    }

    /** How far, in pixels, the sticker's centre may be from the layout's centre and still count as centred. */
    private static final int CENTER_SLOP = 5;

    /**
     * 25 dp in pixels, which is 75 px at density 3.0; each handle is a square of this size, and
     * the image and border are inset by it.
     */
    private final int padding;
    private final GifImageView imageView;
    private final View border;
    private final ImageView deleteHandle, rotateHandle, scaleHandle;
    private StickerListener listener;
    private StickerInfo info;
    private int layoutWidth, layoutHeight;
    private boolean borderVisible = true, controlsVisible = true;
    // Touch state: last raw point while dragging; start angle, rotation, distance and size while
    // turning or scaling.
    private float lastRawX, lastRawY, startAngle, startRotation, startDistance;
    private int startWidth, startHeight;

    public StickerView(Context context) {
        super(context);
        padding = Math.round(25 * getResources().getDisplayMetrics().density);

        imageView = new GifImageView(context);
        // Children are added in a fixed order, so their indices stay 0 to 4 as the class comment
        // lists; the border comes after the image and so draws over it.
        addView(imageView, insideBorder());

        border = new View(context);
        GradientDrawable outline = new GradientDrawable();
        outline.setColor(Color.TRANSPARENT);
        // The stroke is one twelfth of the padding and at least 1 px: a 75 px padding gives a 6 px
        // stroke.
        outline.setStroke(Math.max(1, padding / 12), Color.WHITE);
        border.setBackground(outline);
        addView(border, insideBorder());

        deleteHandle = addHandle(R.drawable.sticker_delete, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        rotateHandle = addHandle(R.drawable.sticker_rotate, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        scaleHandle = addHandle(R.drawable.sticker_scale, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);

        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
                // The view leaves its parent before the listener hears of the deletion.
                listener.onDelete();
            }
        });
        rotateHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return rotate(event);
            }
        });
        scaleHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scale(event);
            }
        });
    }

    /**
     * Each call makes its own params, which fill the view minus the padding on every side.
     */
    private LayoutParams insideBorder() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(padding, padding, padding, padding);
        return params;
    }

    private ImageView addHandle(int drawable, int horizontalRule, int verticalRule) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        // The handle is padding by padding and is pinned to one corner by the two rules, so it
        // fills that corner square outside the inset image.
        LayoutParams params = new LayoutParams(padding, padding);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(handle, params);
        return handle;
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /** Places and sizes the view from the info and shows the GIF its image path names. */
    public void setComponentInfo(StickerInfo info) {
        this.info = info;
        setLayoutParams(new LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getX());
        setY(info.getY());
        setRotation(info.getRotation());
        try {
            // The listener's decryptResource turns the image path into GIF bytes. An IOException
            // from GifDrawable only prints a stack trace and leaves the image unchanged; the alpha
            // is still applied.
            imageView.setImageDrawable(new GifDrawable(listener.decryptResource(getContext(), info.getImagePath())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Alpha from 0 to 100 maps to 0.0 to 1.0, so 50 gives 0.5.
        imageView.setAlpha(info.getAlpha() / 100f);
    }

    public StickerInfo getComponentInfo() {
        return info;
    }

    /** The size of the layer the sticker moves in, whose centre the moves are checked against. */
    public void setLayoutSize(int width, int height) {
        // Until this is called, both sizes are 0 and the centre tests compare against the point
        // 0,0.
        layoutWidth = width;
        layoutHeight = height;
    }

    /** Shows or hides the border, and the handles with it. */
    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        border.setVisibility(visible ? VISIBLE : GONE);
        showHandles();
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    /** Shows or hides the handles; they show only while the border shows too. */
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        showHandles();
    }

    private void showHandles() {
        // Handles show only when both flags are true, so hiding the border hides them too, and
        // showing the border again brings them back only if the controls are still on.
        int visibility = borderVisible && controlsVisible ? VISIBLE : GONE;
        deleteHandle.setVisibility(visibility);
        rotateHandle.setVisibility(visibility);
        scaleHandle.setVisibility(visibility);
    }

    /** Sets the image's opacity from a 0 to 100 progress, kept in the info's alpha. */
    public void setAlphaProg(int progress) {
        imageView.setAlpha(progress / 100f);
        // The info must already be set, because the progress is written back into it.
        info.setAlpha(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because the view moves under the finger; view-local
        // coordinates would shift with each setX and setY.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                listener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a last raw x of 400 and a new raw x of 412 move the view 12 px right;
                // the new point then becomes the base for the next step.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                info.setX(getX());
                info.setY(getY());
                listener.onTouchMove(this);
                reportCentre();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onTouchUp(this);
                break;
        }
        // Returning true for every action keeps the move and up events coming to this view.
        return true;
    }

    private void reportCentre() {
        float[] centre = centre();
        // Example: with a 1080 px wide layer the target is 540; a centre at 543 is within 5 px and
        // counts as centred, while 546 does not. Exactly one of the four callbacks fires per drag
        // step.
        boolean centreX = Math.abs(centre[0] - layoutWidth / 2f) <= CENTER_SLOP;
        boolean centreY = Math.abs(centre[1] - layoutHeight / 2f) <= CENTER_SLOP;
        if (centreX && centreY)
            listener.onCenterXY(this);
        else if (centreX)
            listener.onCenterX(this);
        else if (centreY)
            listener.onCenterY(this);
        else
            listener.onOtherXY(this);
    }

    /**
     * The view's centre in its parent, from the size it is laid out at (a resize shows in the
     * layout params before the next layout pass). Rotation turns about this point.
     */
    private float[] centre() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return new float[]{getX() + params.width / 2f, getY() + params.height / 2f};
    }

    /**
     * Raw touch points are screen coordinates, so the centre is shifted by the parent's screen
     * origin before any comparison.
     */
    private float[] centreOnScreen() {
        int[] parentOrigin = new int[2];
        ((View) getParent()).getLocationOnScreen(parentOrigin);
        float[] centre = centre();
        return new float[]{parentOrigin[0] + centre[0], parentOrigin[1] + centre[1]};
    }

    private boolean rotate(MotionEvent event) {
        float[] centre = centreOnScreen();
        // atan2 of the finger's offset from the centre gives an angle in degrees from -180 to 180;
        // screen y grows downward, so the angle grows clockwise, as View rotation does.
        float angle = (float) Math.toDegrees(Math.atan2(event.getRawY() - centre[1], event.getRawX() - centre[0]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAngle = angle;
                startRotation = getRotation();
                listener.onRotateDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // The new rotation is the start rotation plus how far the finger has turned: a
                // start angle of 30, a start rotation of 10 and a finger now at 75 give 55.
                // Crossing the ±180 line shifts the result by 360, which looks the same.
                setRotation(startRotation + angle - startAngle);
                info.setRotation(getRotation());
                listener.onRotateMove(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onRotateUp(this);
                break;
        }
        return true;
    }

    private boolean scale(MotionEvent event) {
        float[] centre = centreOnScreen();
        float distance = (float) Math.hypot(event.getRawX() - centre[0], event.getRawY() - centre[1]);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The size and distance at touch down are the base for every later factor, so the
                // resize does not compound across moves.
                startDistance = distance;
                startWidth = getLayoutParams().width;
                startHeight = getLayoutParams().height;
                listener.onScaleDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Both sides grow by the same factor about the fixed centre; the image area is
                // kept at least as large as one padding.
                float factor = startDistance > 0 ? distance / startDistance : 1;
                // Example: a start distance of 200 and a finger now 300 away give a factor of 1.5,
                // so a 400 by 300 view becomes 600 by 450. A start distance of 0 gives factor 1
                // instead of a division by zero.
                int width = Math.round(startWidth * factor);
                int height = Math.round(startHeight * factor);
                // With a 75 px padding, no side may go below 225 px; a step that would shrink past
                // that leaves the size as it was.
                if (width >= 3 * padding && height >= 3 * padding) {
                    // The centre is read before the params change, because centre() takes the size
                    // from the params.
                    float[] fixedCentre = centre();
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = width;
                    params.height = height;
                    setLayoutParams(params);
                    setX(fixedCentre[0] - width / 2f);
                    setY(fixedCentre[1] - height / 2f);
                    info.setWidth(width);
                    info.setHeight(height);
                    info.setX(getX());
                    info.setY(getY());
                }
                // Reported on every move, including steps where the size was refused.
                listener.onScaleMove(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onScaleUp(this);
                break;
        }
        return true;
    }
}
