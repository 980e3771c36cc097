/*
 * Updates the runtime's measurement store: a null value clears the named entry through setValue;
 * otherwise the name becomes the store's current value.
 */
package unnamed;

public final class StoreValueTask implements Runnable {

    public final MeasurementClient owner;
    public final String value;
    public final String name;
    public final long time;
    public final String origin;

    public StoreValueTask(MeasurementClient client, String value, String name, String origin, long time) {
        owner = client;
        this.value = value;
        this.name = name;
        this.origin = origin;
        this.time = time;
    }

    @Override
    public final void run() {
        if (value == null) {
            owner.engine.runtime.getStore().setValue(name, null);
        } else {
            MeasurementStore store = owner.engine.runtime.getStore();
            store.checkThread();
            // Writes to currentValue are done while holding the store's own lock, after
            // checkThread has run.
            synchronized (store) {
                store.currentValue = name;
            }
        }
    }
}
