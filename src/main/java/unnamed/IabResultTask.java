/*
 * Runnable that reads the helper's result listener only when run, so whatever listener is set at
 * that moment gets the result. Nothing happens when it is null, and a listener that is not a
 * BaseApp.IabListener throws ClassCastException.
 */
package unnamed;

import com.application.common.BaseApp;
import com.application.common.iab.IabHelper;

// Hands the IAB result to the helper's result listener.
public final class IabResultTask implements Runnable {
    public final IabHelper helper;
    public final IabResult payload;

    public IabResultTask(IabHelper iabHelper, IabResult iabResult) {
        helper = iabHelper;
        payload = iabResult;
    }

    @Override
    public final void run() {
        IabHelper.ResultListener listener = helper.resultListener;
        if (listener != null) {
            ((BaseApp.IabListener) listener).onResult(payload);
        }
    }
}
