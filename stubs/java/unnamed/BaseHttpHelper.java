// Stand-in for the measurement SDK's network component base.
package unnamed;

public abstract class BaseHttpHelper {
    public final AppContext appContext;

    public BaseHttpHelper(AppContext appContext) {
        this.appContext = appContext;
    }

    public abstract boolean isRetryable();
}
