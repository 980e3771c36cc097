/*
 * Service that builds three tasks bound to itself and lazily creates a zzby handler on the main
 * looper. initHandler calls ensureInitialized before touching the handler and creates it only
 * once; requiresSetup returns false.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import com.google.android.gms.internal.measurement.zzby;

public final class MeasurementHandlerService extends BaseService {
    public final SessionTask sessionTask;

    public Handler handler;
    public final ConnectionTask connectionTask;
    public final ScheduleTask scheduleTask;

    @Override
    public final boolean requiresSetup() {
        return false;
    }

    public MeasurementHandlerService(AppContext appContext) {
        super(appContext);
        sessionTask = new SessionTask(this);
        connectionTask = new ConnectionTask(this);
        scheduleTask = new ScheduleTask(this);
    }

    @WorkerThread
    public final void initHandler() {
        ensureInitialized();
        if (handler == null) {
            // Only the first call creates the handler; later calls keep the same instance, bound
            // to the main looper whatever thread calls.
            handler = new zzby(Looper.getMainLooper());
        }
    }
}
