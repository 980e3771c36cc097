// Stand-in for the ad SDK's context helper.
package unnamed;

import android.content.Context;

public class ContextUtils {
    public static Context wrap(Context context) {
        return context.getApplicationContext();
    }
}
