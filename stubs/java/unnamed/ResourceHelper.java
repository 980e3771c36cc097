// Stand-in for the measurement SDK piece: reads string resources by name.
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceHelper {
    public static String getResourceString(String name, Resources res, String pkg) {
        int id = res.getIdentifier(name, "string", pkg);
        return id == 0 ? null : res.getString(id);
    }

    public static String getResourcePackageName(Context context) { return context.getPackageName(); }
}
