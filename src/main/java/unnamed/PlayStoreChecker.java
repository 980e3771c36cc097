/*
 * Checks whether the installed "com.android.vending" package has a versionCode of at least
 * 80837300. It returns false, logging a warning, when no PackageManager wrapper is available or
 * when any exception is thrown, including when the package is not installed.
 */
package unnamed;

import android.content.pm.PackageManager;

public final class PlayStoreChecker {

    public final AppContext appContext;

    public PlayStoreChecker(MeasurementHost host) {
        appContext = host.appContext;
    }

    public final boolean isPlayStoreCompatible() {
        try {
            PackageManagerWrapper wrapper = PackageManagerWrappers.get(appContext.context);
            if (wrapper == null) {
                appContext.getLogger().warning.log("Failed to get PackageManager for Install Referrer Play Store compatibility check");
                return false;
            } else if (wrapper.context.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).versionCode >= 80837300) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            appContext.getLogger().warning.log("Failed to retrieve Play Store version for Install Referrer", e);
            return false;
        }
    }
}
