/*
 * Creates one of four GPUImage adjustment filters from an enum value. FilterAdjuster then drives
 * that filter's single setting from a 0..100 bar value.
 */
package com.dorvinia.photomixer;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class GPUImageFilterTools {

    public enum FilterType {
        CONTRAST, BRIGHTNESS, SATURATION, SHARPEN
    }

    /**
     * Each call returns a new filter with the library's default setting.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            default:
                throw new IllegalStateException("No filter of type " + type);
        }
    }

    /**
     * Maps a bar's 0..100 onto the filter's range, so that 50 gives the value that leaves the
     * image unchanged.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            // The branch is chosen by the filter's runtime class, and a filter of any other class
            // is left as it is.
            if (filter instanceof GPUImageContrastFilter)
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            else if (filter instanceof GPUImageBrightnessFilter)
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            else if (filter instanceof GPUImageSaturationFilter)
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            else if (filter instanceof GPUImageSharpenFilter)
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
        }

        private float range(int percentage, float start, float end) {
            // A linear map. For contrast 0..2, 25 gives 2 * 25 / 100 + 0 = 0.5. For brightness
            // -1..1, 50 gives 0, and for sharpness -4..4, 100 gives 4.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
