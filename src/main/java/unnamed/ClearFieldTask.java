package unnamed;

public final class ClearFieldTask implements Runnable {

    public final MeasurementStore owner;

    /**
     * Clears the pending value of the given store.
     *
     * @param store The store to clear
     */
    public ClearFieldTask(MeasurementStore store) {
        owner = store;
    }

    /**
     * Drops the store's pending value; nothing else in the store changes.
     */
    @Override
    public final void run() {
        owner.pending = null;
    }
}
