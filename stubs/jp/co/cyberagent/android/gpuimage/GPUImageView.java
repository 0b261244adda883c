// Stand-in for GPUImage's OpenGL ES view (Robolectric has no GPU): it shows its image with the
// filter applied on the CPU, and capture() returns that filtered image.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();
    private float ratio = 0.0f;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /** Keeps width / height at this ratio when measured. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio == 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height == 0 || width / ratio <= height)
            height = Math.round(width / ratio);
        else
            width = Math.round(height * ratio);
        setMeasuredDimension(width, height);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        // Unlike GPUImageView, this does not re-render; call requestRender().
        this.filter = filter;
    }

    public void requestRender() {
        if (image != null)
            setImageBitmap(filter.apply(image));
    }

    public Bitmap capture() throws InterruptedException {
        // Unlike GPUImageView, this may be called on the UI thread.
        return filter.apply(image);
    }
}
