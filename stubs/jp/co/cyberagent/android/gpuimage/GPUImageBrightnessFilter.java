// Stand-in for GPUImage's brightness filter, on the CPU: adds brightness (-1.0..1.0) to each
// channel; 0.0 leaves the image as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0.0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return channelMatrix(1, 255f * brightness);
    }
}
