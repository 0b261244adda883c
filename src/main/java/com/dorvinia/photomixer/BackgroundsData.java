package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stores the names of the backgrounds bundled under assets/backgrounds/, and their path, for
 * MainActivity's FirstFragment, and caches the store's details of what the app sells.
 */
public class BackgroundsData {
    /**
     * Keys in the default SharedPreferences, read by MainActivity.showBackgrounds.
     */
    static final String BACKGROUND_NAMES = "backgroundNames";
    static final String BACKGROUND_PATH = "backgroundPath";
    /** The start of the path, which MainActivity takes off again to open the asset. */
    static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String FOLDER = "backgrounds";

    public void onCreate(Activity activity, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // FirstFragment appends ".jpg" to each name, so the names are stored without it.
            StringBuilder names = new StringBuilder();
            // For example, a.jpg, b.jpg and c.png give "a,b". An empty folder stores "".
            for (String file : context.getAssets().list(FOLDER)) {
                if (!file.endsWith(".jpg"))
                    continue;
                if (names.length() > 0)
                    names.append(',');
                names.append(file.substring(0, file.length() - ".jpg".length()));
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(BACKGROUND_NAMES, names.toString());
            editor.putString(BACKGROUND_PATH, ASSET_PREFIX + FOLDER + "/");
            // commit writes before it returns, so the values are there once this method ends.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the remove-ads item is looked up.
        ArrayList<String> category_list = new ArrayList<>();
        category_list.add("premium");
        ArrayList<String> sku_list = new ArrayList<>();
        sku_list.add(SplashActivity.SKU_REMOVE_ADS);
        new SkuInformation().onCreate(activity, context, category_list, sku_list);
    }
}
