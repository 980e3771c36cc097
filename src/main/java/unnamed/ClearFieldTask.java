package unnamed;

public final class ClearFieldTask implements Runnable {

    public final MeasurementStore owner;

    /**
     * Clears the pending value of the given store.
     *
     * @param service The store to clear
     */
    public ClearFieldTask(MeasurementStore service) {
        owner = service;
    }

    /**
     * Drops the store's pending value; nothing else in the store changes.
     */
    @Override
    public final void run() {
        owner.pending = null;
    }
}
