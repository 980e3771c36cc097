// Stand-in for the measurement SDK piece: a task of the handler service.
package unnamed;

public class SessionTask {
    public final MeasurementHandlerService service;

    public SessionTask(MeasurementHandlerService service) { this.service = service; }
}
