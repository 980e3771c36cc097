/*
 * A Runnable that kills the process with the pid it was given.
 */
package unnamed;

public class ProcessKiller implements Runnable {
    public final int pid;

    public ProcessKiller(int pid) {
        this.pid = pid;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(pid);
    }
}
