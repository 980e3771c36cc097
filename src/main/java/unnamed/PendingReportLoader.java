/*
 * Loads every report row whose status is 1 or 3, sets each one to status 2, saves it back and
 * returns the list to the caller.
 */
package unnamed;

import android.database.Cursor;

import com.vungle.warren.persistence.DatabaseHelper;

import java.util.List;
import java.util.concurrent.Callable;

public class PendingReportLoader implements Callable<List<ReportRecord>> {
    public final ReportRepository repository;

    public PendingReportLoader(ReportRepository repository) {
        this.repository = repository;
    }

    @Override
    public List<ReportRecord> call() {
        String[] selectVal = new String[]{String.valueOf(1), String.valueOf(3)};
        Cursor cursor = repository.dbHelper.c().query("report", null, "status = ?  OR status = ? ", selectVal, null, null, null, null);
        List<ReportRecord> records = repository.extractModels(ReportRecord.class, cursor);
        for (ReportRecord record : records) {
            record.status = 2;
            try {
                ReportRepository.saveReport(repository, record);
            } catch (DatabaseHelper.DBException e) {
                // A failed save stops the loop and returns null instead of a partial list,
                // although the rows saved before the failure keep status 2.
                records = null;
                break;
            }
        }
        return records;
    }
}
