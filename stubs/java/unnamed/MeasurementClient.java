// Stand-in for the measurement SDK piece: the service-side client of the engine.
package unnamed;

public class MeasurementClient {
    public final MeasurementEngine engine;

    public MeasurementClient(MeasurementEngine engine) {
        this.engine = engine;
    }
}
