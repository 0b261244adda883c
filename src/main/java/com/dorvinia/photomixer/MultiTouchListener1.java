package com.dorvinia.photomixer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Moves a layer with one finger, and scales and turns it about its centre with two. Touching a
 * layer selects it in MainActivity.
 */
public class MultiTouchListener1 implements View.OnTouchListener {
    private float lastRawX, lastRawY;
    private float startSpread, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Selects only when the layer sits in MainActivity, and v must be a
                // RelativeLayout.
                if (v.getContext() instanceof MainActivity)
                    ((MainActivity) v.getContext()).selectLayer((RelativeLayout) v);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Start values are taken only when the second finger lands, so a third finger does
                // not reset them.
                if (event.getPointerCount() == 2) {
                    float[] points = inParent(v, event);
                    startSpread = spread(points);
                    startAngle = angle(points);
                    startScale = v.getScaleX();
                    startRotation = v.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While two or more fingers are down, only scale and rotation change and the
                // position stays.
                if (event.getPointerCount() >= 2) {
                    float[] points = inParent(v, event);
                    // A spread of 0 means both fingers started on one spot, so scaling is skipped.
                    if (startSpread > 0) {
                        float scale = startScale * spread(points) / startSpread;
                        // Relative to the scale when the second finger landed: 1.2 with fingers
                        // going from 100 to 150 px apart gives 1.8. The layer's DrawingView is
                        // given the new scale too.
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                        ((DrawingView) ((RelativeLayout) v).getChildAt(0)).updateOnScale(scale);
                    }
                    v.setRotation(startRotation + angle(points) - startAngle);
                } else {
                    // Raw screen changes, because getX() is in the layer's own scaled and turned
                    // coordinates.
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastRawX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastRawY);
                }
                // Updated in two-finger moves as well, so dropping back to one finger carries on
                // from the current place.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down moves the layer from where it is now, without a jump. getRawX()
                // is the first pointer's, so when that one is lifted the second one's place is taken.
                float[] fingers = inParent(v, event);
                // Index into fingers: 2 is the second pointer's x and y, 0 the first's.
                int kept = event.getActionIndex() == 0 ? 2 : 0;
                lastRawX = event.getRawX() + fingers[kept] - fingers[0];
                lastRawY = event.getRawY() + fingers[kept + 1] - fingers[1];
                break;
        }
        return true;
    }

    /**
     * The first two pointers in the parent's coordinates, which do not change with the layer's own
     * scale and rotation.
     */
    private float[] inParent(View v, MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        // The matrix applies the layer's scale, rotation and translation but not its left and top;
        // spread and angle do not depend on them.
        v.getMatrix().mapPoints(points);
        return points;
    }

    private float spread(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
