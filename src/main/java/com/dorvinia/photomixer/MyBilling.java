/*
 * Wraps an IabHelper for one item, SplashActivity.SKU_REMOVE_ADS. onCreate must run first: it
 * builds the helper and, once setup succeeds, queries the inventory so an earlier purchase sets
 * isAdsDisabled again. purchaseRemoveAds starts the purchase flow, and its result arrives only if
 * the owning activity forwards onActivityResult here. onDestroy disposes of the helper and nulls
 * it, and every callback checks mHelper for null, so results that arrive after that are dropped.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvinia.photomixer.util.IabHelper;
import com.dorvinia.photomixer.util.IabResult;
import com.dorvinia.photomixer.util.Inventory;
import com.dorvinia.photomixer.util.Purchase;

/**
 * Buys the premium item that removes ads and the watermark. A successful purchase sets
 * isAdsDisabled and sends the "Remove_Watermark" broadcast that ShareActivity listens for.
 */
public class MyBilling {
    /**
     * Passed to launchPurchaseFlow, and handleActivityResult uses it to recognise this flow's
     * result.
     */
    static final int RC_REQUEST = 10001;
    Activity activity;
    IabHelper mHelper;
    SharedPreferences preferences;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Sent as the developer payload with each purchase request.
     */
    String payload = "ANY_PAYLOAD_STRING";

    public MyBilling(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, nothing is queried and the stored ad setting is left as it is.
                if (!result.isSuccess() || mHelper == null)
                    return;
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null || result.isFailure())
                return;
            // getPurchase returns null when the item is not owned, and then nothing changes.
            Purchase premiumPurchase = inventory.getPurchase(SplashActivity.SKU_REMOVE_ADS);
            if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase))
                disableAds();
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // The failure test runs before verifyDeveloperPayload, which reads from the purchase,
            // so a failed result's purchase is never read.
            if (mHelper == null || result.isFailure() || !verifyDeveloperPayload(purchase))
                return;
            if (purchase.getSku().equals(SplashActivity.SKU_REMOVE_ADS)) {
                disableAds();
                // The broadcast goes out only for a new purchase; a purchase found again by the
                // inventory query sets the preference without it.
                activity.sendBroadcast(new Intent("Remove_Watermark"));
            }
        }
    };

    private void disableAds() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAdsDisabled", true);
        // commit writes at once, so the flag is stored before this method returns.
        editor.commit();
    }

    /** Accepts every purchase; the developer payload is read but not checked. */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }

    /**
     * onCreate must have run first, because mHelper is used here without a null check.
     */
    public void purchaseRemoveAds() {
        try {
            mHelper.launchPurchaseFlow(activity, SplashActivity.SKU_REMOVE_ADS, RC_REQUEST, mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null)
            mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() throws IabHelper.IabAsyncInProgressException {
        if (mHelper != null)
            mHelper.dispose();
        // Nulling the helper makes the listeners' null checks drop any result that arrives later.
        mHelper = null;
    }
}
