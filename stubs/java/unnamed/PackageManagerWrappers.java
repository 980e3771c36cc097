// Stand-in for the measurement SDK piece: hands out package manager wrappers.
package unnamed;

import android.content.Context;

public final class PackageManagerWrappers {
    public static PackageManagerWrapper get(Context context) { return new PackageManagerWrapper(context); }
}
