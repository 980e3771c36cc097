package unnamed;

public final class DelayedSessionRelease implements Runnable {
    public final SessionReporter reporter;
    public final long timestamp;

    public DelayedSessionRelease(SessionReporter sessionReporter, long override) {
        this.reporter = sessionReporter;
        this.timestamp = override;
    }

    @Override
    public final void run() {
        SessionReporter sessionReporter = this.reporter;
        long l = this.timestamp;
        sessionReporter.runtime.getTracker().endSession(l);
        sessionReporter.pendingTask = null;
    }
}
