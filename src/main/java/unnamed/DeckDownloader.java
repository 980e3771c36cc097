/*
 * Downloads the forty card images of a named deck on a background thread, one HTTP GET for each
 * suit 1–4 and value 1–10, and stops at the first non-200 reply or exception. On success it marks
 * the deck in shared preferences, then posts the result to the main thread. Each start spawns a
 * fresh worker thread. isStale makes an older or cancelled worker exit without touching
 * preferences or the listener. destroy cancels the task and drops the listener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.application.common.BaseActivity;
import com.application.common.exceptions.AppError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a deck's 40 faces from the app's server into files/decks/<name>/<suit>_<value>.png, then
 * signs the deck in "preffile-ddecks". Runs on its own thread and reports on the main thread.
 */
public class DeckDownloader {
    public interface DownloadListener {
        void onDownloadStarted();

        void onDownloadCanceled();

        void onDownloadFinished(String name, AppError error);
    }

    public final Context context;
    public DownloadListener listener;
    public volatile boolean running = false;
    public final DownloadTask task = new DownloadTask();

    public DeckDownloader(BaseActivity activity, DownloadListener listener) {
        this.context = activity.getApplicationContext();
        this.listener = listener;
    }

    /**
     * A worker in the middle of a request finishes that request, but its next isStale check makes
     * it return. A result already posted is also dropped by the check on the main thread.
     */
    public void destroy() {
        task.cancelled = true;
        listener = null;
    }

    public class DownloadTask implements Runnable {
        public volatile boolean cancelled = false;
        public volatile Thread worker;
        public String name;

        /**
         * Replacing worker makes any previous thread stale at its next check. cancelled is reset
         * so that the new thread is not treated as cancelled after an earlier destroy.
         */
        public void start(String name) {
            this.name = name;
            cancelled = false;
            (worker = new Thread(this, "deck-download")).start();
        }

        @Override
        public void run() {
            // name is copied once, so a later start with another deck cannot change which deck
            // this thread fetches or reports.
            final String deck = name;
            final Thread self = Thread.currentThread();
            AppError error = null;
            try {
                String base = AppPreferences.getInstance(context).getMpBaseHost() + "/decks/" + deck + "/";
                File dir = new File(context.getFilesDir(), "decks/" + deck);
                dir.mkdirs();
                // The error == null guard in both loops stops at the first failed file; files
                // already written stay on disk.
                for (int suit = 1; suit <= 4 && error == null; suit++) {
                    for (int value = 1; value <= 10 && error == null; value++) {
                        // Checked before each file, so a cancelled or replaced worker stops
                        // between requests.
                        if (isStale(self)) {
                            return;
                        }
                        String file = suit + "_" + value + ".png";
                        HttpURLConnection conn = (HttpURLConnection) new URL(base + file).openConnection();
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        int code = conn.getResponseCode();
                        if (code != HttpURLConnection.HTTP_OK) {
                            // The status becomes the error's text, e.g. a 404 reply yields
                            // AppError("404").
                            error = new AppError(String.valueOf(code));
                        } else {
                            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, file))) {
                                byte[] buf = new byte[8192];
                                // Copies in 8 KB chunks until read returns -1 at the end of the
                                // stream.
                                for (int n; (n = in.read(buf)) > 0; ) {
                                    out.write(buf, 0, n);
                                }
                            }
                        }
                        conn.disconnect();
                    }
                }
            } catch (Exception ex) {
                // Any failure, such as a timeout or an I/O error, gives an error with empty text.
                error = new AppError("");
            }
            // Checked again, so a cancelled or replaced worker neither marks the deck nor posts a
            // result.
            if (isStale(self)) {
                return;
            }
            if (error == null) {
                // commit writes synchronously on this background thread, so the marker is stored
                // before the listener hears of success.
                context.getSharedPreferences("preffile-ddecks", Context.MODE_PRIVATE).edit().putString(deck + "-sign", "1").commit();
            }
            final AppError result = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A third check, on the main thread, covers a destroy or a new start that
                    // happened between posting and running.
                    if (isStale(self)) {
                        return;
                    }
                    running = false;
                    if (listener != null) {
                        listener.onDownloadFinished(deck, result);
                    }
                }
            });
        }

        final boolean isStale(Thread self) {
            return cancelled || worker != self;
        }
    }
}
