/* Stand-in for the Play services task completion listener. */
package unnamed;

import androidx.annotation.NonNull;

public interface TaskCompleteListener<T> {
    void onComplete(@NonNull TaskHandle<T> task);
}
