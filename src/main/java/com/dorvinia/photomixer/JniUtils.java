/*
 * Thin wrappers around the native imageprocess library, plus a rectangle hit test done in Java.
 */
package com.dorvinia.photomixer;

import android.graphics.Rect;

public class JniUtils {

    // Loads the native image processing library.
    static {
        System.loadLibrary("imageprocess");
    }

    /**
     * Gives 1 or 0; Rect.contains counts points on the left and top edges but not on the right or
     * bottom edges.
     */
    public int isRectContainsPoint(int l, int t, int r, int b, int x, int y){
        Rect r1 = new Rect(l, t, r, b);
        return r1.contains(x, y) ? 1 : 0;
    }

    public static String stringFromJni() {
        return stringFromJNI();
    }

    public static int[] getResizeDimensJni(int width, int height, int srcWid, int srcHei) {
        // The int sizes are widened to float for the native call.
        return getResizeDimensJNI(width, height, srcWid, srcHei);
    }
    private static native String stringFromJNI();

    private static native int[] getResizeDimensJNI(float width, float height, float srcWidth, float srcHeight);

}
