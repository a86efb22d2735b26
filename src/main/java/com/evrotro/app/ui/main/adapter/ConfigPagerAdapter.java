/*
 * PagerAdapter over three configuration page views that are inflated once and reused.
 * instantiateItem adds the stored view to the pager and returns it as its key, isViewFromObject
 * matches by identity, and destroyItem removes the view again. Because the views are kept,
 * whatever state they hold survives paging away and back.
 */
package com.evrotro.app.ui.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hx.wheel.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigPagerAdapter extends PagerAdapter
{
    protected List<View> pages = new ArrayList<>();

    public ConfigPagerAdapter(Context context){
        // Insertion order fixes the positions: config pages 1, 2 and 3 sit at positions 0, 1 and
        // 2.
        this.pages.add(View.inflate(context, R.layout.layout_config_1, null));
        this.pages.add(View.inflate(context, R.layout.layout_config_2, null));
        this.pages.add(View.inflate(context, R.layout.layout_config_3, null));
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
        // A view can have only one parent, so the pager must have destroyed a position before
        // instantiating it again; otherwise addView throws IllegalStateException.
        container.addView(this.pages.get(position));

        return this.pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.pages.get(position));
    }
}
