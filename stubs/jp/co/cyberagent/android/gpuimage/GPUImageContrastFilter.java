// Stand-in for GPUImage's contrast filter, on the CPU: each channel becomes
// (c - 0.5) * contrast + 0.5; 1.0 leaves the image as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1.0f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return channelMatrix(contrast, 127.5f * (1 - contrast));
    }
}
