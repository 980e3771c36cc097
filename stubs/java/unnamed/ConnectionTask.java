// Stand-in for the measurement SDK piece: a task of the handler service.
package unnamed;

public class ConnectionTask {
    public final MeasurementHandlerService service;

    public ConnectionTask(MeasurementHandlerService service) { this.service = service; }
}
