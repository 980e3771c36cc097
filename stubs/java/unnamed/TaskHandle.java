/* Stand-in for the Play services Task returned by the sign-in client: the task is already finished,
   and each listener added is called on the main thread. */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class TaskHandle<T> {
    public TaskHandle<T> addOnCompleteListener(final TaskCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
