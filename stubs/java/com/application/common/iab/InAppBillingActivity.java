// Stand-in for the in-app billing screen: closes once a purchase result is handled.
package com.application.common.iab;

import android.app.Activity;

public class InAppBillingActivity extends Activity {
    public static String itemSku;

    public void onPurchaseHandled() {
        finish();
    }
}
