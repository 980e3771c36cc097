package unnamed;

/**
 * Holds the arguments so setProperty can run later on whichever thread runs this, still with the
 * original timestamp.
 */
public final class DeferredEventSetter implements Runnable {
    public final EventTracker tracker;
    public final String origin;
    public final String name;
    public final Object value;
    public final long timestamp;

    public DeferredEventSetter(EventTracker eventTracker, String str, String str2, Object obj, long j) {
        this.tracker = eventTracker;
        this.origin = str;
        this.name = str2;
        this.value = obj;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        this.tracker.setProperty(this.origin, this.name, this.value, this.timestamp);
    }
}
