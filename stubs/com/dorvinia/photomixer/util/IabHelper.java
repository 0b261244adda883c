// Stand-in for Google Play's billing helper and service, which are not reachable here. Setup
// succeeds; the store knows no product and owns nothing, and a purchase answers unpaid. Only a
// test's own call to setStoreForTest may give a product's details or let its purchase succeed.
package com.dorvinia.photomixer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static SkuDetails storeProduct;
    private static boolean purchaseSucceeds;
    private static final Set<String> owned = new HashSet<>();

    private boolean disposed;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: the one product the store knows (null for none), whether buying it is paid; nothing owned. */
    public static void setStoreForTest(SkuDetails product, boolean purchaseIsPaid) {
        storeProduct = product;
        purchaseSucceeds = purchaseIsPaid;
        owned.clear();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Calls back at once with success, unlike the real helper, which reports only after
        // binding the billing service.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        Inventory inventory = new Inventory();
        for (String sku : owned)
            inventory.purchaseMap.put(sku, new Purchase(sku, ""));
        if (querySkuDetails && storeProduct != null && moreItemSkus != null && moreItemSkus.contains(storeProduct.getSku()))
            inventory.skuMap.put(storeProduct.getSku(), storeProduct);
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        // Answers at once with no purchase screen. With the real helper the result comes later
        // through handleActivityResult.
        if (purchaseSucceeds && storeProduct != null && storeProduct.getSku().equals(sku)) {
            owned.add(sku);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, extraData));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Unpaid: no store is reachable."), null);
        }
    }

    /** The purchase flow answers at once, so no result is ever pending here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed)
            throw new IllegalStateException("IabHelper was disposed of.");
    }
}
