/*
 * An ImageView that erases parts of a picture along finger strokes and keeps an undo/redo history
 * of those strokes. setBitmap keeps an untouched copy as orgBit and sizes canvasPixels, and
 * setImageBitmap copies the image into a mutable canvasBitmap that is what gets shown. onTouch
 * builds one Path per gesture; onDraw either draws the live path over the pixel snapshot or, when
 * no stroke is live, rebuilds the image from orgBit by replaying the recorded strokes up to
 * curIndx. Strokes are drawn in a fully transparent colour in MULTIPLY mode, which clears the
 * pixels they cover. Brush width, blur and offset come from dp values and are divided by the
 * current zoom scale.
 */
package com.dorvinia.photomixer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class DrawingView extends ImageView implements View.OnTouchListener {

    /**
     * Last touch point after the vertical offset and the parent's rotation have been removed.
     */
    float X = 0, Y = 0;
    private boolean isSelected = false;
    /**
     * While true, onDraw draws the live drawPath over canvasPixels; while false, it rebuilds the
     * image from orgBit and the stroke history.
     */
    private boolean isTouched = false;
    /**
     * These three lists run in parallel: index i in each holds one stroke's path, width and blur
     * radius. curIndx is the last applied stroke, and -1 means none; entries above it can be
     * redone until the next stroke drops them.
     */
    private ArrayList<Path> changesIndx = new ArrayList<>();
    private ArrayList<Integer> brushIndx = new ArrayList<>();
    private ArrayList<Integer> blurMaskSizeIndx = new ArrayList<>();
    private int curIndx = -1;

    Bitmap canvasBitmap;
    Canvas drawCanvas;
    private Bitmap orgBit;
    Context ctx;
    /**
     * These are pixel values already divided by scale; the fields ending in 1 keep the raw values
     * given to setBrushSizes, so sizes can be recomputed.
     */
    public int brushSize = 18, offset = 18, blurMaskSize = 18;
    public int brushSize1 = 18, offset1 = 18, blurMaskSize1 = 18;
    private float scale = 1;
    Paint paint = new Paint();
    Path drawPath = new Path();
    Path tPath = new Path();
    /**
     * Pixel buffer sized to the bitmap passed to setBitmap. Every later getPixels/setPixels
     * assumes canvasBitmap has those same dimensions.
     */
    private int[] canvasPixels = null;
    public boolean drawCircles = false;
    public boolean storePixels = false;
    private BrushView brushView = null;

    public DrawingView(Context context) {
        super(context);
        initPaint(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context con) {
        this.ctx = con;
        // setup paint
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint.setAlpha(0);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setAntiAlias(true);
        // The width set here uses the starting value 18; ACTION_DOWN and onDraw set the width from
        // brushSize again before anything is drawn.
        paint.setStrokeWidth(this.dpToPx(getContext(), brushSize));
        // Default brush is 15 dp doubled, e.g. 120 px at density 4, with a blur of half that, 60
        // px.
        brushSize = ImageUtils.dpToPx(getContext(), 15) * 2;
        blurMaskSize = Math.round((float) (brushSize * 50) / 100);
        offset = ImageUtils.dpToPx(getContext(), 0);
    }

    public void setBrushSizes(int mBrushSize, int mBlurMaskSize, int mOffset) {
        brushSize1 = mBrushSize;
        blurMaskSize1 = mBlurMaskSize;
        // The offset is kept with 110 subtracted and getOffset1 adds it back, so an input of 110
        // means no vertical shift.
        offset1 = mOffset - 110;
        if (brushView != null)
            brushView.setBrushSizes(mBrushSize, mBlurMaskSize, mOffset);
        // Blur is taken as a percentage of the unscaled width, then all three values are divided
        // by scale. Example: brushSize1 20, blur 50, density 3, scale 2 gives 120 px, blur 60,
        // then 60 and 30.
        brushSize = ImageUtils.dpToPx(getContext(), brushSize1) * 2;
        blurMaskSize = Math.round((float) (brushSize * blurMaskSize1) / 100);
        offset = ImageUtils.dpToPx(getContext(), offset1);
        brushSize = (int) (brushSize / scale);
        blurMaskSize = (int) (blurMaskSize / scale);
        offset = (int) (offset / scale);
        // Integer division can reach 0 at high zoom, and a BlurMaskFilter radius must be greater
        // than 0.
        if (blurMaskSize <= 0)
            blurMaskSize = 1;
    }

    /**
     * The sizes are rebuilt from the raw "1" values on every call, so repeated zoom changes do not
     * compound the division.
     */
    public void updateOnScale(float mScale) {
        scale = mScale;
        brushSize = ImageUtils.dpToPx(getContext(), brushSize1) * 2;
        blurMaskSize = Math.round((float) (brushSize * blurMaskSize1) / 100);
        offset = ImageUtils.dpToPx(getContext(), offset1);
        brushSize = (int) (brushSize / scale);
        blurMaskSize = (int) (blurMaskSize / scale);
        offset = (int) (offset / scale);
        if (blurMaskSize <= 0)
            blurMaskSize = 1;
    }

    public void setBrushView(BrushView brushView) {
        this.brushView = brushView;
    }

    public int getBrushSize1() {
        return brushSize1;
    }

    public int getOffset1() {
        return offset1 + 110;
    }

    public int getBlurMaskSize1() {
        return blurMaskSize1;
    }

    /**
     * orgBit is a mutable ARGB_8888 copy that every replay starts from. setBitmap must run before
     * setImageBitmap, because that method reads into canvasPixels, which is sized here.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return;
        try {
            this.orgBit = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.canvasPixels = new int[orgBit.getWidth() * orgBit.getHeight()];
            this.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return;
        try {
            // Drawing into a new bitmap that this view owns means erasing never changes the
            // caller's bitmap. Errors, including running out of memory, are only printed.
            this.canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.drawCanvas = new Canvas();
            this.drawCanvas.setBitmap(this.canvasBitmap);
            this.drawCanvas.drawBitmap(bitmap, 0, 0, null);
            super.setImageBitmap(this.canvasBitmap);
            bitmap.getPixels(this.canvasPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (this.drawCanvas != null) {

                // Each frame restores the pre-stroke snapshot and then draws the whole path once,
                // so the blurred stroke is not stacked on top of its earlier frames.
                if (this.isTouched) {
                    //set pixels
                    this.canvasBitmap.setPixels(this.canvasPixels, 0, this.canvasBitmap.getWidth(), 0, 0, this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight());

                    this.paint.setStrokeWidth(brushSize);
                    this.paint.setMaskFilter(new BlurMaskFilter(blurMaskSize, BlurMaskFilter.Blur.NORMAL));
                    this.drawCanvas.drawPath(this.drawPath, this.paint);
                    // Set on ACTION_UP: the finished stroke is saved into canvasPixels and
                    // isTouched is cleared, so later frames take the replay branch, which gives
                    // the same picture because the stroke is already recorded.
                    if (this.storePixels) {
                        this.storePixels = false;
                        this.isTouched = false;
                        this.canvasBitmap.getPixels(this.canvasPixels, 0, this.canvasBitmap.getWidth(), 0, 0, this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight());
                    }
                } else {
                    // set originalBitmap pixels
                    this.orgBit.getPixels(this.canvasPixels, 0, this.canvasBitmap.getWidth(), 0, 0, this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight());
                    this.canvasBitmap.setPixels(this.canvasPixels, 0, this.canvasBitmap.getWidth(), 0, 0, this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight());

                    if (curIndx >= 0) {
                        for (int count = 0; count <= this.curIndx; count++) {
                            this.tPath = new Path(this.changesIndx.get(count));
                            this.paint.setStrokeWidth(this.brushIndx.get(count));
                            this.paint.setMaskFilter(new BlurMaskFilter(this.blurMaskSizeIndx.get(count), BlurMaskFilter.Blur.NORMAL));
                            this.drawCanvas.drawPath(this.tPath, this.paint);
                            this.tPath.reset();
                        }
                        // Saves the replayed result so the next live stroke starts from it.
                        this.canvasBitmap.getPixels(this.canvasPixels, 0, this.canvasBitmap.getWidth(), 0, 0, this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight());
                    }
                }
            }

            if (this.drawCircles) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.X = event.getX();
        // The drawn point sits offset pixels above the finger. The parent's rotation is then
        // undone around (X, raw Y); e.g. if the parent is rotated 90 degrees, the point is turned
        // by -90.
        this.Y = event.getY() - this.offset;

        Matrix matrix = new Matrix();
        float rotation = ((RelativeLayout) v.getParent()).getRotation();
        matrix.postRotate(-rotation, this.X, event.getY());
        float[] rotatedPoint = {this.X, this.Y};
        matrix.mapPoints(rotatedPoint);
        this.X = rotatedPoint[0];
        this.Y = rotatedPoint[1];

        // Actions other than down, move and up, including ACTION_CANCEL, return false and record
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MainActivity.clear_rel.setVisibility(GONE);
                if (this.brushView != null) {
                    this.brushView.onCustomTouch(v, event);
                    this.brushView.setDrawingEnable(true);
                }
                this.drawCircles = true;
                this.isTouched = true;
                this.paint.setStrokeWidth(brushSize);
                this.tPath = new Path();
                this.drawPath = new Path();
                this.tPath.moveTo(this.X, this.Y);
                this.drawPath.moveTo(this.X, this.Y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.brushView != null)
                    this.brushView.onCustomTouch(v, event);
                this.drawPath.lineTo(this.X, this.Y);
                this.tPath.lineTo(this.X, this.Y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                MainActivity.clear_rel.setVisibility(VISIBLE);
                if (this.brushView != null) {
                    this.brushView.setDrawingEnable(false);
                }
                this.drawPath.lineTo(this.X, this.Y);
                this.tPath.lineTo(this.X, this.Y);
                this.isTouched = true;
                this.drawCircles = false;
                this.storePixels = true;
                invalidate();
                // The stroke is inserted just after the current one, curIndx moves onto it, and
                // clearNextChanges drops everything after it. Example: 5 strokes with curIndx 2
                // after two undos; the new stroke goes to index 3, and the old strokes pushed to 4
                // and 5 are removed.
                changesIndx.add(curIndx + 1, new Path(this.tPath));
                brushIndx.add(curIndx + 1, brushSize);
                blurMaskSizeIndx.add(curIndx + 1, blurMaskSize);
                this.tPath.reset();
                this.curIndx++;
                clearNextChanges();
                MainActivity.continueTut1();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Removes the entry at curIndx+1 again and again, reading the size each pass, until no entries
     * remain after curIndx.
     */
    private void clearNextChanges() {
        int size = this.changesIndx.size();
        Log.i("testings", " Curindx " + this.curIndx + " Size " + size);
        for (int indx = (this.curIndx + 1); size > indx; size = this.changesIndx.size()) {
            Log.i("testings", " indx " + indx);
            this.changesIndx.remove(indx);
            this.brushIndx.remove(indx);
            this.blurMaskSizeIndx.remove(indx);
        }
    }

    public boolean isTouchEnable() {
        return this.isSelected;
    }

    /**
     * Adds or removes this view as its own touch listener, so drawing only happens while it is
     * selected.
     */
    public void enableTouchClear(boolean isSelected) {
        this.isSelected = isSelected;
        if (this.isSelected)
            this.setOnTouchListener(this);
        else
            this.setOnTouchListener(null);
    }

    /**
     * Resets the shown image and canvasPixels to orgBit (even when there is nothing to undo), then
     * steps curIndx back. The next onDraw, with isTouched false, replays the remaining strokes.
     */
    public void undoChange() {
        this.setImageBitmap(this.orgBit);
        Log.i("testings", " Curindx " + this.curIndx);
        if (this.curIndx < 0)
            return;
        this.curIndx--;
        if (this.canvasBitmap != null) {
            this.canvasBitmap.getPixels(this.canvasPixels, 0, this.canvasBitmap.getWidth(), 0, 0, this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight());
        }
        Log.i("testings", " Curindx " + this.curIndx );
    }

    /**
     * Redo is only possible while undone strokes remain above curIndx; a new stroke deletes them.
     */
    public void redoChange() {
        Log.i("testings", ((this.curIndx + 1) >= this.changesIndx.size()) + " Curindx " + this.curIndx + " " + this.changesIndx.size());
        if ((this.curIndx + 1) >= this.changesIndx.size())
            return;
        this.setImageBitmap(this.orgBit);
        Log.i("testings", " Empty " + this.changesIndx.get(this.curIndx + 1).isEmpty());
        this.curIndx++;
        if (this.canvasBitmap != null) {
            this.canvasBitmap.getPixels(this.canvasPixels, 0, this.canvasBitmap.getWidth(), 0, 0, this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight());
        }
    }

    /**
     * Uses the system display density and ignores con; the result is cut down to an int, e.g. 15
     * dp at density 2.625 gives 39.
     */
    public int dpToPx(Context con, int dp) {
        Resources system = Resources.getSystem();
        return (int) (dp * system.getDisplayMetrics().density);
    }
}
