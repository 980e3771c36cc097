// Stand-in for the ad SDK's load of every stored report.
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

public class LoadAllReportsCallable implements Callable<List<ReportRecord>> {
    public final ReportRepository repository;

    public LoadAllReportsCallable(ReportRepository repository) {
        this.repository = repository;
    }

    @Override
    public List<ReportRecord> call() {
        return repository.extractModels(ReportRecord.class,
                repository.dbHelper.c().query("report", null, null, null, null, null, null));
    }
}
