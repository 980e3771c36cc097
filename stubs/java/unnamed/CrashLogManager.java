// Stand-in for the ad SDK's log manager: crash log files kept in a LineFileStore, handed to a sender.
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class CrashLogManager {
    public final LineFileStore fileStore;
    public final AtomicInteger crashBatchMax = new AtomicInteger(5);
    public boolean crashReportEnabled;
    public LogSender logSender;

    public CrashLogManager(LineFileStore fileStore, LogSender logSender) {
        this.fileStore = fileStore;
        this.logSender = logSender;
    }

    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    public void sendPendingLogs() {
        File[] pending = fileStore.listFilesWithSuffix("_pending");
        if (pending != null && pending.length != 0) logSender.sendCrashLogs(pending);
    }

    public interface LogSender {
        void sendCrashLogs(File[] files);
    }
}
