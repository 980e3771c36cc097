// Stand-in for the ad SDK's job request: tag, extras and scheduling values.
package unnamed;

import android.os.Bundle;

public class JobRequest {
    public final String tag;
    public Bundle extras = new Bundle();
    public int priority;
    public long backoffMillis;
    public int backoffPolicy;
    public long delay;

    public JobRequest(String tag) {
        this.tag = tag;
    }
}
