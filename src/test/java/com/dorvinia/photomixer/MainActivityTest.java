/*
 * Robolectric tests that start MainActivity with the intent that a tap on SplashActivity produces,
 * then exercise layers: adding photos, moving, scaling and turning them with touches, erasing with
 * undo and redo, reordering and locking them in the layers list, picking a background, and handing
 * the result to PhotoEditor. addPhoto plays the gallery and the crop screen itself: it answers the
 * ACTION_GET_CONTENT request with a PNG behind a registered content URI, runs CropActivity1 on the
 * intent MainActivity started, and passes the crop's result back. touch and fingers build
 * MotionEvents at the current uptime for one or more pointers.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** The mixer, started from the splash as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    /**
     * Numbers each picked URI, so every photo gets its own registered stream.
     */
    private int picks;

    @Before
    public void startFromTheSplash() {
        // The statics are shared with the crop and editor screens, so they are cleared before each
        // test.
        CropActivity1.bitmap = null;
        PhotoEditor.edBitmap = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash).performClick();
        // MainActivity is built from the intent the splash started, so it gets the same action and
        // extras as a real launch.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same, which is enough for single events that are judged
        // by position.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Pointers with ids from firstId on, at x0, y0, x1, y1 and so on. */
    private static MotionEvent fingers(int action, int firstId, float... xy) {
        // Values are read in pairs, so fingers(MOVE, 0, 50, 50, 50, 150) gives pointer 0 at (50,
        // 50) and pointer 1 at (50, 150); an odd last value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The values after the coordinates are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Picks a photo of that colour, crops it, and returns the layer it makes. */
    private RelativeLayout addPhoto(int colour) {
        main.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60 x 40 PNG of the given colour is what the content resolver serves for the URI.
        Screens.filled(60, 40, colour).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.example.gallery/photo/" + (++picks));
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Answering the pick with RESULT_OK makes MainActivity start CropActivity1 for a result.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropActivity1.class.getName(), crop.intent.getComponent().getClassName());
        CropActivity1 cropActivity = Robolectric.buildActivity(CropActivity1.class, crop.intent).setup().get();
        idle();
        cropActivity.findViewById(R.id.done).performClick();
        // The crop's result code and intent are forwarded as the system would deliver them.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        idle();
        // The new layer is the last child of main_rel, that is the top one.
        return (RelativeLayout) main.main_rel.getChildAt(main.main_rel.getChildCount() - 1);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void addingAPhotoMakesALayerHoldingTheCrop() {
        RelativeLayout layer = addPhoto(Color.BLUE);
        // The new layer is the second child; main_rel already held one child before it.
        assertEquals(2, main.main_rel.getChildCount());
        // The content description holds the lock state as "Unlocked" or "Locked".
        assertEquals("Unlocked", layer.getContentDescription());
        assertSame(layer, main.selectedLayer);
        Bitmap shown = shown((DrawingView) layer.getChildAt(0));
        assertEquals(CropActivity1.bitmap.getWidth(), shown.getWidth());
        assertEquals(CropActivity1.bitmap.getHeight(), shown.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        main.findViewById(R.id.btn_add).performClick();
        // A cancelled pick adds no layer.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, main.main_rel.getChildCount());
    }

    @Test
    public void oneFingerMovesALayerAndTwoScaleAndTurnIt() {
        RelativeLayout layer = addPhoto(Color.GREEN);
        touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(layer, MotionEvent.ACTION_MOVE, 40, 30);
        touch(layer, MotionEvent.ACTION_UP, 40, 30);
        // Dragging from (10, 10) to (40, 30) moves the layer by 30 across and 20 down.
        assertEquals(30, layer.getTranslationX(), 0.01f);
        assertEquals(20, layer.getTranslationY(), 0.01f);

        touch(layer, MotionEvent.ACTION_DOWN, 50, 50);
        // The first pointer stays at (50, 50); the second goes down at (100, 50), with index 1
        // shifted into the action.
        layer.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 50, 50, 100, 50));
        // The second finger moves from (100, 50) to (50, 150): the vector between the fingers goes
        // from (50, 0) to (0, 100), so the distance doubles and the angle turns from 0 to 90
        // degrees, with y growing downwards.
        layer.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, 50, 50, 50, 150));
        assertEquals(2, layer.getScaleX(), 0.01f);
        assertEquals(2, layer.getScaleY(), 0.01f);
        assertEquals(90, layer.getRotation(), 0.01f);
        // The brush keeps its size on screen: 18 dp across is 18 px in the layer at twice the size.
        assertEquals(18, ((DrawingView) layer.getChildAt(0)).brushSize);
    }

    @Test
    public void liftingTheFirstOfTwoFingersLeavesTheOtherMovingTheLayerByItsOwnMovement() {
        RelativeLayout layer = addPhoto(Color.GREEN);
        View screen = main.main_rel;
        float x = layer.getLeft() + layer.getWidth() / 2f, y = layer.getTop() + layer.getHeight() / 2f;
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0, x, y));
        // Two fingers go down on main_rel over the centre of the layer, so the touch reaches the
        // layer through the parent.
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, x, y, x + 50, y));
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, x, y, x + 100, y + 20));
        // ACTION_POINTER_UP with no index bits lifts pointer 0, the first finger.
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 0, x, y, x + 100, y + 20));
        float tx = layer.getTranslationX(), ty = layer.getTranslationY();
        // Only pointer 1 is left; it moves from (x + 100, y + 20) to (x + 92, y + 24), a step of
        // -8 across and +4 down, and the layer must move by exactly that.
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1, x + 92, y + 24));
        assertEquals(tx - 8, layer.getTranslationX(), 0.01f);
        assertEquals(ty + 4, layer.getTranslationY(), 0.01f);
    }

    /**
     * Draws the view once on a throwaway canvas, then reads the alpha from view.canvasBitmap.
     */
    private static int alphaAt(DrawingView view, int x, int y) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return Color.alpha(view.canvasBitmap.getPixel(x, y));
    }

    @Test
    public void anEraseStrokeClearsPixelsThatUndoBringsBackAndRedoClearsAgain() {
        RelativeLayout layer = addPhoto(Color.RED);
        DrawingView drawing = (DrawingView) layer.getChildAt(0);
        main.findViewById(R.id.btn_erase).performClick();
        // Erase mode shows clear_rel and the hint text.
        assertEquals(View.VISIBLE, MainActivity.clear_rel.getVisibility());
        View hint = main.findViewById(R.id.tut_text);
        assertEquals(View.VISIBLE, hint.getVisibility());

        int w = drawing.getWidth(), y = drawing.getHeight() / 2;
        // The erase point is 18 dp (the offset bar at 128) above the finger.
        touch(drawing, MotionEvent.ACTION_DOWN, w / 4f, y + 18);
        // clear_rel hides while a stroke is in progress and returns when the finger lifts; the
        // hint then goes away for good, which is stored as "tut1Seen".
        assertEquals(View.GONE, MainActivity.clear_rel.getVisibility());
        touch(drawing, MotionEvent.ACTION_MOVE, w / 2f, y + 18);
        touch(drawing, MotionEvent.ACTION_UP, w * 3 / 4f, y + 18);
        assertEquals(View.VISIBLE, MainActivity.clear_rel.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("tut1Seen", false));

        // The stroke crossed the middle row from a quarter to three quarters of the width, so the
        // centre is cleared while a pixel near the top stays opaque.
        assertEquals(0, alphaAt(drawing, w / 2, y));
        assertEquals(255, alphaAt(drawing, w / 2, 2));
        // Undo brings back alpha 255 at the centre, and redo clears it again.
        main.findViewById(R.id.undo).performClick();
        assertEquals(255, alphaAt(drawing, w / 2, y));
        main.findViewById(R.id.redo).performClick();
        assertEquals(0, alphaAt(drawing, w / 2, y));

        main.findViewById(R.id.btn_layers).performClick();
        // Opening the layers list hides clear_rel.
        assertEquals(View.GONE, MainActivity.clear_rel.getVisibility());
    }

    @Test
    public void draggingInTheListReordersTheLayers() {
        // The first layer added is child 1 of main_rel and the second is child 2.
        RelativeLayout bottom = addPhoto(Color.RED);
        RelativeLayout top = addPhoto(Color.BLUE);
        main.findViewById(R.id.btn_layers).performClick();
        idle();
        View list = main.findViewById(R.id.drag_list_view);
        RecyclerView recycler = (RecyclerView) ((android.view.ViewGroup) list).getChildAt(0);
        assertEquals(2, recycler.getChildCount());
        View first = recycler.getChildAt(0);
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
        // Pressing the grab handle of the first row starts a drag that the list then follows.
        touch(first.findViewById(R.id.grab_handle), MotionEvent.ACTION_DOWN, 5, y);
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten steps of a fifth of a row each carry the row two rows down, past the second row.
        for (int i = 1; i <= 10; i++)
            touch(list, MotionEvent.ACTION_MOVE, x, y + i * first.getHeight() / 5f);
        touch(list, MotionEvent.ACTION_UP, x, y + 2 * first.getHeight());
        // Runs two seconds of posted work, so any movement animation finishes before the order is
        // read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The dragged row ends up below the other one, and main_rel's children 1 and 2 swap.
        assertSame(top, main.main_rel.getChildAt(1));
        assertSame(bottom, main.main_rel.getChildAt(2));
    }

    @Test
    public void aLockedLayerNoLongerMoves() {
        RelativeLayout layer = addPhoto(Color.YELLOW);
        main.findViewById(R.id.btn_layers).performClick();
        idle();
        RecyclerView recycler = (RecyclerView) ((android.view.ViewGroup) main.findViewById(R.id.drag_list_view)).getChildAt(0);
        // The lock icon in the layer's row sets the layer's description to "Locked".
        recycler.getChildAt(0).findViewById(R.id.img_lock).performClick();
        assertEquals("Locked", layer.getContentDescription());
        touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(layer, MotionEvent.ACTION_MOVE, 40, 30);
        // The same drag that moves an unlocked layer leaves a locked one where it is.
        assertEquals(0, layer.getTranslationX(), 0.01f);
    }

    @Test
    public void aThumbnailTapSetsTheFittedBackground() {
        main.findViewById(R.id.btn_background).performClick();
        idle();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // The background grid shows four thumbnails; the first one is tapped.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Bitmap background = shown((ImageView) main.findViewById(R.id.background));
        int width = main.main_rel.getWidth(), height = main.main_rel.getHeight();
        // bg1 is 64 x 96: fitted, it fills the canvas's height or its width.
        assertTrue(background.getWidth() == width || background.getHeight() == height);
        // Width over height stays at 64/96, about 0.67, within 0.02.
        assertEquals(64f / 96f, (float) background.getWidth() / background.getHeight(), 0.02f);
        int colour = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
        // The centre of the background must be mostly red: red above 200 and green below 100.
        assertTrue(Color.red(colour) > 200 && Color.green(colour) < 100);
    }

    @Test
    public void doneHandsTheEditorTheCanvas() {
        RelativeLayout layer = addPhoto(Color.MAGENTA);
        // Done starts PhotoEditor and puts the composed canvas into edBitmap.
        main.findViewById(R.id.done).performClick();
        assertEquals(PhotoEditor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Bitmap mix = PhotoEditor.edBitmap;
        assertNotNull(mix);
        // The mix has the size of main_rel, not of the layer.
        assertEquals(main.main_rel.getWidth(), mix.getWidth());
        assertEquals(main.main_rel.getHeight(), mix.getHeight());
        assertEquals(Color.MAGENTA, mix.getPixel(mix.getWidth() / 2, mix.getHeight() / 2));
        // The layer is narrower than the mix, so the mix holds the whole canvas and not only the
        // layer.
        assertTrue(layer.getWidth() < mix.getWidth());
    }
}
