// Stand-in for the measurement SDK piece: the host of the install referrer checks.
package unnamed;

public class MeasurementHost {
    public final AppContext appContext;

    public MeasurementHost(AppContext appContext) { this.appContext = appContext; }
}
