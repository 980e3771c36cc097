/*
 * Clears the presenter's dialog field once that dialog is dismissed, so the presenter no longer
 * refers to the closed dialog.
 */
package unnamed;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final AdViewPresenter presenter;

    public DialogDismissListener(AdViewPresenter adViewPresenter) {
        presenter = adViewPresenter;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        presenter.dialog = null;
    }

}
