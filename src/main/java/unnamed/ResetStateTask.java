/*
 * Callable that moves every advertisement row with state 2 to state 3 through the repository's
 * database helper. It returns null on success and rethrows an SQLException as DBException.
 */
package unnamed;

import android.content.ContentValues;
import android.database.SQLException;

import com.vungle.warren.persistence.DatabaseHelper;

import java.util.concurrent.Callable;

public class ResetStateTask implements Callable {

    public final ReportRepository owner;

    /**
     * Create resetState update callable
     *
     * @param repository the repository where the update will apply
     */
    public ResetStateTask(ReportRepository repository) {
        owner = repository;
    }

    @Override
    public Object call() throws DatabaseHelper.DBException {
        owner.dbHelper.c();
        ContentValues values = new ContentValues();
        values.put("state", 3);
        // The value 2 is bound to the "state=?" placeholder, so the filter reads state = 2.
        String[] args = {String.valueOf(2)};
        try {
            owner.dbHelper.c().update("advertisement", values, "state=?", args);
            return null;
        } catch (SQLException e) {
            // Only the SQLException's message is carried into the DBException.
            throw new DatabaseHelper.DBException(e.getMessage());
        }
    }
}
