// Stand-in for GPUImage's sharpen filter, on the CPU: a 3x3 kernel with 1 + 4 * sharpness at the
// centre and -sharpness at its four neighbours; 0.0 leaves the image as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Each colour channel becomes centre * (1 + 4s) - s * (sum of four neighbours), clamped to 0..255,
 * with edge pixels repeating; s = 0.5, centre 100, neighbours 320 gives 140.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness = 0.0f;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        if (sharpness == 0.0f)
            return result;
        int w = result.getWidth(), h = result.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        result.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int l = in[y * w + Math.max(x - 1, 0)], r = in[y * w + Math.min(x + 1, w - 1)];
                int t = in[Math.max(y - 1, 0) * w + x], b = in[Math.min(y + 1, h - 1) * w + x];
                out[y * w + x] = Color.argb(Color.alpha(c),
                        sharpen(Color.red(c), Color.red(l) + Color.red(r) + Color.red(t) + Color.red(b)),
                        sharpen(Color.green(c), Color.green(l) + Color.green(r) + Color.green(t) + Color.green(b)),
                        sharpen(Color.blue(c), Color.blue(l) + Color.blue(r) + Color.blue(t) + Color.blue(b)));
            }
        }
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private int sharpen(int centre, int neighbours) {
        int value = Math.round(centre * (1 + 4 * sharpness) - neighbours * sharpness);
        return Math.max(0, Math.min(255, value));
    }
}
