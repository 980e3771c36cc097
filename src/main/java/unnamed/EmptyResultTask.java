/*
 * A TaskRunner task built with a null argument whose compute always returns
 * TaskRunner.EMPTY_RESULT.
 */
package unnamed;

public class EmptyResultTask extends TaskRunner.Task {
    public EmptyResultTask(TaskRunner runner) {
        runner.super(null);
    }

    @Override
    public Object compute() {
        return TaskRunner.EMPTY_RESULT;
    }
}
