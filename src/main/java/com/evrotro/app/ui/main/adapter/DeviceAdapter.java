/*
 * RecyclerView adapter that shows a caller-owned list of Bluetooth devices, with name, address and
 * last known RSSI looked up by address. Each row's connect button reports its position to a single
 * OnDeviceClickListener. The list is held by reference, so the caller's changes appear only after
 * notify calls, and putRssi alone does not redraw any row.
 */
package com.evrotro.app.ui.main.adapter;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hx.wheel.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected List<BluetoothDevice> devices;
    protected OnDeviceClickListener listener;
    /**
     * Keyed by device address with one value per address; a later put overwrites the earlier one.
     */
    protected Map<String,Integer> rssiMap;

    public DeviceAdapter(List<BluetoothDevice> devices){
        super();
        this.devices = devices;
        this.rssiMap = new HashMap<>();

    }

    public void setOnItemClickListener(OnDeviceClickListener l){
        this.listener = l;
    }

    public void putRssi(String address, Integer rssi){
        rssiMap.put(address, rssi);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, which is why DeviceViewHolder sets layout params itself.
        final View view = inflater.inflate(R.layout.layout_bluetooth_devices_item, null);
        return new DeviceViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder deviceHolder = (DeviceViewHolder)holder;
        BluetoothDevice d = this.devices.get(position);
        deviceHolder.nameText.setText(d.getName());
        deviceHolder.addressText.setText(d.getAddress());

        // With no entry, String.valueOf on the null Integer gives "RSSI: null dBm"; with -67
        // stored it gives "RSSI: -67 dBm".
        String rssi = "RSSI: " + String.valueOf(rssiMap.get(d.getAddress())) + " dBm";
        deviceHolder.rssiText.setText(rssi);

        // A new listener is created on each bind and captures the position at that moment. If the
        // list changes without a notify call, a click reports an outdated index.
        deviceHolder.connectButton.setOnClickListener(new DeviceClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        return devices.size();
    }
}
