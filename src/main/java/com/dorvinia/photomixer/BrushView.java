/*
 * Draws a brush-size indicator over an image while drawing is enabled: two rings around the point
 * (X, Y) and a small dot at offset pixels below it. setBrushSizes converts dp values to pixels and
 * pins the indicator to the canvas centre. onCustomTouch later moves the rings to the finger
 * position minus offset, so the dot lands under the finger. Every setter calls invalidate, so the
 * next onDraw uses the new values.
 */
package com.dorvinia.photomixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BrushView extends AppCompatImageView {

    private Paint paint = new Paint();
    /**
     * Indicator centre in view pixels. While showInCenter is true, onDraw overwrites it with the
     * canvas centre on each draw.
     */
    private float X = 0, Y = 0;
    private int brushSize = 18;
    private int offset = 18;
    private int blurMaskSize = 18;
    private Context ctx;
    private boolean isDrawingEnable = false;
    private boolean showInCenter = false;

    public BrushView(Context context) {
        super(context);
    }

    public BrushView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context ctx) {
        this.ctx = ctx;
    }

    public void setBrushSizes(int brushSize, int blurMaskSize, int offset) {
        showInCenter = true;
        // The dp value is doubled and stored in pixels, and onDraw halves it again, so the input
        // acts as the ring radius in dp.
        this.brushSize = ImageUtils.dpToPx(getContext(), brushSize) * 2;
        // blurMaskSize is taken as a percentage of the pixel brush size: a 100 px brush with 20
        // gives round(2000 / 100) = 20 px.
        this.blurMaskSize = Math.round(((float)this.brushSize * blurMaskSize) / 100f);
        // The input is shifted down by 110 before conversion, so 110 gives no offset, 150 gives 40
        // dp, and values under 110 give a negative offset.
        this.offset = ImageUtils.dpToPx(getContext(), offset - 110);
        this.invalidate();
    }

    public void setBrushPosition(int x, int y) {
        this.X = x;
        this.Y = y;
        this.invalidate();
    }

    public void setDrawingEnable(boolean isDrawingEnable) {
        this.isDrawingEnable = isDrawingEnable;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDrawingEnable) {
            if (this.showInCenter) {
                X = canvas.getWidth() / 2;
                Y = canvas.getHeight() / 2;
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(ImageUtils.dpToPx(getContext(), 2));
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(Color.GREEN);
            // Outer ring radius is half the brush plus three quarters of the blur, in integer
            // math: a 100 px brush with a 20 px blur gives 50 + 15 = 65.
            canvas.drawCircle(X, Y, (brushSize / 2) + ((blurMaskSize * 3) / 4), paint);

            paint.setColor(Color.RED);
            // Inner ring uses the same terms subtracted, 50 - 15 = 35 in the example above, so the
            // band between the two rings shows the blur width.
            canvas.drawCircle(X, Y, (brushSize / 2) - ((blurMaskSize * 3) / 4), paint);

            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(ImageUtils.dpToPx(getContext(), 7));
            // The dot sits offset pixels below the ring centre, which onCustomTouch sets offset
            // pixels above the touch, so the dot marks the finger itself.
            canvas.drawCircle(X, Y + offset, ImageUtils.dpToPx(getContext(), 7) / 2, paint);

        }
    }

    /**
     * Raw screen coordinates minus the view's screen position give view-local ones: a raw touch at
     * (500, 900) on a view placed at (0, 200) becomes (500, 700), then Y is reduced by offset.
     */
    public void onCustomTouch(View view, MotionEvent motionEvent) {
        showInCenter = false;
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        this.X = rawX - x;
        this.Y = rawY - y;
        this.Y -= offset;
        this.invalidate();
    }
}
