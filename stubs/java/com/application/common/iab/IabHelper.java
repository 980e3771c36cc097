// Stand-in for the in-app billing helper: never set up and accepts no purchase signature, so nothing is paid.
package com.application.common.iab;

import unnamed.IabResult;
import unnamed.PurchaseItem;

public class IabHelper {
    public static final String[] RESPONSES = {"OK", "User Canceled", "Service Unavailable", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};
    public int purchaseRequestCode;
    public boolean setupDone;
    public boolean disposed;
    public boolean asyncInProgress;
    public ResultListener resultListener;
    public OnPurchaseFinishedListener purchaseListener;

    // "code:description"
    public static String getResponseDesc(int code) {
        return code + ":" + (code >= 0 && code < RESPONSES.length ? RESPONSES[code] : "Unknown");
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up: " + operation);
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    /**
     * Verification fails for every purchase in this stub, whatever data and signature it gets,
     * whereas a billing helper checks the purchase signature.
     */
    public boolean verifyPurchase(String purchaseData, String signature) {
        return false;
    }

    public interface ResultListener {
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, PurchaseItem purchase);
    }
}
