package com.evrotro.app.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hx.wheel.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder
{
    final DeviceAdapter adapter;
    public TextView nameText;
    public TextView addressText;
    public TextView rssiText;
    public TextView configText;
    public TextView hardwareText;
    public Button connectButton;
    public DeviceViewHolder(DeviceAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        // Needed because the row was inflated without a parent, which leaves it with no layout
        // params; the row fills the width and wraps its content in height.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.nameText = (TextView)v.findViewById(R.id.tvDeviceName);
        this.hardwareText = (TextView) v.findViewById(R.id.tvDeviceHardware);
        this.configText = (TextView) v.findViewById(R.id.tvDeviceConfig);
        this.addressText = (TextView)v.findViewById(R.id.tvDeviceAddress);
        this.rssiText = (TextView)v.findViewById(R.id.tvDeviceRSSI);
        this.connectButton = (Button)v.findViewById(R.id.btnDeviceConnect);


    }
}
