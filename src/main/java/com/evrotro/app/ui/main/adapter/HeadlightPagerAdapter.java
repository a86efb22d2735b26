/*
 * PagerAdapter over three headlight pages that are inflated once and reused. The stored view is
 * added on instantiate, returned as its own key, matched by identity and removed on destroy, so
 * the views and their state outlive paging. Each view can be attached to only one parent at a
 * time.
 */
package com.evrotro.app.ui.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hx.wheel.R;

import java.util.ArrayList;
import java.util.List;

public class HeadlightPagerAdapter extends PagerAdapter
{
    protected List<View> pages = new ArrayList<>();

    public HeadlightPagerAdapter(Context context){
        // Insertion order fixes the positions: off at 0, on at 1, smart at 2.
        this.pages.add(View.inflate(context, R.layout.layout_headlight_off, null));
        this.pages.add(View.inflate(context, R.layout.layout_headlight_on, null));
        this.pages.add(View.inflate(context, R.layout.layout_headlight_smart, null));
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
        container.addView(this.pages.get(position));

        return this.pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.pages.get(position));
    }
}
