package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dorvinia.demo.view.ResizableStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {
    private static final int PHOTO = Color.rgb(40, 60, 80);
    private Bitmap photo;
    private StickerActivity activity;
    private ViewGroup stickers;

    @Before
    public void openWithAPhoto() {
        // The activity reads the photo from the static PhotoEditor.edBitmap. It is set before the
        // build.
        photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        PhotoEditor.edBitmap = photo;
        activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        stickers = (ViewGroup) activity.findViewById(R.id.sticker_rel);
    }

    private ResizableStickerView addSticker(int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Adding a sticker may post work to the main thread. Idling lets it land before the child
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The newest sticker is the last child.
        return (ResizableStickerView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same instant; meta state 0 means no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void removeTakesStickersOffNewestFirstAndHidesAtTheLast() {
        ResizableStickerView first = addSticker(R.id.st1);
        addSticker(R.id.st145);
        assertEquals(2, stickers.getChildCount());
        View remove = activity.findViewById(R.id.remove);
        remove.performClick();
        assertEquals(1, stickers.getChildCount());
        assertSame(first, stickers.getChildAt(0));
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertEquals(0, stickers.getChildCount());
        // After the last sticker the button turns INVISIBLE, not GONE, so the layout does not
        // shift.
        assertEquals(View.INVISIBLE, remove.getVisibility());

        // Adding a sticker after the list emptied shows the button again.
        addSticker(R.id.st2);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertEquals(0, stickers.getChildCount());
    }

    @Test
    public void theBannerShowsWhileAdsAreOnAndTheNetworkIsUp() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void thePictureIsDrawnBelowDoneRemoveAndTheAlphaBar() {
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.rel).getParent();
        int picture = screen.indexOfChild(activity.findViewById(R.id.rel));
        // Child order is drawing order: later children are drawn over the picture.
        assertTrue(picture < screen.indexOfChild(activity.findViewById(R.id.footer)));
        assertTrue(picture < screen.indexOfChild(activity.findViewById(R.id.seekbar_container)));
    }

    @Test
    public void touchedStickerShowsTheAlphaBarWhichSetsItsOpacity() {
        ResizableStickerView first = addSticker(R.id.st1);
        ResizableStickerView second = addSticker(R.id.st2);
        View bar = activity.findViewById(R.id.seekbar_container);
        // Touching a sticker's middle selects it.
        touch(first, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, first.getHeight() / 2f);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) activity.findViewById(R.id.alpha_seekBar)).setProgress(40);
        assertEquals(40, first.getAlphaProg());
        // The untouched sticker keeps full opacity, 100.
        assertEquals(100, second.getAlphaProg());
        // Progress 40 of 100 gives the sticker's content, child 0, an alpha of 0.4.
        assertEquals(0.4f, first.getChildAt(0).getAlpha(), 0.001f);
    }

    @Test
    public void draggingTheBodyMovesAndTheHandleScales() {
        ResizableStickerView sticker = addSticker(R.id.st3);
        float x = sticker.getX(), y = sticker.getY();
        // Dragging the body from (70, 70) to (100, 90) should move the sticker by (+30, +20).
        touch(sticker, MotionEvent.ACTION_DOWN, 70, 70);
        touch(sticker, MotionEvent.ACTION_MOVE, 100, 90);
        touch(sticker, MotionEvent.ACTION_UP, 100, 90);
        assertEquals(x + 30, sticker.getX(), 0.5f);
        assertEquals(y + 20, sticker.getY(), 0.5f);

        int width = sticker.getWidth();
        int[] centre = new int[2];
        stickers.getLocationOnScreen(centre);
        // The centre is in screen coordinates: the container's screen offset, plus the sticker's
        // position, plus half its size.
        float cx = centre[0] + sticker.getX() + width / 2f, cy = centre[1] + sticker.getY() + sticker.getHeight() / 2f;
        View handle = sticker.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // The handle moves from 50 to 100 px past the centre on each axis. The distance doubles,
        // so the width should double about a fixed centre.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx + 50, cy + 50, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, cx + 100, cy + 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, cx + 100, cy + 100, 0));
        assertEquals(width * 2, sticker.getLayoutParams().width);
        // A tolerance of 1 px allows for rounding of the new width.
        assertEquals(cx, centre[0] + sticker.getX() + sticker.getLayoutParams().width / 2f, 1f);
    }

    @Test
    public void deleteHandleRemovesTheStickerAndHidesTheBarThenRemoveTakesTheNewestLeft() {
        ResizableStickerView sticker = addSticker(R.id.st4);
        ResizableStickerView newest = addSticker(R.id.st5);
        // The bar is forced visible so the delete can be seen hiding it.
        activity.findViewById(R.id.seekbar_container).setVisibility(View.VISIBLE);
        // Child 1 is the delete handle.
        sticker.getChildAt(1).performClick();
        assertEquals(1, stickers.getChildCount());
        assertSame(newest, stickers.getChildAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.seekbar_container).getVisibility());

        activity.findViewById(R.id.remove).performClick();
        assertEquals(0, stickers.getChildCount());
    }

    @Test
    public void doneStoresThePhotoWithItsStickersAtThePhotosSize() {
        addSticker(R.id.st1);
        activity.findViewById(R.id.done).performClick();
        Bitmap result = PhotoEditor.edBitmap;
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
        Bitmap sticker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.st1);
        // The sticker is expected centred on the photo: its pixel (24, 24) lands on photo pixel
        // (100, 100). The corner (5, 5) keeps the photo's colour.
        assertEquals(sticker.getPixel(24, 24), result.getPixel(100, 100));
        assertEquals(PHOTO, result.getPixel(5, 5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesThePhotoAsItWas() {
        addSticker(R.id.st1);
        activity.findViewById(R.id.back).performClick();
        // The very same bitmap instance, not a copy or redraw.
        assertSame(photo, PhotoEditor.edBitmap);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPhotoItToastsAndFinishes() {
        PhotoEditor.edBitmap = null;
        StickerActivity empty = Robolectric.buildActivity(StickerActivity.class).setup().get();
        assertEquals(empty.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
