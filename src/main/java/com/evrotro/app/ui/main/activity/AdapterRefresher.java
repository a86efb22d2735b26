/*
 * A Runnable that tells the scan activity's adapter that its data changed, so the list redraws
 * when run.
 */
package com.evrotro.app.ui.main.activity;

class AdapterRefresher implements Runnable {
    final BLEScanActivity activity;
    AdapterRefresher(BLEScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scanAdapter.notifyDataSetChanged();
    }
}
