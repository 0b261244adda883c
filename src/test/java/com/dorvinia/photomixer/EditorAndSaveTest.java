/*
 * Robolectric tests for PhotoEditor and SaveShareActivity. Before each test a 100 x 80 bitmap from
 * Screens.filled in the PHOTO colour goes into the static PhotoEditor.edBitmap, and a gallery
 * counter and the default shared preferences are set up. Tests click buttons, then read the
 * started intents, toasts and dialogs through Robolectric shadows. Where a file is written, they
 * decode it and compare its pixels with PHOTO. The save-share tests wait on Screens.waitFor for
 * results that come after the click, and check the gallery insert count and the "count" and "rate"
 * preferences that control the rating prompt.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** PhotoEditor and SaveShareActivity. */
@RunWith(RobolectricTestRunner.class)
public class EditorAndSaveTest {
    /**
     * Reference colour: a saved pixel that differs from it shows that something, a watermark or a
     * logo, was drawn.
     */
    private static final int PHOTO = Color.rgb(70, 90, 110);
    private Bitmap photo;
    private SharedPreferences preferences;
    private Screens.LegacyMediaStore gallery;

    /**
     * edBitmap is static and shared between screens, so each test sets it again rather than
     * inheriting the last test's picture.
     */
    @Before
    public void aPhotoToEdit() {
        photo = Screens.filled(100, 80, PHOTO);
        PhotoEditor.edBitmap = photo;
        gallery = Screens.legacyMediaStore();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Scans row by row and returns on the first pixel whose whole ARGB int differs; false means
     * every pixel equals the colour.
     */
    private static boolean differsSomewhere(Bitmap bitmap, int colour) {
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) != colour)
                    return true;
        return false;
    }

    /**
     * Builds PhotoEditor through create, start and resume, clicks save, checks the ShareActivity
     * intent and the file's name and folder, and returns the file.
     */
    private File saveInEditor() {
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class).setup().get();
        editor.findViewById(R.id.save).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so it can be read only
        // once.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("path"));
        assertEquals(file.getName(), share.getStringExtra("name"));
        assertTrue(file.getName().matches("Photo_\\d+\\.png"));
        // The file must sit in the DCIM subfolder named after the app, matching outDir in
        // PhotoEditor.save.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ultimate Photo Mixer"),
                file.getParentFile());
        // assertSame checks that withoutwatermark is the very bitmap that was in edBitmap, not a
        // copy.
        assertSame(photo, PhotoEditor.withoutwatermark);
        return file;
    }

    @Test
    public void editorSaveWritesTheWatermarkedPhotoAndOpensShare() {
        // The watermark is drawn on a copy of the same size, so the PNG keeps the 100 x 80 size of
        // the photo.
        Bitmap saved = BitmapFactory.decodeFile(saveInEditor().getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(80, saved.getHeight());
        assertTrue("the watermark is drawn", differsSomewhere(saved, PHOTO));
    }

    @Test
    public void editorSaveOfPremiumHasNoWatermark() {
        // The flag is committed before the editor is built, so save() reads true and skips the
        // watermark.
        preferences.edit().putBoolean("isAdsDisabled", true).commit();
        Bitmap saved = BitmapFactory.decodeFile(saveInEditor().getPath());
        // No pixel differs, so the file holds the bare photo.
        assertFalse(differsSomewhere(saved, PHOTO));
    }

    @Test
    public void editorOpensAdjustStickerAndShareAndShowsTheirResultOnReturn() {
        // The controller is kept so that pause and resume can be driven later in the test.
        ActivityController<PhotoEditor> controller = Robolectric.buildActivity(PhotoEditor.class).setup();
        PhotoEditor editor = controller.get();
        editor.findViewById(R.id.adjust).performClick();
        assertEquals(CBSSActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        editor.findViewById(R.id.sticker).performClick();
        Intent sticker = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
        // The test computes the same sum that forcal() returns, from the laid-out views.
        int forcal = editor.findViewById(R.id.header).getHeight() + editor.findViewById(R.id.footer).getHeight();
        // A positive value shows that layout has run; two zero heights would otherwise make the
        // next checks pass trivially.
        assertTrue(forcal > 0);
        assertEquals(forcal, sticker.getIntExtra("forcal", 102));
        editor.findViewById(R.id.share).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(forcal, share.getIntExtra("forcal", 102));

        Bitmap adjusted = Screens.filled(100, 80, Color.WHITE);
        // Replaces edBitmap as the adjust screen would while the editor is in the background.
        PhotoEditor.edBitmap = adjusted;
        // Pausing and resuming runs onResume, which must show the new bitmap; assertSame checks
        // the exact object in the ImageView.
        controller.pause().resume();
        assertSame(adjusted, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap());
    }

    private SaveShareActivity saveShare() {
        return Robolectric.buildActivity(SaveShareActivity.class).setup().get();
    }

    /** Saves and returns the file the toast names. */
    private File save(SaveShareActivity activity) throws InterruptedException {
        // Resetting first keeps a toast from earlier code from being mistaken for this save's
        // toast.
        ShadowToast.reset();
        activity.findViewById(R.id.save).performClick();
        String prefix = activity.getString(R.string.saved) + " ";
        // The toast can come after the click has returned, so the helper polls until one exists.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(prefix));
        // The toast reads as the saved string, a space, then the file path, so the path is
        // whatever follows the prefix.
        return new File(toast.substring(prefix.length()));
    }

    @Test
    public void saveShareSaveWritesThePhotoWithTheLogo() throws Exception {
        File file = save(saveShare());
        assertTrue(file.getName().matches("Photo_\\d+\\.png"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ultimate Photo Mixer"),
                file.getParentFile());
        // One save adds exactly one entry to the gallery.
        assertEquals(1, gallery.inserted);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(saved);
        // The corner pixel at (2, 2) keeps the photo colour, so the logo does not cover the whole
        // picture, while differsSomewhere shows it was drawn somewhere.
        assertEquals(PHOTO, saved.getPixel(2, 2));
        assertTrue("the logo is drawn", differsSomewhere(saved, PHOTO));
    }

    /**
     * A failed save must show the error1 and save_image_ strings joined by a space, and leave no
     * dialog, such as the save's progress dialog, showing.
     */
    private static void assertSaveFails(SaveShareActivity activity) throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(R.id.save).performClick();
        String error = activity.getString(R.string.error1) + " " + activity.getString(R.string.save_image_);
        Screens.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aSaveWhoseFolderCantBeWrittenOrMadeSaysSoAndAddsNothingToTheGallery() throws Exception {
        SaveShareActivity activity = saveShare();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File folder = new File(dcim, "Ultimate Photo Mixer");
        // A plain file is put where the folder should be, so the folder can neither be made nor
        // written to.
        assertTrue(folder.createNewFile());
        assertSaveFails(activity);
        // The folder file goes first because DCIM can be deleted only when empty; DCIM itself then
        // becomes a file, so even the parent can't be made.
        assertTrue(folder.delete() && dcim.delete() && dcim.createNewFile());
        assertSaveFails(activity);
        // Neither failed save reached the gallery.
        assertEquals(0, gallery.inserted);
    }

    @Test
    public void everySecondSaveAsksForARatingUntilRated() throws Exception {
        SaveShareActivity activity = saveShare();
        save(activity);
        // After the first save "count" is 1 and the newest dialog is only the progress dialog, so
        // no rating was asked for.
        assertEquals(1, preferences.getInt("count", -1));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        save(activity);
        // The second save brings "count" back to 0 and shows the rating dialog.
        assertEquals(0, preferences.getInt("count", -1));
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_msg), shadowOf(rating).getMessage());
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the button click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean("rate", false));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Clears the remembered dialogs, so the last check sees only dialogs from the two saves
        // after rating.
        ShadowAlertDialog.reset();
        save(activity);
        save(activity);
        // With "rate" true, a second save still resets "count" to 0, but the newest dialog is the
        // progress dialog and not a rating prompt.
        assertEquals(0, preferences.getInt("count", -1));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void saveShareShareWritesShareImageAndStartsAChooser() throws Exception {
        SaveShareActivity activity = saveShare();
        activity.findViewById(R.id.share).performClick();
        // The chooser starts after the click returns, so the test waits until an intent is queued.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File share = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "share.png");
        // Share writes share.png directly into DCIM; it must decode as an image.
        assertNotNull(BitmapFactory.decodeFile(share.getPath()));
    }

    @Test
    public void saveShareMoreRateAndHome() {
        SaveShareActivity activity = saveShare();
        activity.findViewById(R.id.more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().contains("developer"));

        activity.findViewById(R.id.rate).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_msg), shadowOf(rate).getMessage());
        // Declining the rating leads to a second dialog with the suggestion message; accepting
        // that starts an ACTION_SENDTO intent.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog suggestion = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sugg_msg), shadowOf(suggestion).getMessage());
        suggestion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set and finishes the
        // save-share screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveShareWithoutAPhotoToastsAndFinishes() {
        // With no picture to save, the screen shows check_import and finishes while it is being
        // set up.
        PhotoEditor.edBitmap = null;
        SaveShareActivity activity = saveShare();
        assertEquals(activity.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
