// Stand-in for the ad SDK's job: returns a result code (0 done, 1 failed, 2 retry). The runner calls
// onRunJob; a job written in the crash-report form overrides sendCrashReports, which onRunJob then runs.
package unnamed;

import android.os.Bundle;

public interface CrashReportHandler {
    default int onRunJob(Bundle extras, ResultCallback callback) {
        return sendCrashReports(extras, null);
    }

    default int sendCrashReports(Bundle extras, JobRunner runner) {
        return 1;
    }
}
