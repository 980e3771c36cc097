// Stand-in for the crash reporter's non-fatal exception task: hands the report to the controller.
package unnamed;

public class NonFatalTask implements Runnable {
    public final CrashController controller;
    public final long time;
    public final Throwable error;
    public final Thread thread;

    public NonFatalTask(CrashController controller, long time, Throwable error, Thread thread) {
        this.controller = controller;
        this.time = time;
        this.error = error;
        this.thread = thread;
    }

    @Override
    public void run() {
        controller.logNonFatal(time, error, thread);
    }
}
