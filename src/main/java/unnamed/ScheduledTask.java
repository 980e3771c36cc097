/*
 * Runnable that calls execute() on its TaskRunner, so that call can be scheduled.
 */
package unnamed;

public final class ScheduledTask implements Runnable {

    public final TaskRunner target;

    public ScheduledTask(TaskRunner target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.execute();
    }
}
