/*
 * PagerAdapter with three mode pages. Which set is used depends on whether the controller
 * singleton reports a supported version when the adapter is constructed. Pages are inflated once,
 * added and removed as the pager asks, and matched by identity. A later change in the reported
 * version does not affect an existing adapter, so a new one must be created.
 */
package com.evrotro.app.ui.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hx.wheel.R;
import com.evrotro.app.modules.bluetooth.BleController;

import java.util.ArrayList;
import java.util.List;

public class WfModePagerAdapter extends PagerAdapter {
    protected List<View> pages = new ArrayList<>();

    public WfModePagerAdapter(Context context)
    {
        // The version check is read only here. Supported gives learner, cruise and performance at
        // positions 0 to 2; otherwise track, training and top speed take those positions.
        if (BleController.getInstance().isVersionSupported()) {
            this.pages.add(View.inflate(context, R.layout.layout_wfmode_learner, null));
            this.pages.add(View.inflate(context, R.layout.layout_wfmode_cruise, null));
            this.pages.add(View.inflate(context, R.layout.layout_wfmode_performance, null));
        } else {
            this.pages.add(View.inflate(context, R.layout.layout_wfmode_track, null));
            this.pages.add(View.inflate(context, R.layout.layout_wfmode_training, null));
            this.pages.add(View.inflate(context, R.layout.layout_wfmode_top_speed, null));
        }
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view comes back each time, so it must have been removed by destroyItem before
        // this position is instantiated again.
        container.addView(this.pages.get(position));

        return this.pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.pages.get(position));
    }
}
