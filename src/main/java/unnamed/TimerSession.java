package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Measures the time spent on a record and saves it to the repository when stopped.
 */
public class TimerSession {

    public final ReportRecord item;
    public final ReportRepository repository;
    public long startTime;
    public final ReportRepository.Callback callback;
    /**
     * True until the first resume.
     */
    public AtomicBoolean pending = new AtomicBoolean(true);

    public TimerSession(@NonNull ReportRecord item, @NonNull ReportRepository repository,
                        @NonNull ReportRepository.Callback callback) {
        this.item = item;
        this.repository = repository;
        this.callback = callback;
    }


    /**
     * Resume this timer
     */
    public void resume() {
        // Only the first call sets the start time
        if (pending.getAndSet(false)) {
            // Start time shifted back by time already recorded: at 10,000 with elapsedTime 2,000
            // this gives 8,000, and a stop at 15,000 stores 7,000.
            startTime = System.currentTimeMillis() - item.elapsedTime;
        }
    }

    public final void stop() {
        item.elapsedTime = System.currentTimeMillis() - startTime;
        // The record is saved on every stop.
        repository.save(item, callback, true);
    }


}
