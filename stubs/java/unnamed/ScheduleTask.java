// Stand-in for the measurement SDK piece: a task of the handler service.
package unnamed;

public class ScheduleTask {
    public final MeasurementHandlerService service;

    public ScheduleTask(MeasurementHandlerService service) { this.service = service; }
}
