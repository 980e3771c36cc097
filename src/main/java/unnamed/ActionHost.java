/*
 * Shows a non-cancelable yes/no dialog for the hosting activity and routes the answer back to it
 * by key, so one activity can tell several questions apart.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.application.common.BaseActivity;

/**
 * Shows an activity's yes/no dialogs by key: yes calls the activity's onAction(key) when it is an
 * ActionCallback, no calls its onActionDone(key).
 */
public class ActionHost {
    public interface ActionCallback {
        void onAction(String action);

        void onActionDone(String action);
    }

    public final BaseActivity activity;
    public String postScoreUrl = "";

    public ActionHost(BaseActivity activity) {
        this.activity = activity;
    }

    public void showDialog(final String key, Drawable icon, String title, String text, String yes, String no) {
        // Does nothing once the activity is gone, since a dialog needs a live window.
        if (activity.isActivityGone()) {
            return;
        }
        // Not cancelable, so Back cannot dismiss it and one of the two buttons always answers.
        new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(text).setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes reaches only activities that implement ActionCallback; for any other
                        // activity it just closes the dialog.
                        if (activity instanceof ActionCallback) {
                            ((ActionCallback) activity).onAction(key);
                        }
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No always goes to the activity's onActionDone, whatever interfaces the
                        // activity implements.
                        activity.onActionDone(key);
                    }
                }).show();
    }
}
