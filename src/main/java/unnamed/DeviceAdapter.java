/*
 * RecyclerView adapter over a list of Bluetooth devices; each row is a padded TextView built in
 * code, and tapping a row passes that device to the DialogCallback. add ignores devices already
 * present and re-sorts the list, using the new device itself as the Comparator.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rows of the Bluetooth device list: name and address; a tap hands the device to listener. */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {
    public final List<BluetoothDeviceInfo> items = new ArrayList<>();
    public final DialogCallback listener;

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public DeviceAdapter(DialogCallback listener) {
        this.listener = listener;
    }

    /** Adds a device once, keeping the list sorted by name and address. */
    public boolean add(BluetoothDeviceInfo device) {
        // contains relies on BluetoothDeviceInfo.equals; a duplicate returns false and leaves the
        // list untouched.
        if (items.contains(device)) return false;
        items.add(device);
        Collections.sort(items, device);
        // A full refresh rather than an item insert, since sorting can move every row.
        notifyDataSetChanged();
        return true;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BluetoothDeviceInfo device = items.get(position);
        // A null or empty name shows only the address; otherwise the name and the address appear
        // on two lines.
        holder.text.setText(device.name == null || device.name.isEmpty() ? device.address : device.name + "\n" + device.address);
        // Each bind captures the row's current device, so a recycled view reports the device it
        // now shows.
        holder.text.setOnClickListener(v -> listener.onResult(device));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
