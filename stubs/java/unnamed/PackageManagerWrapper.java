// Stand-in for the measurement SDK piece: a package manager wrapper.
package unnamed;

import android.content.Context;

public class PackageManagerWrapper {
    public final Context context;

    public PackageManagerWrapper(Context context) { this.context = context; }
}
