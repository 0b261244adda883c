/*
 * Builds a sticker from three children: a fitted image, a delete handle and a resize-and-turn
 * handle. Dragging the body in onTouchEvent moves the view by raw screen deltas.
 * ScaleTouchListener on the bottom-right handle resizes and turns it about the centre it records
 * on finger down. The delete handle removes the view from its parent. Both touch paths report down
 * and up to one TouchEventListener, which may be null, so every call is guarded.
 */
package com.dorvinia.demo.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvinia.photomixer.ImageUtils;
import com.dorvinia.photomixer.R;

/**
 * A sticker in a RelativeLayout. Dragging its body moves it; while selected it shows a border, a
 * delete handle at the top left and a resize-and-turn handle at the bottom right.
 */
public class ResizableStickerView extends RelativeLayout {

    /**
     * This class calls onTouchDown and onTouchUp from both the body drag and the handle, and calls
     * onDelete after removal; it does not call onEdit.
     */
    public interface TouchEventListener {
        void onTouchDown(View view);

        void onTouchUp(View view);

        void onEdit(View view, String message);

        void onDelete();
    }

    private final ImageView image, delete, scale;
    private TouchEventListener listener;
    /**
     * Starts at 100, fully opaque, and changes only through setAlphaProg.
     */
    private int alphaProg = 100;
    /**
     * Raw screen position of the previous body event, used to turn each move into a delta.
     */
    private float lastRawX, lastRawY;

    public ResizableStickerView(Context context) {
        super(context);
        int handle = ImageUtils.dpToPx(context, 24);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Insetting the image by half a handle on each side puts each corner handle's centre on
        // the image's corner, so the handles sit half over the border.
        imageParams.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(image, imageParams);

        delete = addHandle(R.drawable.sticker_delete, handle, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        delete.setOnClickListener(new OnClickListener() {
            // The view leaves its parent before the listener hears of it, so onDelete runs with
            // the sticker already gone from the layout.
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ResizableStickerView.this);
                if (listener != null)
                    listener.onDelete();
            }
        });

        scale = addHandle(R.drawable.sticker_resize, handle, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);
        scale.setOnTouchListener(new ScaleTouchListener());
    }

    /**
     * The two rules pin the handle to one horizontal and one vertical edge of this layout, which
     * picks its corner.
     */
    private ImageView addHandle(int resId, int size, int horizontalRule, int verticalRule) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(resId);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(view, params);
        return view;
    }

    public void setComponentInfo(ComponentInfo componentInfo) {
        image.setImageResource(componentInfo.getRES_ID());
        // New params replace any earlier ones, and the size is taken in px.
        setLayoutParams(new LayoutParams(componentInfo.getWIDTH(), componentInfo.getHEIGHT()));
        setX(componentInfo.getPOS_X());
        setY(componentInfo.getPOS_Y());
        setRotation(componentInfo.getROTATION());
        setBorderVisibility(true);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        // Resource id 0 clears the background, which hides the border.
        image.setBackgroundResource(visible ? R.drawable.sticker_border : 0);
        delete.setVisibility(visible ? VISIBLE : GONE);
        scale.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Opacity in percent, 0..100. */
    public void setAlphaProg(int alphaProg) {
        this.alphaProg = alphaProg;
        // Only the image fades; the handles keep full opacity. For example, 40 gives 0.4.
        image.setAlpha(alphaProg / 100f);
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null)
                    listener.onTouchDown(this);
                setBorderVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view moves under the finger, so view-local
                // coordinates would shift with it.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onTouchUp(this);
                break;
        }
        // Updated after every event, including the down, so the first move is measured from the
        // touch-down point.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        // Returning true claims the whole gesture, so this view keeps getting the move and up
        // events.
        return true;
    }

    /** Scales the sticker by the finger's distance from its centre and turns it by the finger's angle. */
    private class ScaleTouchListener implements OnTouchListener {
        /**
         * Everything here is captured on the down, so each move is measured from the gesture's
         * start, not from the last move.
         */
        private float centreX, centreY, startDistance, startAngle, startRotation;
        private int startWidth, startHeight;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    int[] parent = parentOnScreen();
                    // Centre in screen coordinates: with the parent at (0, 100), x 50, y 20 and
                    // size 200 by 100, the centre is (150, 170).
                    centreX = parent[0] + getX() + getWidth() / 2f;
                    centreY = parent[1] + getY() + getHeight() / 2f;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startRotation = getRotation();
                    startWidth = getWidth();
                    startHeight = getHeight();
                    if (listener != null)
                        listener.onTouchDown(ResizableStickerView.this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A finger that went down exactly on the centre gives zero, and the move is
                    // skipped instead of dividing by it.
                    if (startDistance == 0)
                        break;
                    // With a start distance of 100 and 150 now, the factor is 1.5, so 200 by 100
                    // becomes 300 by 150.
                    float factor = distance(event) / startDistance;
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = Math.round(startWidth * factor);
                    params.height = Math.round(startHeight * factor);
                    setLayoutParams(params);
                    // Keeps the centre where it was.
                    int[] parentLocation = parentOnScreen();
                    // With centreX 150, the parent at 0 and a new width of 300, x becomes 0, so
                    // the view grows evenly on both sides.
                    setX(centreX - parentLocation[0] - params.width / 2f);
                    setY(centreY - parentLocation[1] - params.height / 2f);
                    // Turns by the angle the finger has swept around the centre since the down,
                    // added to the rotation it had then.
                    setRotation(startRotation + angle(event) - startAngle);
                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null)
                        listener.onTouchUp(ResizableStickerView.this);
                    break;
            }
            return true;
        }

        private int[] parentOnScreen() {
            int[] location = new int[2];
            ((View) getParent()).getLocationOnScreen(location);
            return location;
        }

        private float distance(MotionEvent event) {
            return (float) Math.hypot(event.getRawX() - centreX, event.getRawY() - centreY);
        }

        private float angle(MotionEvent event) {
            // Screen y grows downward, so a positive angle is clockwise, the same way setRotation
            // turns.
            return (float) Math.toDegrees(Math.atan2(event.getRawY() - centreY, event.getRawX() - centreX));
        }
    }
}
