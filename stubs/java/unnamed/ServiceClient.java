// Stand-in for the ad SDK's service client built by ComponentFactory.
package unnamed;

import android.content.Context;

public class ServiceClient {
    public static final int DEFAULT_SETTING = 0;
    public final ServiceStore store;
    public final int setting;
    public final Context context;
    public final String primary;
    public final String secondary;

    public ServiceClient(ServiceStore store, int setting, Context context, String primary, String secondary) {
        this.store = store;
        this.setting = setting;
        this.context = context;
        this.primary = primary;
        this.secondary = secondary;
    }
}
