// Stand-in for the SDK's task runner: runs its queued tasks and keeps each result.
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskRunner {
    public static final Object EMPTY_RESULT = new Object();
    public final Queue<Task> tasks = new ConcurrentLinkedQueue<>();

    public void execute() {
        for (Task task; (task = tasks.poll()) != null; ) task.result = task.compute();
    }

    public abstract class Task {
        public Object result;

        public Task(Object tag) {
            tasks.add(this);
        }

        public abstract Object compute();
    }
}
