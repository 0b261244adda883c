/*
 * Robolectric tests for CropActivity1, CBSSActivity and ImageUtils.resizeBitmap. The crop tests
 * pass the path of a 40 x 20 PNG, red on the left and blue on the right, as the "uri" extra, check
 * the flips by sampling pixels, and read the result from the static CropActivity1.bitmap. The
 * adjust tests put a 20 x 20 bitmap in PHOTO into PhotoEditor.edBitmap, set seek bars, press done
 * and read the centre pixel of edBitmap. Colours are compared within a tolerance, because scaling
 * blends pixels.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen, the colour-adjust screen, and the resize rule they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {
    /**
     * Red and blue are far apart in both channels, so after scaling and flipping each half can
     * still be told apart within assertColour's tolerance.
     */
    private static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 30, 220);
    private static final int PHOTO = Color.rgb(90, 140, 200);

    @Before
    public void clearStatics() {
        // Both statics outlive any one activity, so they are cleared to keep one test's picture
        // out of the next.
        CropActivity1.bitmap = null;
        PhotoEditor.edBitmap = null;
    }

    /** A 40 x 20 image, red on the left half and blue on the right. */
    private String redBlueImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(RED);
        // The right edge of drawRect is exclusive, so columns 0 to 19 are red and columns 20 to 39
        // are blue.
        canvas.drawRect(0, 0, 20, 20, paint);
        paint.setColor(BLUE);
        canvas.drawRect(20, 0, 40, 20, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "redblue.png");
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Each of red, green and blue must be within 29 of the expected value; alpha is not compared.
     */
    private void assertColour(int expected, int actual) {
        assertTrue(String.format("expected %08x near %08x", actual, expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 30
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    @Test
    public void cropUpscalesFlipsAndReturnsTheCrop() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity1.class).putExtra("uri", redBlueImage());
        CropActivity1 crop = Robolectric.buildActivity(CropActivity1.class, intent).setup().get();
        // Runs work posted to the main looper, so crop.bm is read after loading has finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a small image is upscaled", crop.bm.getWidth() > 40);

        crop.findViewById(R.id.horizontalflip).performClick();
        crop.findViewById(R.id.done).performClick();

        Bitmap result = CropActivity1.bitmap;
        assertNotNull(result);
        // After the horizontal flip the left quarter is blue and the right quarter red; quarter
        // points are used to stay away from the blended seam in the middle.
        assertColour(BLUE, result.getPixel(result.getWidth() / 4, result.getHeight() / 2));
        assertColour(RED, result.getPixel(result.getWidth() * 3 / 4, result.getHeight() / 2));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cropVerticalFlipMirrorsTopAndBottom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity1.class).putExtra("uri", redBlueImage());
        CropActivity1 crop = Robolectric.buildActivity(CropActivity1.class, intent).setup().get();
        Bitmap before = crop.bm;
        crop.findViewById(R.id.verticalflip).performClick();
        // A vertical flip maps row y to height - 1 - y, so row 1 lands on row height - 2.
        assertEquals(before.getPixel(5, 1), crop.bm.getPixel(5, crop.bm.getHeight() - 2));
    }

    @Test
    public void cropOfAFileThatIsNoImageToastsAndFinishes() {
        // The path points to no file, so there is nothing to decode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity1.class).putExtra("uri", "/no/such/image.png");
        CropActivity1 crop = Robolectric.buildActivity(CropActivity1.class, intent).setup().get();
        assertEquals(crop.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }

    private CBSSActivity adjustScreen() {
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        PhotoEditor.edBitmap = photo;
        return Robolectric.buildActivity(CBSSActivity.class).setup().get();
    }

    /**
     * Presses done and reads the centre pixel (10, 10) of the 20 x 20 picture that the adjust
     * screen left in edBitmap.
     */
    private int doneColour(CBSSActivity cbss) {
        cbss.findViewById(R.id.done).performClick();
        assertTrue(cbss.isFinishing());
        return PhotoEditor.edBitmap.getPixel(10, 10);
    }

    @Test
    public void brightnessAtFullMakesDonesImageLighter() {
        CBSSActivity cbss = adjustScreen();
        ((SeekBar) cbss.findViewById(R.id.brseek)).setProgress(100);
        int colour = doneColour(cbss);
        assertTrue(Color.red(colour) > Color.red(PHOTO) + 50 && Color.green(colour) > Color.green(PHOTO) + 50);
    }

    @Test
    public void saturationAtZeroMakesDonesImageGrey() {
        CBSSActivity cbss = adjustScreen();
        ((SeekBar) cbss.findViewById(R.id.saseek)).setProgress(0);
        int colour = doneColour(cbss);
        assertTrue(Math.abs(Color.red(colour) - Color.blue(colour)) <= 2 && Math.abs(Color.red(colour) - Color.green(colour)) <= 2);
    }

    @Test
    public void allBarsAtTheMiddleLeaveTheImageAsItWas() {
        CBSSActivity cbss = adjustScreen();
        SeekBar contrast = (SeekBar) cbss.findViewById(R.id.coseek);
        SeekBar sharpness = (SeekBar) cbss.findViewById(R.id.shseek);
        // The bars are moved away and then back to 50, so the middle position must undo the
        // earlier changes instead of only never having applied any.
        contrast.setProgress(90);
        sharpness.setProgress(10);
        contrast.setProgress(50);
        sharpness.setProgress(50);
        int colour = doneColour(cbss);
        // Red and blue must stay within 1 of 90 and 200.
        assertTrue(Math.abs(Color.red(colour) - Color.red(PHOTO)) <= 1 && Math.abs(Color.blue(colour) - Color.blue(PHOTO)) <= 1);
    }

    @Test
    public void holdingCompareShowsTheOriginal() {
        CBSSActivity cbss = adjustScreen();
        View compare = cbss.findViewById(R.id.compare);
        View original = cbss.findViewById(R.id.image1);
        long now = SystemClock.uptimeMillis();
        // Pressing compare shows the original in image1; releasing sets it back to INVISIBLE.
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, original.getVisibility());
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.INVISIBLE, original.getVisibility());
    }

    @Test
    public void adjustWithoutAPhotoToastsAndFinishes() {
        // clearStatics left edBitmap null, so the screen has nothing to adjust.
        CBSSActivity cbss = Robolectric.buildActivity(CBSSActivity.class).setup().get();
        assertEquals(cbss.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertTrue(cbss.isFinishing());
    }

    @Test
    public void resizeBitmapFitsTheBoxKeepingTheShape() {
        // The smaller of the two ratios is used: 400 x 100 into 100 x 100 gives 0.25 and so 100 x
        // 25, and 50 x 200 gives 0.5 and so 25 x 100.
        Bitmap wide = ImageUtils.resizeBitmap(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(100, wide.getWidth());
        assertEquals(25, wide.getHeight());
        Bitmap tall = ImageUtils.resizeBitmap(Bitmap.createBitmap(50, 200, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(25, tall.getWidth());
        assertEquals(100, tall.getHeight());
        // Smaller images are enlarged too: 10 x 20 scales by 5 to 50 x 100.
        Bitmap small = ImageUtils.resizeBitmap(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(50, small.getWidth());
        assertEquals(100, small.getHeight());
    }
}
