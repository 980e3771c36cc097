// Stand-in for the measurement SDK piece: a task run after a delay by the scheduler.
package unnamed;

public abstract class DelayedRunnable {
    public final TaskScheduler scheduler;

    public DelayedRunnable(TaskScheduler scheduler) { this.scheduler = scheduler; }

    public abstract void execute();
}
