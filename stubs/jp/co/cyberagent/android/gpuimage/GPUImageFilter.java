// Stand-in for GPUImage's OpenGL ES filter (Robolectric has no GPU): filters run on the CPU.
// This base filter leaves the image as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {

    /** Returns the filtered image as a new bitmap. */
    public Bitmap apply(Bitmap source) {
        ColorMatrix matrix = getColorMatrix();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (matrix != null)
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** The colour change of this filter, or null for none. */
    protected ColorMatrix getColorMatrix() {
        return null;
    }

    /** Each colour channel c (0..255) becomes c * scale + offset. */
    static ColorMatrix channelMatrix(float scale, float offset) {
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }
}
