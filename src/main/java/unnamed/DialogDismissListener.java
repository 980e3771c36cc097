package unnamed;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final AdViewPresenter dialog;

    public DialogDismissListener(AdViewPresenter adViewPresenter) {
        dialog = adViewPresenter;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Drops the presenter's reference once the dialog is dismissed.
        dialog.dialog = null;
    }

}
