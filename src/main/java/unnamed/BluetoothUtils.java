/*
 * Static checks for Bluetooth use: whether the device has an adapter, whether it is switched on,
 * and whether every runtime permission this API level needs is granted.
 */
package unnamed;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/** Bluetooth checks: a radio present, switched on, and the runtime permissions granted. */
public class BluetoothUtils {
    /** From API 31 Bluetooth has its own permissions; before, discovery needs location. */
    public static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * A null default adapter means the device has no Bluetooth.
     */
    public static boolean isAvailable() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasPermissions(Context context) {
        // Stops at the first permission not granted; the array is never empty, so true means all
        // were granted.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
