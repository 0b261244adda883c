package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dorvinia.photomixer.util.IabHelper;
import com.dorvinia.photomixer.util.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The two colours differ, so one pixel of the saved file tells which bitmap was written.
     */
    private static final int MARKED = Color.rgb(200, 30, 30), CLEAN = Color.rgb(30, 160, 60);
    private File file;
    private SharedPreferences preferences;

    @Before
    public void aSavedPhotoWithItsCleanCopy() throws Exception {
        // The store's state is static and would carry over between tests. Each test starts with no
        // product and an unpaid purchase.
        IabHelper.setStoreForTest(null, false);
        // Saving into the gallery inserts into the media store, which needs this provider.
        Screens.legacyMediaStore();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // As on a device, DCIM lies in external storage, the FileProvider's root.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        File dir = new File(dcim, "Ultimate Photo Mixer");
        dir.mkdirs();
        file = new File(dir, "Photo_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as PNG despite the .jpg name, so the pixel colour survives exactly.
            // BitmapFactory reads the file by its content.
            Screens.filled(30, 20, MARKED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The clean copy is static and outlives the activity. Tests that remove the watermark
        // expect this bitmap in the file.
        PhotoEditor.withoutwatermark = Screens.filled(30, 20, CLEAN);
    }

    private ActivityController<ShareActivity> share(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("path", path).putExtra("name", new File(path).getName());
        // setup runs create, start and resume, so the screen is shown and laid out.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    private ShareActivity share() {
        return share(file.getPath()).get();
    }

    private int savedColour() {
        // (5, 5) lies inside the 30 x 20 photo.
        return BitmapFactory.decodeFile(file.getPath()).getPixel(5, 5);
    }

    private Dialog openRemoveWatermarkDialog(ShareActivity activity) {
        activity.findViewById(R.id.remove_watermark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aMissingFileToastsAndFinishes() {
        ShareActivity activity = share("/no/such/Photo_2.jpg").get();
        assertEquals(activity.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareStartsAChooserWithTheFileProvidersUri() throws Exception {
        ShareActivity activity = share();
        activity.findViewById(R.id.share).performClick();
        // Sharing finishes on a worker thread. Peeking leaves the intent in place for the next
        // line to take.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dorvinia.photomixer.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Ultimate Photo Mixer/Photo_1.jpg"));
    }

    @Test
    public void aFeedbackChoiceIsMarkedAndShowsItsPanel() {
        ShareActivity activity = share();
        activity.findViewById(R.id.lay_good).performClick();
        int green = activity.getResources().getColor(R.color.green1);
        assertEquals(green, ((TextView) activity.findViewById(R.id.txt_g)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.txt_b)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_UseGood).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_UseBad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_instructions).getVisibility());
        Bitmap chosen = ((BitmapDrawable) activity.findViewById(R.id.img_g).getBackground()).getBitmap();
        Bitmap good2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.good_2);
        // Each decode gives a new bitmap, so one pixel is compared instead of the instances.
        assertEquals(good2.getPixel(24, 24), chosen.getPixel(24, 24));

        activity.findViewById(R.id.lay_excellent_Hide).performClick();
        assertEquals(green, ((TextView) activity.findViewById(R.id.txt_e)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.txt_g)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_UseExcellent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_UseGood).getVisibility());
    }

    @Test
    public void aTabRecordsFeedbackAndOpensMailOrTheStore() {
        ShareActivity activity = share();
        activity.findViewById(R.id.lay_TabBad).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The feedback flag lives in the "MY_PREFS_NAME" file, not in the default preferences.
        assertTrue(activity.getSharedPreferences("MY_PREFS_NAME", 0).getBoolean("feedBack", false));
        activity.findViewById(R.id.lay_TabExcelent).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.dorvinia.photomixer"));

        // A new visit after feedback is recorded hides the help panel. Its place goes to the
        // more-apps row, which must be laid out below the photo.
        ShareActivity again = share();
        assertEquals(View.GONE, again.findViewById(R.id.lay_helpFeedback).getVisibility());
        View moreApps = again.findViewById(R.id.moreApprel);
        assertEquals(View.VISIBLE, moreApps.getVisibility());
        assertTrue(moreApps.getHeight() > 0);
        assertTrue(again.findViewById(R.id.rel).getBottom() <= moreApps.getTop());
    }

    @Test
    public void theRemoveWatermarkDialogOpensByItselfOnASecondVisitUnlessTicked() {
        share();
        // The first visit opens no dialog. The second visit opens it without a click.
        assertNull(ShadowDialog.getLatestDialog());
        share();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dont).performClick();
        assertTrue(preferences.getBoolean("dont", false));
        // Clearing the latest dialog means a null on the third visit proves no dialog was shown.
        ShadowDialog.reset();
        share();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRewardedVideoRewritesTheFileWithoutTheWatermark() throws Exception {
        ShareActivity activity = share();
        Dialog dialog = openRemoveWatermarkDialog(activity);
        dialog.findViewById(R.id.usecoin).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_coin).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_buy).getVisibility());
        dialog.findViewById(R.id.remove).performClick();
        // The file is rewritten on a worker thread. The hidden watermark row marks the end.
        Screens.waitFor(() -> activity.findViewById(R.id.rl_wm).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_wm).getVisibility());
        assertEquals(CLEAN, savedColour());
        // The toast names the path that was written.
        assertEquals(activity.getString(R.string.saved) + " " + file.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRewardedVideoAfterTheCleanCopyIsLostKeepsTheSavedFile() throws Exception {
        // Without the clean copy, removal must fail and leave the marked file untouched.
        PhotoEditor.withoutwatermark = null;
        ShareActivity activity = share();
        openRemoveWatermarkDialog(activity).findViewById(R.id.remove).performClick();
        String error = activity.getString(R.string.error1) + " " + activity.getString(R.string.save_image_);
        Screens.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(MARKED, savedColour());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wm).getVisibility());
    }

    @Test
    public void buyingWithTheStoreUnpaidLeavesTheWatermark() throws Exception {
        ShareActivity activity = share();
        openRemoveWatermarkDialog(activity).findViewById(R.id.buy).performClick();
        // The stub answers the purchase at once; idling runs anything it posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.getBoolean("isAdsDisabled", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wm).getVisibility());
        assertEquals(MARKED, savedColour());
    }

    @Test
    public void aPaidPurchaseRemovesTheWatermarkAndTheBanner() throws Exception {
        // 1990000 micros is the $1.99 price. Here the store knows the product and the purchase is
        // paid.
        IabHelper.setStoreForTest(new SkuDetails("premium", "inapp", "$1.99", "USD", 1990000, "Premium", "No ads"), true);
        ActivityController<ShareActivity> controller = share(file.getPath());
        ShareActivity activity = controller.get();
        openRemoveWatermarkDialog(activity).findViewById(R.id.buy).performClick();
        assertTrue(preferences.getBoolean("isAdsDisabled", false));
        Screens.waitFor(() -> activity.findViewById(R.id.rl_wm).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_wm).getVisibility());
        assertEquals(CLEAN, savedColour());
        // Pausing and resuming runs onResume again, where the banner's visibility is checked after
        // buying.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void homeReturnsToTheMixer() {
        ShareActivity activity = share();
        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
