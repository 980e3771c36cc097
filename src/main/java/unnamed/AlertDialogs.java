package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/** The app's message and question dialogs. */
public final class AlertDialogs {
    static AlertDialog.Builder builder(Activity activity, String title, String message, int icon) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setMessage(message);
        if (!DeviceUtils.isEmpty(title)) b.setTitle(title);
        if (icon != 0) b.setIcon(icon);
        return b;
    }

    /** A message with an OK button; callback (may be null) gets onResult(null) when it closes. */
    public static AlertDialog show(Activity activity, String title, String message, int icon, DialogCallback callback) {
        return showAlert(builder(activity, title, message, icon), DeviceUtils.getOkText(activity), callback);
    }

    public static AlertDialog showAlert(Activity activity, String title, String message, String okText, DialogCallback callback) {
        return showAlert(builder(activity, title, message, 0), okText, callback);
    }

    /** A message followed by the details (e.g. the device info) to quote when reporting it. */
    public static AlertDialog showError(Activity activity, String title, String message, String details, DialogCallback callback) {
        return showAlert(builder(activity, title, message + "\n\n" + details, 0), DeviceUtils.getOkText(activity), callback);
    }

    static AlertDialog showAlert(AlertDialog.Builder b, String okText, final DialogCallback callback) {
        b.setPositiveButton(okText, null);
        if (callback != null) b.setOnDismissListener(d -> callback.onResult(null));
        return b.show();
    }

    /** Yes/No: Yes calls onPositive(), No (or Back, when cancelable) onNegative(null). */
    public static AlertDialog showConfirm(Activity activity, String title, String message, int icon, boolean cancelable, final InviteCallback callback) {
        return builder(activity, title, message, icon).setCancelable(cancelable)
                .setPositiveButton(android.R.string.yes, (d, w) -> callback.onPositive())
                .setNegativeButton(android.R.string.no, (d, w) -> callback.onNegative(null))
                .setOnCancelListener(d -> callback.onNegative(null))
                .show();
    }
}
