/*
 * Background job that uploads stored reports through VungleApiClient. onRunJob() loads the reports
 * on the repository's executor and sends each payload. On HTTP 200 a report is marked sent;
 * otherwise it is marked failed with status 3, and the job may return a rescheduled JobRequest
 * through the callback. buildJobRequest() creates that request under TAG, carrying the sendAll
 * flag. The job returns 0 when every report has been handled, 1 on a null load, a requested delay
 * or a database error, and 2 on an I/O error.
 */
package unnamed;

import android.os.Bundle;

import com.vungle.warren.VungleApiClient;
import com.vungle.warren.persistence.DatabaseHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

public class ReportSendJob implements CrashReportHandler {

    public static final String TAG = "wa1";

    public ReportRepository reportRepository;
    public VungleApiClient apiClient;

    public ReportSendJob(ReportRepository reportRepository, VungleApiClient apiClient) {
        this.reportRepository = reportRepository;
        this.apiClient = apiClient;
    }

    /**
     * Builds the request that reschedules this job under TAG. The flag chooses between loading
     * every stored report and loading through PendingReportLoader.
     */
    public static JobRequest buildJobRequest(boolean sendAll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("sendAll", sendAll);

        JobRequest jobRequest = new JobRequest(TAG);
        jobRequest.extras = bundle;
        // Priority 5 with a backoff of 30000 ms, which is 30 seconds.
        jobRequest.priority = 5;
        jobRequest.backoffMillis = 30000L;
        jobRequest.backoffPolicy = 1;

        return jobRequest;
    }

    /**
     * Sends the stored reports to the server.
     *
     * @param arguments - holds the "sendAll" flag
     * @param jobResultCallback - receives a new request when the server asks to retry later
     * @return result code of the job
     */
    @Override
    public int onRunJob(Bundle arguments, ResultCallback jobResultCallback) {
        List<ReportRecord> records = null;
        // A missing flag defaults to false, which takes the PendingReportLoader path.
        boolean isSendAll = arguments.getBoolean("sendAll", false);
        if (isSendAll) {
            records = new FutureResult<>(
                    reportRepository.executor.submit(new LoadAllReportsCallable(reportRepository))).get();
        } else {
            records = new FutureResult<>(
                    reportRepository.executor.submit(new PendingReportLoader(reportRepository))).get();
        }
        // A null load ends the job with code 1 and sends nothing.
        if (records == null) {
            return 1;
        }
        for (ReportRecord reportRecord : records) {
            try {
                ApiCall apiCall = (ApiCall) apiClient.l(reportRecord.getPayload());
                ApiCallResponse response = apiCall.execute();
                if (response.rawResponse.code == HttpURLConnection.HTTP_OK) {
                    reportRepository.execute(new ReportRepository.ReportSendTask(reportRepository, reportRecord));
                } else {
                    reportRecord.status = 3;
                    reportRepository.execute(new ReportRepository.ReportFailTask(reportRepository, reportRecord));
                    long checkRetryAfterValue = apiClient.h(response);
                    // A positive value from the client for this response becomes the delay of a
                    // new request without sendAll. The loop stops there with code 1, so later
                    // reports wait for that run.
                    if (checkRetryAfterValue > 0) {
                        JobRequest requestScheduleInfo = ReportSendJob.buildJobRequest(false);
                        requestScheduleInfo.delay = checkRetryAfterValue;
                        jobResultCallback.onResult(requestScheduleInfo);
                        return 1;
                    }
                }
            } catch (IOException e) {
                // An I/O failure on any report marks every loaded report failed and returns 2. A
                // database error while marking them returns 1 instead.
                for (ReportRecord failedRecord : records) {
                    failedRecord.status = 3;
                    try {
                        reportRepository.execute(new ReportRepository.ReportFailTask(reportRepository, failedRecord));
                    } catch (DatabaseHelper.DBException ex) {
                        return 1;
                    }
                }
                return 2;
            } catch (DatabaseHelper.DBException e) {
                return 1;
            }
        }
        return 0;
    }

}
