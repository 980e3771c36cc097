// Stand-in for the measurement SDK piece: the connection to the install referrer service.
package unnamed;

public class ReferrerConnection {
    public final ReferrerFetcher fetcher;
    public final String packageName;

    public ReferrerConnection(ReferrerFetcher fetcher, String packageName) {
        this.fetcher = fetcher;
        this.packageName = packageName;
    }
}
