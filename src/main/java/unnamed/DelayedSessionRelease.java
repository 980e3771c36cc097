/*
 * Ends the tracker's session at the stored timestamp, then clears the reporter's pendingTask so
 * that field no longer points to this finished task.
 */
package unnamed;

public final class DelayedSessionRelease implements Runnable {
    public final SessionReporter reporter;
    public final long timestamp;

    public DelayedSessionRelease(SessionReporter sessionReporter, long timestamp) {
        this.reporter = sessionReporter;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        SessionReporter sessionReporter = this.reporter;
        sessionReporter.runtime.getTracker().endSession(this.timestamp);
        sessionReporter.pendingTask = null;
    }
}
