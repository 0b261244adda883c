package com.dorvinia.photomixer;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtils {

    /** dp times the display density, rounded: at 2 px per dp, 25 gives 50. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap, up or down, to fit inside maxWidth by maxHeight with its aspect ratio
     * kept. For example, 400 x 200 into 100 x 100 gives 100 x 50.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // dimens[0] is the new width and dimens[1] the height. filter true smooths the scaled
        // pixels, and a new bitmap is returned.
        int[] dimens = JniUtils.getResizeDimensJni(maxWidth, maxHeight, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, dimens[0], dimens[1], true);
    }
}
