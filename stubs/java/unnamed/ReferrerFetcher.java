// Stand-in for the measurement SDK piece: fetches the install referrer.
package unnamed;

public class ReferrerFetcher {
    public final AppContext app;

    public ReferrerFetcher(AppContext app) { this.app = app; }
}
