/*
 * Lists the boards found by the shared BleScanner and opens the home screen for the chosen one.
 * initViews finds the list, initData starts the file logger and builds a DeviceAdapter over
 * devices, initEvents routes row clicks and scan results to this activity, and initState starts
 * the scan. initData needs deviceList from initViews, and initEvents needs scanAdapter from
 * initData, so they must run in that order.
 */
package com.evrotro.app.ui.main.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.hx.wheel.R;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.bluetooth.BleScanner;
import com.evrotro.app.modules.bluetooth.ScanListener;
import com.evrotro.app.ui.Navigator;
import com.evrotro.app.ui.base.BaseActivity;
import com.evrotro.app.ui.main.adapter.DeviceAdapter;
import com.evrotro.app.ui.main.adapter.OnDeviceClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: lists the boards found by the scan, one row per address, and connects to the
 * one whose button is pressed.
 */
public class BLEScanActivity extends BaseActivity implements ScanListener, OnDeviceClickListener
{
    protected RecyclerView deviceList;
    protected List<BluetoothDevice> devices = new ArrayList<>();
    DeviceAdapter scanAdapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ble_scan);
        deviceList = (RecyclerView) findViewById(R.id.rvDeviceList);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FileLogger.start();
        scanAdapter = new DeviceAdapter(devices);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.setAdapter(scanAdapter);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        scanAdapter.setOnItemClickListener(this);
        BleScanner.getInstance().setListener(this);
    }

    @Override
    protected void initState(Bundle savedInstanceState) {
        BleScanner.getInstance().startScan(this);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {
        // The RSSI is stored by address before the duplicate check, so a repeated advertisement
        // still updates the shown strength. BluetoothDevice equality compares addresses, so each
        // address stays one entry. The refresh goes through runOnUiThread because scan results may
        // arrive off the main thread.
        scanAdapter.putRssi(device.getAddress(), rssi);
        if (!devices.contains(device)) {
            devices.add(device);
        }
        runOnUiThread(new AdapterRefresher(this));
    }

    @Override
    public void onItemClick(int position) {
        // The scan is stopped before leaving so it does not keep adding rows behind the home
        // screen; position is used directly as an index into devices, so rows must follow the
        // list's order.
        BleScanner.getInstance().stopScan();
        BluetoothDevice device = devices.get(position);
        Navigator.startHome(this, device.getName(), device.getAddress());
    }
}
