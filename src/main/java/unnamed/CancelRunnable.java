package unnamed;

/**
 * Tells the download listener, on the thread it is posted to, that the user cancelled the download.
 */
public class CancelRunnable implements Runnable {
    public final DeckDownloader.DownloadListener listener;

    public CancelRunnable(DeckDownloader.DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onDownloadCanceled();
    }
}
