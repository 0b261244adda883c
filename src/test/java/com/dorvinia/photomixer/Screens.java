package com.dorvinia.photomixer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.function.BooleanSupplier;

/** Test help: waiting for the screens' worker threads, and the gallery the screens add to. */
class Screens {

    /**
     * The media store of a device that gives this targetSdk 22 app legacy storage, where a file's
     * path may be given; Robolectric's own one refuses that, as for newer apps.
     */
    static class LegacyMediaStore extends ContentProvider {
        /**
         * Counts inserts so each row gets the next id: the first insert answers the given uri with
         * /1 appended.
         */
        int inserted;

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            inserted++;
            return Uri.withAppendedPath(uri, String.valueOf(inserted));
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any query answers no cursor at all, not an empty one.
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Registering under the media store's authority replaces Robolectric's provider for this test.
     * The store is returned so a test can read its insert count.
     */
    static LegacyMediaStore legacyMediaStore() {
        LegacyMediaStore store = new LegacyMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    /** Runs the main looper until the condition holds, for at most 5 s of the worker threads' time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 s. On timeout it returns quietly, so callers assert the
        // condition again afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling after each sleep runs what worker threads posted to the main thread before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Bitmap filled(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }
}
