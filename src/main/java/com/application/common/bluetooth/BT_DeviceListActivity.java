/*
 * Runs one Bluetooth setup step chosen by the ".action" extra and reports the outcome through the
 * activity result. onCreate picks the step. The enable and discoverable steps hand off to system
 * screens, and onActivityResult passes their result code straight on. The permission step ends in
 * onRequestPermissionsResult. "connect" lists bonded devices, then keeps adding devices found by
 * discovery until one is tapped. Every path finishes with an intent from result(), so the caller
 * can tell which step answered.
 */
package com.application.common.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.application.game.briscola.R;

import unnamed.BluetoothDeviceInfo;
import unnamed.BluetoothUtils;
import unnamed.DeviceListView;
import unnamed.DeviceAdapter;

/**
 * One Bluetooth setup step, chosen by the ".action" extra: "enable_bt", "permission_result",
 * "enable_discoverable", or "connect" (pick a device; returns "device_address"). The result always
 * carries the ".action" back.
 */
@SuppressLint("MissingPermission")
public class BT_DeviceListActivity extends AppCompatActivity {

    public interface BluetoothListener {
        void onBluetoothEnabled(boolean enabled);

        void onDiscoverableResult(boolean discoverable);

        void onPermissionsResult(boolean granted);
    }

    /** Opens btActivity to switch Bluetooth on (request 4); false when it cannot be started. */
    public static boolean requestEnableBluetooth(Activity activity, Class<?> btActivity) {
        try {
            // Request code 4 is the caller's code for this screen; inside it, the system screens
            // use 1, 2 and 3.
            activity.startActivityForResult(new Intent(activity, btActivity).putExtra(".action", "enable_bt"), 4);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public String action = "";
    public DeviceListView deviceList;
    public BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getStringExtra(".action");
        if (action == null) action = "";
        // Set first so that any finish without a later result, Back included, returns
        // RESULT_CANCELED with the action.
        setResult(RESULT_CANCELED, result());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Checking permissions needs no adapter, so only the other steps fail on a device without
        // Bluetooth; they return "flow_has_errors" set to 1.
        if (adapter == null && !action.equals("permission_result")) {
            setResult(RESULT_CANCELED, result().putExtra("flow_has_errors", 1));
            finish();
            return;
        }
        switch (action) {
            case "enable_bt":
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
                break;
            case "enable_discoverable":
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
                        .putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120), 2);
                break;
            case "permission_result":
                // Permissions already held: answers at once without showing the system prompt.
                if (BluetoothUtils.hasPermissions(this)) {
                    finishWith(RESULT_OK, result());
                } else {
                    ActivityCompat.requestPermissions(this, BluetoothUtils.PERMISSIONS, 3);
                }
                break;
            case "connect":
                showDevices(adapter);
                break;
            // An unknown or missing action ends with the RESULT_CANCELED set above.
            default:
                finish();
                break;
        }
    }

    public final Intent result() {
        return new Intent().putExtra(".action", action);
    }

    public final void finishWith(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    public void showDevices(BluetoothAdapter adapter) {
        setTitle(R.string.bt_choose_device);
        TextView empty = new TextView(this);
        empty.setText(R.string.bt_searching);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        empty.setPadding(pad, pad, pad, pad);
        RecyclerView list = new RecyclerView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(empty);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // Tapping a row ends the screen with RESULT_OK and that device's address.
        final DeviceAdapter devices = new DeviceAdapter(device -> finishWith(RESULT_OK,
                result().putExtra("device_address", ((BluetoothDeviceInfo) device).address)));
        deviceList = new DeviceListView(this);
        deviceList.recyclerView = list;
        deviceList.emptyView = empty;
        deviceList.adapter = devices;
        // The list starts hidden behind the "searching" text and is shown once it holds at least
        // one device.
        deviceList.hideList();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            devices.add(new BluetoothDeviceInfo(device));
        }
        if (!devices.items.isEmpty()) deviceList.showData();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Each ACTION_FOUND broadcast carries one device; the list is refreshed only when
                // the adapter's add reports true.
                if (device != null && devices.add(new BluetoothDeviceInfo(device))) deviceList.showData();
            }
        };
        registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        // Discovery results arrive through the receiver registered just above, so it must be
        // registered before discovery starts.
        adapter.startDiscovery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every system screen started here ends this activity, and its result code is passed
        // through as is.
        finishWith(resultCode, result());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks with hasPermissions instead of reading grantResults, so the answer is what that
        // check reports now.
        finishWith(BluetoothUtils.hasPermissions(this) ? RESULT_OK : RESULT_CANCELED, result());
    }

    @Override
    protected void onDestroy() {
        // Only the "connect" step sets the receiver, and only that step has discovery running to
        // cancel.
        if (receiver != null) {
            unregisterReceiver(receiver);
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        }
        super.onDestroy();
    }
}
