/*
 * Job handler that, while crash reporting is enabled, sends a batch of at most crashBatchMax crash
 * files, chosen in the order set by CrashFileComparator. It then flushes pending logs in every
 * case and returns 0.
 */
package unnamed;

import android.os.Bundle;

import java.io.File;
import java.util.Arrays;

public class CrashReportSender implements CrashReportHandler {

    public static final String TAG = "va1";
    public CrashLogManager reporter;

    public CrashReportSender(CrashLogManager reporter) {
        this.reporter = reporter;
    }

    @Override
    public int sendCrashReports(Bundle extras, JobRunner reportSender) {
        CrashLogManager reporter = this.reporter;
        
        if (reporter.isCrashReportEnabled()) {
    	    LineFileStore store = reporter.fileStore;
    	    File[] reports;
    	    
    	    int max = reporter.crashBatchMax.get();
    		File[] reportsInDir = store.listFilesWithSuffix("_crash");
    	    if (reportsInDir == null || reportsInDir.length == 0)
    	    	reports = null;
    	    else {
    	    	// The batch is sorted before it is truncated. For example, with 12 "_crash" files
    	    	// and a max of 5, the first five in comparator order are sent; with a max of 0 the
    	    	// copy is empty and nothing is sent.
    	    	Arrays.sort(reportsInDir, new CrashFileComparator(store));
    	    	reports = Arrays.copyOfRange(reportsInDir,
    	    			0, Math.min(reportsInDir.length, max));
    	    }
    	    
    	    if (reports != null && reports.length != 0)
    	      reporter.logSender.sendCrashLogs(reports);
        }
        
        // This call sits outside the enabled check, so pending logs are sent even when crash
        // reporting is off.
        reporter.sendPendingLogs();
        
        return 0;
    }
}
