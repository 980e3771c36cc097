/*
 * Shows a list of Bluetooth devices in a RecyclerView whose view, adapter and empty view are
 * assigned from outside through public fields. showData sets up the layout manager once, attaches
 * the adapter, hides the empty view and shows the list with a 200 ms fade only when the adapter
 * holds items. It needs recyclerView to be set and adapter to be a DeviceAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DeviceListView extends BaseController
{
    public View emptyView = null;
    public RecyclerView recyclerView = null;
    public RecyclerView.Adapter adapter = null;
    public RecyclerView.LayoutManager layoutManager = null;

    public DeviceListView(Context context)
    {
        super(context);
    }

    public void hideList()
    {
        recyclerView.setVisibility(View.GONE);
    }

    public void showData()
    {
        List<BluetoothDeviceInfo> devices = ((DeviceAdapter) adapter).items;
        // Only the first call configures the view; later calls reuse the stored layout manager.
        if(layoutManager == null) {
            recyclerView.setHasFixedSize(true);

            // use a linear layout manager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            layoutManager = linearLayoutManager;
            recyclerView.setLayoutManager(linearLayoutManager);

            // A null item animator turns off RecyclerView's change animations.
            recyclerView.setItemAnimator(null);
        }

        recyclerView.setAdapter(adapter);

        if(emptyView != null) {
            // The empty view is hidden even when there are no devices; the list is then GONE as
            // well.
            emptyView.setVisibility(View.GONE);
        }

        if((devices != null) && (devices.size() > 0)) {
            recyclerView.setVisibility(View.VISIBLE);
            Animations.fadeIn(recyclerView, 200L, 0L, null);
        }
        else {
            recyclerView.setVisibility(View.GONE);
        }
    }
}
