// Stand-in for the measurement SDK piece: the service-side client of the engine.
package unnamed;

public class MeasurementClient {
    public final MeasurementEngine engine, service, worker;

    public MeasurementClient(MeasurementEngine engine) {
        this.engine = engine;
        this.service = engine;
        this.worker = engine;
    }
}
