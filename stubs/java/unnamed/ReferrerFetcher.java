// Stand-in for the measurement SDK piece: fetches the install referrer.
package unnamed;

import android.os.Bundle;

public class ReferrerFetcher {
    public final AppContext app;
    /** The referrer service's last answer; null until one is delivered, or when it gave none. */
    public Bundle referrer;

    public ReferrerFetcher(AppContext app) { this.app = app; }

    public void onReferrerResponse(Bundle response) { referrer = response; }
}
