// Stand-in for the measurement SDK piece: validates app info before a remote call.
package unnamed;

import com.google.android.gms.measurement.internal.zzp;

public final class Validator {
    public static void validate(zzp appInfo) {
        Checks.checkNotNull(appInfo);
    }
}
