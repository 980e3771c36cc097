package unnamed;

import com.application.common.BaseActivity;

/**
 * Gets the answer of the consent form: stores it where AppPreferences.hasGdprAdsConsent reads it
 * and reports to the callback.
 */
public class ConsentFormListener {
    public final ConsentManager manager;
    public final BaseActivity activity;
    public final ConsentCallback callback;

    public ConsentFormListener(ConsentManager manager, BaseActivity activity, ConsentCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    public void onConsent(boolean granted) {
        AppPreferences.getInstance(manager.getContext()).saveString("set-gdpr-ads-p-v1", granted ? "1" : "0", false);
        if (!activity.isActivityGone()) {
            callback.onResult(null);
        }
    }
}
