// Stand-in for the measurement SDK piece: the alarm that starts uploads.
package unnamed;

public class UploadAlarm extends BaseService {
    public MeasurementEngine service;

    public UploadAlarm(AppContext app) { super(app); }
}
