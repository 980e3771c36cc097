/*
 * Runnable that appends the buffered text to app.log in the application's files folder, opening
 * the file in append mode on each run.
 */
package unnamed;

import com.application.common.BaseApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends collected log lines to the app's log file. */
public class LogFileWriter implements Runnable {
    public final StringBuffer text;

    public LogFileWriter(StringBuffer text) {
        this.text = text;
    }

    /**
     * Built on each call from BaseApp.instance, so that instance must already be set.
     */
    public static File getFile() {
        return new File(BaseApp.instance.getFilesDir(), "app.log");
    }

    @Override
    public void run() {
        // Locking on the class keeps writes from different instances from interleaving in the
        // file.
        synchronized (LogFileWriter.class) {
            try (FileWriter out = new FileWriter(getFile(), true)) {
                out.write(text.toString());
            } catch (IOException e) {
                // A failed write is only printed, and that run's text is not written.
                e.printStackTrace();
            }
        }
    }
}
