package unnamed;

/** Runs once the activity is ready (see DeviceUtils.runWhenReady). */
public interface ReadyCallback extends Runnable {
    void onReady();

    @Override
    default void run() { onReady(); }
}
