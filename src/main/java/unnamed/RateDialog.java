package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;

import com.application.game.briscola.R;

/**
 * Asks the player to rate the app. Rate opens the store page and never asks again; Later asks
 * again once the delay has passed. Either way the listener is told the prompt is closed.
 */
public class RateDialog extends AlertDialog {
    public final RateListener listener;

    public RateDialog(final Activity activity, final RateListener listener) {
        super(activity);
        this.listener = listener;
        final AppPreferences prefs = AppPreferences.getInstance(activity);
        setTitle(DeviceUtils.getAppName(activity));
        setMessage(activity.getString(R.string.rate_message));
        setCancelable(false);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.rate_now), (dialog, which) -> {
            prefs.saveString("app-rated", "1", false);
            DeviceUtils.openUri(activity, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            listener.onClosed();
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.rate_later), (dialog, which) -> {
            prefs.storeDate("rate-date");
            listener.onClosed();
        });
    }

    /** True when not rated yet and days have passed since the first check or the last Later (or force). */
    public boolean shouldPrompt(int days, boolean force) {
        AppPreferences prefs = AppPreferences.getInstance(getContext());
        if (prefs.getString("app-rated").equals("1")) {
            return false;
        }
        String since = prefs.getString("rate-date");
        if (since.isEmpty()) {
            prefs.storeDate("rate-date");
            return force;
        }
        return force || prefs.isWithinDays(DeviceUtils.decode(since), days);
    }
}
