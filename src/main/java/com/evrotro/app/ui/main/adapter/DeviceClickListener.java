/*
 * Click handler for one row's connect button. It reads the adapter's listener at click time, so a
 * listener set after binding is still called, and a click with no listener set is ignored.
 */
package com.evrotro.app.ui.main.adapter;

import android.view.View;

class DeviceClickListener implements View.OnClickListener
{
    final int position;
    final DeviceAdapter adapter;

    DeviceClickListener(DeviceAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if( this.adapter.listener != null){
            this.adapter.listener.onItemClick(this.position);
        }
    }
}
