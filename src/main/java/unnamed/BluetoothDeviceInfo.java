/*
 * Records a Bluetooth device's name, address and major device class when constructed. Instances
 * are ordered by name followed by address, and compared for equality by their toString text.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

public class BluetoothDeviceInfo implements Comparator
{
    public static final String TAG = BluetoothDeviceInfo.class.getSimpleName();
    
    public String  name, address; // name could be null or empty
    public int deviceClass;

    @SuppressLint("MissingPermission")
    public BluetoothDeviceInfo(BluetoothDevice bluetoothDevice)
    {
        name = bluetoothDevice.getName();
        address = bluetoothDevice.getAddress();
        // getBluetoothClass may return null, so the class falls back to 0, which toString reports
        // as neither phone nor computer.
        deviceClass = bluetoothDevice.getBluetoothClass() != null?bluetoothDevice.getBluetoothClass().getMajorDeviceClass():0;
    }


    @Override
    public int compare(Object o1, Object o2)
    {
        BluetoothDeviceInfo left = (BluetoothDeviceInfo) o1;
        BluetoothDeviceInfo right = (BluetoothDeviceInfo) o2;
        // A null name is concatenated as the text "null", so such a device sorts as "null"
        // followed by its address.
        String leftKey = left.name +left.address;
        String rightKey = right.name + right.address;
        return leftKey.compareTo(rightKey);
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests only on name, address and the phone-or-computer flag, so two devices of
        // different non-phone, non-computer classes compare equal.
        return this.toString().equals(o.toString());
    }

    @Override
    public String toString()
    {
        return String.format("{name=%s, address=%s, isPhoneOrPc=%s}",name, address, this.deviceClass == BluetoothClass.Device.Major.PHONE || this.deviceClass == BluetoothClass.Device.Major.COMPUTER);
    }
}
