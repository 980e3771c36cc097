/*
 * Decides whether a named deck must be downloaded (it is listed in deckNames and not marked signed
 * in the "preffile-ddecks" preferences), and starts the DeckDownloader behind a non-cancelable
 * progress dialog. The downloader reports through downloadCallback, which dismisses the dialog and
 * forwards the name and the error to the DeckListener. A cancel is turned into a finish with a
 * "CANCELED_BY_USER" error. onDestroy releases the listener, the prefs and the dialog and destroys
 * the downloader, so needsDownload and isSigned can't be used after it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.application.common.BaseActivity;
import com.application.common.exceptions.AppError;
import com.application.game.briscola.R;

import java.util.Locale;

/**
 * Controller of the DeckDownloader.
 * It shows the progress dialog while a deck downloads and tracks which downloadable decks are signed.
 */

public class DeckDownloadController extends BaseController
{
    /**
     * "Napoletane", which opens Deck.deckNames, is absent here, so needsDownload is always false
     * for it.
     */
    public final String[] deckNames = {
            "Piacentine",
            "Toscane", "Piemontesi", "Siciliane", "Bergamasche", "Bolognesi",
            "Trentine", "Trevisane", "Triestine", "Romagnole", "Sarde",
            "Milanesi", "Spagnole", "Poker"
    };

    public SharedPreferences prefs = null;
    public ProgressDialog progressDialog = null;

    public DeckListener listener = null;
    public DeckDownloader downloader = null;

    /**
     * Passed to the DeckDownloader in the constructor; it reads the downloader field, so it relies
     * on that field being set by then.
     */
    public final DeckDownloader.DownloadListener downloadCallback = new DeckDownloader.DownloadListener() {
        @Override
        public void onDownloadStarted() {
            LogBuffer.log("DeckDownloadController", "I", "download started: " + downloader.task.name);
        }

        @Override
        public void onDownloadCanceled() {
            onDownloadFinished(downloader.task.name, new AppError("CANCELED_BY_USER"));
        }

        @Override
        public void onDownloadFinished(String name, AppError error) {
            // The dialog is dismissed only when it is showing, and the listener is called only
            // while it is non-null, which stops being the case after onDestroy.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (listener != null) {
                listener.onDownloadFinished(name, error);
            }
        }
    };

    public DeckDownloadController(BaseActivity activity, DeckListener listener)
    {
        super(activity);

        prefs = activity.getSharedPreferences("preffile-ddecks", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(activity);
        this.listener = listener;
        // Created last, so downloadCallback sees the listener and the dialog already assigned.
        downloader = new DeckDownloader(getBaseActivity(), downloadCallback);
    }

    public boolean needsDownload(String deckName)
    {
        boolean found = false;

        // true if the name matches a name in the downloadable decks
        for(int i=0; i<deckNames.length; i++) {
            String n = deckNames[i];
            // The match ignores case using the Italian locale, so "toscane" matches "Toscane".
            found = n.toLowerCase(Locale.ITALY).equals(deckName.toLowerCase(Locale.ITALY));
            if(found) {
                break;
            }
        }

        // true if the deck is not signed (if the deck is not found it doesn't need downloading)
        return found && !isSigned(deckName);
    }

    public void downloadDeck(String name)
    {
        // Does nothing when the activity is null or gone, so no dialog is shown on a dead window.
        if(getBaseActivity() != null && !getBaseActivity().isActivityGone()) {
            // Prepare the custom progress dialog
            progressDialog.setMessage(getBaseActivity().getString(R.string.ddeck_downloading));
            // With the dialog non-cancelable, the back key reaches only the key listener below,
            // which turns it into a download cancel.
            progressDialog.setCancelable(false);

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key cancels the download
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        // Marks the task cancelled and clears running, so a later downloadDeck can
                        // start again, then posts a CancelRunnable with the downloader's listener
                        // to the main looper.
                        progressDialog.dismiss();
                        DeckDownloader.DownloadTask task = downloader.task;
                        task.cancelled = true;
                        downloader.running = false;
                        DeckDownloader.DownloadListener downloadListener = downloader.listener;
                        if (downloadListener != null) {
                            if (getBaseActivity() != null && !getBaseActivity().isActivityGone()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                new Handler(Looper.getMainLooper()).post(new CancelRunnable(downloadListener));
                            }
                        }
                        // Consuming the back key stops the default handling; every other key
                        // returns false and passes through.
                        return true;
                    }
                    return false;
                }
            });

            // While a download runs, further calls only reattach the key listener and don't start
            // a second task.
            if(!downloader.running) {
                downloader.running = true;

                // Show progress dialog
                DeckDownloader.DownloadListener downloadListener = downloader.listener;
                if (downloadListener != null) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    new Handler(Looper.getMainLooper()).post(new ShowRunnable(downloadListener));
                }

                // Lowercased with the Italian locale, the same way isSigned builds its key.
                downloader.task.start(name.toLowerCase(Locale.ITALY));
            }
        }
    }

    public final BaseActivity getBaseActivity()
    {
        return (BaseActivity) getContext();
    }

    public boolean isSigned(String name)
    {
        // For example "Toscane" reads the key "toscane-sign"; the deck counts as signed only when
        // the stored value is exactly "1".
        String sign = prefs.getString((name.toLowerCase(Locale.ITALY)) + "-sign", null);
        return (sign != null) && (sign.equals("1"));
    }

    public interface DeckListener {
        void onDownloadFinished(String cardType, AppError ex);
    }

    @Override
    public void onDestroy()
    {
        listener = null;
        prefs = null;

        if(progressDialog != null) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        // Runs after the dialog is dismissed and before the base class cleanup.
        downloader.destroy();

        super.onDestroy();
    }

}
