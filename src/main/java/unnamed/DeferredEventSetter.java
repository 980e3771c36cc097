/*
 * Stores the origin, name, value and timestamp of a property update so it can be passed on as a
 * Runnable. When run(), it applies them to the EventTracker through setProperty.
 */
package unnamed;

public final class DeferredEventSetter implements Runnable {
    public final EventTracker tracker;
    public final String origin;
    public final String name;
    public final Object value;
    public final long timestamp;

    public DeferredEventSetter(EventTracker eventTracker, String origin, String name, Object value, long timestamp) {
        this.tracker = eventTracker;
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        this.tracker.setProperty(this.origin, this.name, this.value, this.timestamp);
    }
}
