/*
 * Handles an in-app billing activity result for the helper and turns the result and response codes
 * into an IabResult for the purchase listener. Results with another request code are ignored.
 * Otherwise the helper must not be disposed and must be set up, and its async flag is ended before
 * anything is reported. RESULT_OK with response 0 parses and verifies the purchase and then calls
 * onPurchaseHandled on the listener's activity; the other outcomes call onPurchaseFinished with a
 * null purchase.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.application.common.iab.IabHelper;
import com.application.common.iab.InAppBillingActivity;
import com.application.common.iab.InAppBillingActivity$PurchaseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResultHandler implements Runnable {
	
	public final IabHelper helper;
	public final int requestCode;
	public final int resultCode;
	public final Intent data;
	
	public PurchaseResultHandler(IabHelper helper, int requestCode, int resultCode,
                                 Intent data) {
	    this.helper = helper;
	    this.requestCode = requestCode;
	    this.resultCode = resultCode;
	    this.data = data;
	}
	
	@Override
	public void run() {
		IabHelper x = helper;
		int requestCode = this.requestCode;
		int resultCode = this.resultCode;
		Intent data = this.data;
		// Results for any other request code leave the helper untouched.
		if (requestCode != x.purchaseRequestCode)
        return;
    
    x.checkNotDisposed();
    x.checkSetupDone("handleActivityResult");
    // The async flag is ended before any outcome is reported, including the null-data case.
    x.flagEndAsync();

    if (data == null) {
        IabResult result = new IabResult(-1002, "Null data in IAB result");
        if (x.purchaseListener != null) x.purchaseListener.onPurchaseFinished(result, null);
    } else {
			int responseCode;
			// No extras at all gives response 6. A missing RESPONSE_CODE gives 0, which counts as
			// OK. A Long is narrowed by a cast, and any other type throws out of run.
			if (data.getExtras() == null)
        responseCode = 6;
      else {
	      Object responseCodeO = data.getExtras().get("RESPONSE_CODE");
	      if (responseCodeO == null)
          responseCode = 0;
        else if (responseCodeO instanceof Integer)
          responseCode = ((Integer) responseCodeO).intValue();
        else if (responseCodeO instanceof Long)
          responseCode = (int) ((Long) responseCodeO).longValue();
        else throw new RuntimeException(
              "Unexpected type for intent response code: "
                  + responseCodeO.getClass().getName());
      }
		    
		    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		
		    if (responseCode == 4) {
                synchronized (x) {
                    // Only takes and releases the helper's lock.
                }
            }
		    
		    // Success needs both RESULT_OK and response 0; RESULT_OK with any other response falls
		    // to the next branch.
		    if (resultCode == Activity.RESULT_OK && responseCode == 0) {
		        String extras = "Extras: " + data.getExtras();
		        
		        // A missing purchase JSON or a missing signature is reported as -1008 before any
		        // parsing.
		        if (purchaseData == null || dataSignature == null) {
		            data.getExtras().toString();
		            IabResult result = new IabResult(-1008,
		            				"IAB returned null purchaseData or dataSignature");
		            if (x.purchaseListener != null) x.purchaseListener.onPurchaseFinished(result, null);
		        } else {
		        	String sku = null;
		        	try {
		        		// The opt* getters return "" or 0 for missing keys, so only malformed JSON
		        		// throws JSONException, which is reported as -1002.
		        		JSONObject o = new JSONObject(purchaseData);
		        		
		        		String packageName = o.optString("packageName");
						 
		        		sku = o.optString("productId");
					
		        		String orderId = o.optString("orderId");
		        		// Uses "token" when it is present and falls back to "purchaseToken".
		        		String token = o.optString("token", o.optString("purchaseToken"));
		        		String payload = o.optString("developerPayload");
							
		        		long purchaseTime = o.optLong("purchaseTime");
		        		int purchaseState = o.optInt("purchaseState");
							 
		        		// On a failed signature check the listener's activity is notified and the
		        		// method returns before the success block.
		        		if (!x.verifyPurchase(purchaseData, dataSignature)) {
		        			String.format("Purchase signature verification FAILED for sku %s", sku);
		        			IabResult result = new IabResult(-1003,
		        					"Signature verification failed for sku " + sku);
		        			if (x.purchaseListener != null) {
		        				// The listener reads the SKU and then hands control back to its activity.
		        				InAppBillingActivity$PurchaseListener listener =
		        						(InAppBillingActivity$PurchaseListener) x.purchaseListener;
		        				if (!result.isSuccess()) {
		        					String itemSku = InAppBillingActivity.itemSku;
		        				} else if (sku.equals(InAppBillingActivity.itemSku)) {
		        					String itemSku = InAppBillingActivity.itemSku;
		        				} else {
		        					String itemSku = InAppBillingActivity.itemSku;
		        				}
		        				listener.this$0.onPurchaseHandled();
		        			}
		        			return;
		        		}
		        	} catch (JSONException e) {
		        		e.printStackTrace();
		        		IabResult result = new IabResult(-1002,
		        				"Failed to parse purchase data.");
		        		if (x.purchaseListener != null) x.purchaseListener.onPurchaseFinished(result, null);
		        		return;
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        		IabResult result = new IabResult(-1008,
		        				"Failed to process purchase data.");
		        		if (x.purchaseListener != null) x.purchaseListener.onPurchaseFinished(result, null);
		        		return;
		        	}
		        			
		            // sku cannot be null here, because optString gives "" for a missing productId.
		            if (x.purchaseListener != null) {
			            IabResult result = new IabResult(0, "Success");
			            // The listener reads the SKU and then hands control back to its activity.
			            InAppBillingActivity$PurchaseListener listener =
			            		(InAppBillingActivity$PurchaseListener) x.purchaseListener;
			            if (!result.isSuccess()) {
			            	String itemSku = InAppBillingActivity.itemSku;
			            } else if (sku.equals(InAppBillingActivity.itemSku)) {
			            	String itemSku = InAppBillingActivity.itemSku;
			            } else {
			            	String itemSku = InAppBillingActivity.itemSku;
			            }
			            listener.this$0.onPurchaseHandled();
		            }
		        }
		    } else if (resultCode == Activity.RESULT_OK) {
		        // The listener receives the raw response code from the intent as the result code.
		        IabHelper.getResponseDesc(responseCode);
		        if (x.purchaseListener != null) {
		            IabResult result = new IabResult(responseCode, "Problem purchashing item.");
		            x.purchaseListener.onPurchaseFinished(result, null);
		        }
		    } else if (resultCode == Activity.RESULT_CANCELED) {
		    	String res = IabHelper.getResponseDesc(responseCode);
		        String.format("Purchase canceled - Reason: %s", res);
		        IabResult tmp;
		        try {
		        	// Expects a description shaped "code:text": "3:Some text" gives code 3, and
		        	// "3:a:b" keeps only "a". A missing colon or a non-numeric code is caught and
		        	// becomes -1005.
		        	String[] data2 = res.split(":");
		        	tmp = new IabResult(Integer.parseInt(data2[0]), data2[1]);
		        } catch (Exception e) {
		        	e.printStackTrace();
		        	tmp = new IabResult(-1005, "User canceled.");
		        }
		        final IabResult result = tmp;
		        if (x.purchaseListener != null) x.purchaseListener.onPurchaseFinished(result, null);
		    } else {
		        // Any result code other than RESULT_OK or RESULT_CANCELED is reported as -1006.
		        String.format("Purchase failed. Result code: %s. Response: %s",
		                Integer.toString(resultCode), IabHelper.getResponseDesc(responseCode));
		        IabResult result = new IabResult(-1006, "Unknown purchase response.");
		        if (x.purchaseListener != null) x.purchaseListener.onPurchaseFinished(result, null);
		    }
	    }
	}
}
