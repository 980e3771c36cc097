// Stand-in for the measurement SDK piece: ends sessions after a delay.
package unnamed;

public class SessionReporter {
    public final AppContext runtime;
    public Runnable pendingTask;

    public SessionReporter(AppContext runtime) { this.runtime = runtime; }
}
