// Stand-in for the crash reporter's worker task wrapper: runs the task on its worker.
package unnamed;

public class WorkerTask implements Runnable {
    public final BackgroundWorker worker;
    public final Runnable task;

    public WorkerTask(BackgroundWorker worker, Runnable task) {
        this.worker = worker;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
