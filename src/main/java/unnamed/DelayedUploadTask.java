/*
 * A delayed task for the given scheduler whose execute checks that the uploader is initialized,
 * logs a debug line and starts an upload through the uploader's service.
 */
package unnamed;

/**
 * Starts an upload once the delay has passed.
 */
public final class DelayedUploadTask extends DelayedRunnable {
    public final UploadAlarm uploader;

    public DelayedUploadTask(UploadAlarm uploader, TaskScheduler runner) {
        super(runner);
        this.uploader = uploader;
    }

    @Override
    public final void execute() {
      uploader.checkInitialized();
      uploader.app.getLogger().debug.log("Starting upload from DelayedRunnable");
      uploader.service.startUpload();
    }
}
