// Stand-in for the ad SDK's report store: rows of the "report" table, written on its executor or in place.
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vungle.warren.persistence.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportRepository {
    public final DatabaseHelper dbHelper;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ReportRepository(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public <T> List<T> extractModels(Class<T> type, Cursor cursor) {
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                models.add(type.cast(ReportRecord.MAPPER.fromValues(values)));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public static void saveReport(ReportRepository repository, ReportRecord record) throws DatabaseHelper.DBException {
        try {
            repository.dbHelper.c().insertWithOnConflict(ReportRecord.MAPPER.tableName(), null,
                    ReportRecord.MAPPER.toValues(record), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            throw new DatabaseHelper.DBException(e.getMessage());
        }
    }

    public void save(final ReportRecord record, final Callback callback, boolean async) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    saveReport(ReportRepository.this, record);
                } catch (DatabaseHelper.DBException e) {
                    callback.onError(e);
                }
            }
        };
        if (async) executor.execute(task);
        else task.run();
    }

    public void execute(Callable<?> task) throws DatabaseHelper.DBException {
        try {
            task.call();
        } catch (DatabaseHelper.DBException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseHelper.DBException(e.getMessage());
        }
    }

    public interface Callback {
        void onError(DatabaseHelper.DBException e);
    }

    // A sent report leaves the store.
    public static class ReportSendTask implements Callable<Void> {
        public final ReportRepository repository;
        public final ReportRecord record;

        public ReportSendTask(ReportRepository repository, ReportRecord record) {
            this.repository = repository;
            this.record = record;
        }

        @Override
        public Void call() {
            repository.dbHelper.c().delete("report", "id = ?", new String[]{record.id});
            return null;
        }
    }

    // A failed report is stored again with its new status.
    public static class ReportFailTask implements Callable<Void> {
        public final ReportRepository repository;
        public final ReportRecord record;

        public ReportFailTask(ReportRepository repository, ReportRecord record) {
            this.repository = repository;
            this.record = record;
        }

        @Override
        public Void call() throws DatabaseHelper.DBException {
            saveReport(repository, record);
            return null;
        }
    }
}
