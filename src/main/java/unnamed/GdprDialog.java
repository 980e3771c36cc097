package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.application.game.briscola.R;

/**
 * The app's own privacy dialog: accept stores the ads and age consent, decline refuses the ads
 * consent; both through the given settings, then the callback (if any) gets the answer.
 */
public class GdprDialog {
    public final Activity activity;
    public final AppPreferences settings;
    public final int icon;
    public final DialogCallback callback;

    public GdprDialog(Activity activity, AppPreferences settings, int icon, DialogCallback callback) {
        this.activity = activity;
        this.settings = settings;
        this.icon = icon;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity).setIcon(icon).setTitle(R.string.gdpr_title)
                .setMessage(R.string.gdpr_text)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_accept, (d, w) -> save(true))
                .setNegativeButton(R.string.gdpr_decline, (d, w) -> save(false))
                .show();
    }

    public void save(boolean accepted) {
        settings.saveString("set-gdpr-ads-p-v1", accepted ? "1" : "0", false);
        if (accepted) {
            settings.saveString("set-gdpr-age-v1", "1", false);
        }
        if (callback != null) {
            callback.onResult(accepted);
        }
    }
}
