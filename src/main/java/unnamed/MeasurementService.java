/*
 * Worker component whose flush only asserts that it is running on the scheduler's worker thread.
 */
package unnamed;

public class MeasurementService extends ServiceBase implements WorkerComponent {

    public MeasurementService(AppContext context) {
        super(context);
    }

    @Override
    public final void flush() {
        this.app.getScheduler().checkOnWorkerThread();
    }
}
