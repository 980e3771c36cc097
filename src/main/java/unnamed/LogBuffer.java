/*
 * Process-wide static logger that always keeps the latest 120 formatted lines in memory. While
 * enabled, it also appends lines to a 40,000-character buffer, and flush hands that buffer to a
 * LogFileWriter on a new thread. Once the log file is larger than 8000 KB, flush turns enabled
 * off, and nothing here turns it back on.
 */
package unnamed;

import android.os.Process;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogBuffer {

    public static boolean enabled;
    public static LimitedStringList recentLines = new LimitedStringList(120);
    public static final StringBuilder logBuffer = new StringBuilder(40_000);

    public static void flush() {
        if (!enabled) return;

        StringBuffer collectedLogs = new StringBuffer(); // collects messages before writing them to the file

        synchronized (logBuffer) {
            final File logFile = LogFileWriter.getFile();
            // File size in whole KB by integer division: 8,192,000 bytes gives 8000, which does
            // not yet disable logging, while 8,193,024 bytes gives 8001, which does.
            long fileSize = logFile.length() / 1024;

            collectedLogs.append(logBuffer.toString());
            // The buffer is emptied while the lock is held, so later log calls start fresh while
            // the copy is written elsewhere.
            logBuffer.setLength(0);
            if (fileSize > 8000) {
                enabled = false;
            }
        }

        new Thread(new LogFileWriter(collectedLogs)).start();
    }


    public static String log(String filename, String clazz, String message) {
        if (enabled) {
            String line = String.format(Locale.getDefault(), "%s %d-%d %s %s %s\n",
                    new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()), Process.myPid(),
                    Thread.currentThread().getId(), filename, clazz, message);
            synchronized (logBuffer) {
                // Flushes before appending when the line would not fit; flush takes this same
                // monitor again, which Java allows for the owning thread.
                if (logBuffer.length() + line.length() > logBuffer.capacity()) {
                    flush();
                }
                logBuffer.append(line);
            }
        }
        String line = String.format(Locale.getDefault(), "%s %d-%d %s %s %s",
                new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()), Process.myPid(),
                Thread.currentThread().getId(), filename, clazz, message);
        synchronized (recentLines) {
            // Drops the oldest line once the limit is reached, so the 121st call removes the first
            // line.
            if (recentLines.items.size() >= recentLines.limit) {
                recentLines.items.remove(0);
            }
            recentLines.items.add(line);
        }
        // Returns the message unchanged so callers can log inline.
        return message;
    }
}
