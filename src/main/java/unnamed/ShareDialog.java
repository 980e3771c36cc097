/*
 * Builds an AlertDialog titled with DeviceUtils.getAppName whose items are the apps array; a
 * tapped item goes to share, which wraps message in an ACTION_SEND chooser. The listener hears
 * onFailure on cancel or when no activity can take the intent, and onSuccess once the chooser
 * starts. message and apps are plain fields, so they must be set before show.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.application.common.exceptions.AppError;

/**
 * Lists the apps the invite link can be shared with; a pick sends message through the share sheet
 * and calls listener.onSuccess, a cancel calls listener.onFailure.
 */
public class ShareDialog {
    public final Activity activity;
    public String message = "";
    public InviteCallback listener;
    /**
     * Starts empty, so calling show without setApps gives a dialog with no items.
     */
    public String[] apps = new String[0];

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setApps(String[] apps) {
        this.apps = apps;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(DeviceUtils.getAppName(activity))
                .setItems(apps, (dialog, which) -> share(apps[which]))
                .setOnCancelListener(dialog -> {
                    if (listener != null) listener.onFailure(new AppError("SHARE_CANCELED"));
                })
                .show();
    }

    public void share(String app) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
        try {
            // The picked app name serves only as the chooser's title; the user still chooses the
            // target in the system chooser.
            activity.startActivity(Intent.createChooser(send, app));
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onFailure(new AppError("SHARE_UNAVAILABLE"));
            // Returning here keeps onSuccess from firing after a failure has been reported.
            return;
        }
        if (listener != null) listener.onSuccess();
    }
}
