// Stand-in for the measurement SDK piece: a component holding the AppContext.
package unnamed;

public class MeasurementContext {
    public final AppContext app;

    public MeasurementContext(AppContext app) { this.app = app; }
}
