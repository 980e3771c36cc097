// Stand-in for the billing screen's purchase listener (an inner class there, read through this$0).
package com.application.common.iab;

import unnamed.IabResult;
import unnamed.PurchaseItem;

public class InAppBillingActivity$PurchaseListener implements IabHelper.OnPurchaseFinishedListener {
    public final InAppBillingActivity this$0;

    public InAppBillingActivity$PurchaseListener(InAppBillingActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onPurchaseFinished(IabResult result, PurchaseItem purchase) {
        this$0.onPurchaseHandled();
    }
}
