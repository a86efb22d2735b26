/*
 * Receives the adapter position of the device row whose connect button was tapped.
 */
package com.evrotro.app.ui.main.adapter;

public interface OnDeviceClickListener
{
    public void onItemClick(int position);
}
