/*
 * Callback that receives either a non-null JobRequest result or a non-null error message.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultCallback {

    public void onResult(@NonNull JobRequest request);

    public void onError(@NonNull String error);
}
