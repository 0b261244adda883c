/*
 * Loads store details for a list of product ids and saves them, keyed by a matching category name,
 * into the app's default shared preferences. onCreate stores both lists, builds the billing helper
 * and starts setup. When setup succeeds, it queries the inventory with details for those ids. The
 * inventory listener then writes price, currency code, title, description and a purchase flag for
 * each category. The two lists are matched by index, so category i names the keys for id i, and
 * the preferences fill in only after the asynchronous query returns.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvinia.photomixer.util.IabHelper;
import com.dorvinia.photomixer.util.IabResult;
import com.dorvinia.photomixer.util.Inventory;
import com.dorvinia.photomixer.util.Purchase;

import java.util.ArrayList;

public class SkuInformation {
    Activity activity;
    Context context;
    private SharedPreferences preferences;
    IabHelper mHelper;
    private ArrayList sku_list;
    private ArrayList category_list;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    String payload = "ANY_PAYLOAD_STRING";

    public SkuInformation() {
    }

    /**
     * category_list must be at least as long as sku_list, because the listener reads it at the
     * same index as each id.
     */
    public void onCreate(Activity activity, Context context, ArrayList<String> category_list, final ArrayList<String> sku_list) {
        // Initialize all necessary information for billing

        this.sku_list = new ArrayList<String>();
        this.category_list = new ArrayList<String>();
        this.activity = activity;
        this.context = context;
        // The empty lists made just above are replaced by the caller's lists, so changes the
        // caller makes to them later show up here.
        this.sku_list = sku_list;
        Log.e("aaaa", ""+this.sku_list.size());
        this.category_list = category_list;
        Log.e("aaaaa", ""+this.category_list.size());
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The helper is kept in mHelper, and both listeners stop early when it is null.
        mHelper = new IabHelper(context, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff that we already own.
                try {
                    // true asks for item details as well as purchases, the ids in sku_list are
                    // added to the item query, and null adds no subscription ids.
                    mHelper.queryInventoryAsync(true, sku_list, null, mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // If another asynchronous operation is already running, the query is skipped
                    // and nothing is written to preferences.
                    e.printStackTrace();
                }
            }
        });

    }


    /** Accepts every purchase; the developer payload is read but not checked. */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            Log.e("result", "" + result.toString());
            Log.e("inventory", "" + inventory.toString());
            // Only the first id is checked for details; if it has them, every id is processed.
            // sku_list must not be empty, or get(0) throws.
            if (inventory.hasDetails(sku_list.get(0).toString())) {

                for (int i = 0; i < sku_list.size(); i++) {
                    String sku = sku_list.get(i).toString();
                    Log.e("skuinformation", "" + sku_list.get(i).toString());
                    String category = category_list.get(i).toString();

                    Log.e("inventory detail", "" + inventory.hasDetails(sku));
                    Log.e("inventory type", "" + inventory.getSkuDetails(sku).getType());
                    Log.e("inventory price", "" + inventory.getSkuDetails(sku).getPrice());
                    Log.e("inventory CurrencyCode", "" + inventory.getSkuDetails(sku).getPriceCurrencyCode());
                    Log.e("inventory Micros", "" + inventory.getSkuDetails(sku).getPriceAmountMicros());
                    Log.e("inventory title", "" + inventory.getSkuDetails(sku).getTitle());
                    Log.e("inventory description", "" + inventory.getSkuDetails(sku).getDescription());

                    SharedPreferences.Editor editor = preferences.edit();
                    // For a category "frames" the keys become "frames_price",
                    // "frames_currencycode", "frames_title" and "frames_description".
                    editor.putString(category + "_price", inventory.getSkuDetails(sku).getPrice());
                    editor.putString(category + "_currencycode", inventory.getSkuDetails(sku).getPriceCurrencyCode());
                    editor.putString(category + "_title", inventory.getSkuDetails(sku).getTitle());
                    editor.putString(category + "_description", inventory.getSkuDetails(sku).getDescription());
                    editor.commit();
                    Purchase catPurchase = inventory.getPurchase(sku);
                    // The flag is true only when the inventory holds a purchase for this id.
                    Boolean isPurchase = (catPurchase != null && verifyDeveloperPayload(catPurchase));
                    SharedPreferences.Editor editor1 = preferences.edit();
                    // The key is "isPurchase_" plus the category, for example "isPurchase_frames".
                    // It is rewritten on each successful query, so false replaces an earlier true.
                    editor1.putBoolean("isPurchase_" + category, (isPurchase));
                    editor1.commit();
                    Log.e("isPurchase_" + category, "" + isPurchase);

                }


            }
        }
    };

    public ArrayList getSku_list() {
        return this.sku_list;
    }

    /**
     * Returns the category list given to onCreate, or null if onCreate has not run.
     */
    public ArrayList getCountry_list() {
        return this.category_list;
    }

}
