package unnamed;

/**
 * Tells the download listener, on the thread it is posted to, that the download has started.
 */
public class ShowRunnable implements Runnable {
    public final DeckDownloader.DownloadListener listener;

    public ShowRunnable(DeckDownloader.DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onDownloadStarted();
    }
}
