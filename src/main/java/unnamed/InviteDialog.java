/*
 * Shows an alert dialog with the caller's icon, title, message and two button labels. Each answer
 * reaches the listener with the tag passed to show.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;

/**
 * Yes/no dialog for a push invite; the answer reaches the listener with the tag given to show.
 */
public class InviteDialog {
    public interface Listener {
        void onOkClick(String tag);

        void onCancelClick(String tag);
    }

    public final Activity activity;
    public final Listener listener;

    public InviteDialog(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(final String tag, Drawable icon, String title, String message, String yes, String no) {
        // A cancel, such as pressing Back, calls onCancelClick with the same tag as the No button,
        // so the listener sees one negative answer either way.
        new AlertDialog.Builder(activity)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(yes, (d, w) -> listener.onOkClick(tag))
            .setNegativeButton(no, (d, w) -> listener.onCancelClick(tag))
            .setOnCancelListener(d -> listener.onCancelClick(tag))
            .show();
    }
}
