package unnamed;

import java.util.concurrent.Callable;

/**
 * Runs a database query with three captured string arguments when called.
 */
public final class DeferredLookup implements Callable {
    public final MeasurementClient owner;
    public final String first;
    public final String second;
    public final String third;

    public DeferredLookup(MeasurementClient owner, String first, String second, String third) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object call() {
        // The engine is initialized first, so the database read on the next line has been set up.
        this.owner.engine.ensureInitialized();
        Database database = this.owner.engine.database;
        Checks.checkInitialized(database);
        return database.query(this.first, this.second, this.third);
    }
}
