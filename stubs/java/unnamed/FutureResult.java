// Stand-in for the ad SDK's future wrapper: waits for the value, null when the task failed.
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FutureResult<T> {
    public final Future<T> future;

    public FutureResult(Future<T> future) {
        this.future = future;
    }

    public T get() {
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
        }
        return null;
    }
}
